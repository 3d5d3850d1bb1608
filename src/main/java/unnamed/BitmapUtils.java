package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding that fits images into a maximum size, and the network check the splash uses.
 */
public final class BitmapUtils {

    /** Decodes the file sampled down by powers of two until it fits into maxSize. */
    public static Bitmap loadBitmap(int[] maxSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(maxSize, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the file and scales it, keeping its aspect ratio, to fill maxSize. */
    public static Bitmap loadScaledBitmap(int[] maxSize, String path) {
        return scaleToFit(loadBitmap(maxSize, path), maxSize);
    }

    /** Decodes an asset and scales it, keeping its aspect ratio, to fill maxSize. */
    public static Bitmap loadAssetBitmap(Context context, int[] maxSize, String asset) throws IOException {
        InputStream in = context.getAssets().open(asset);
        try {
            return scaleToFit(BitmapFactory.decodeStream(in), maxSize);
        } finally {
            in.close();
        }
    }

    /** True when a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static int sampleSize(int[] maxSize, int width, int height) {
        int sample = 1;
        while (width / (sample * 2) >= maxSize[0] && height / (sample * 2) >= maxSize[1]) {
            sample *= 2;
        }
        return sample;
    }

    static Bitmap scaleToFit(Bitmap bitmap, int[] maxSize) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxSize[0] / bitmap.getWidth(), (float) maxSize[1] / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
