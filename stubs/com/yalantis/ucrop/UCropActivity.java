// Stand-in for uCrop's UCropActivity (the library is not served here): crops the input centred to
// the asked aspect ratio without a UI, caps it at MaxSizeX/Y and writes it to OutputUri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        try {
            crop(in, output);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent in, Uri output) throws IOException {
        Uri input = in.getParcelableExtra("com.yalantis.ucrop.InputUri");
        Bitmap source;
        try (InputStream stream = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(stream);
        }
        if (source == null) {
            throw new IOException("Cannot decode " + input);
        }
        // The largest centred rectangle of the asked aspect ratio.
        float ratio = in.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 1f)
                / in.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 1f);
        int w = source.getWidth(), h = source.getHeight();
        int cw = Math.min(w, Math.round(h * ratio));
        int ch = Math.min(h, Math.round(w / ratio));
        float scale = Math.min(1f, Math.min(in.getIntExtra("com.yalantis.ucrop.MaxSizeX", cw) / (float) cw,
                in.getIntExtra("com.yalantis.ucrop.MaxSizeY", ch) / (float) ch));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch, matrix, true);
        String format = in.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
        // The output is a file URI, written as a file.
        try (OutputStream stream = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.valueOf(format != null ? format : "JPEG"), 90, stream);
        }
    }
}
