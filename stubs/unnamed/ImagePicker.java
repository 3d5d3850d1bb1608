// Stand-in for the image-picker library (not served here): opens the camera, gallery or documents
// picker and turns their results into files for an ImagePickCallback.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class ImagePicker {

    private static final String KEY_LAST_PHOTO = "pl.aprilapps.easyphotopicker.last_photo";
    private static final String KEY_TYPE = "pl.aprilapps.easyphotopicker.type";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void openCamera(Activity activity, int type) throws IOException {
        // The camera app writes the photo into this file; its path is kept for the result.
        File photo = File.createTempFile("camera_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        prefs(activity).edit().putString(KEY_LAST_PHOTO, photo.getAbsolutePath()).putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, 9068);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 4972);
    }

    public static void openDocuments(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        activity.startActivityForResult(intent, 2924);
    }

    /** The gallery is used when some app handles the pick intent, else the documents picker. */
    public static boolean usesGallery(Context context) {
        return new Intent(Intent.ACTION_PICK).setType("image/*").resolveActivity(context.getPackageManager()) != null;
    }

    /** A camera app writes to the output file and returns no picked URI. */
    public static boolean isCameraResult(Intent data) {
        return data == null || (data.getData() == null && data.getClipData() == null);
    }

    public static int getSourceType(Context context) {
        return prefs(context).getInt(KEY_TYPE, 0);
    }

    public static void handleCameraResult(Activity activity, ImagePickCallback callback) {
        String path = prefs(activity).getString(KEY_LAST_PHOTO, null);
        if (path != null && new File(path).exists()) {
            callback.onImagesPicked(Collections.singletonList(new File(path)), ImageSource.CAMERA, getSourceType(activity));
        } else {
            callback.onError(new IOException("No camera photo: " + path), ImageSource.CAMERA, getSourceType(activity));
        }
    }

    public static void handleDocumentResult(Intent data, Activity activity, ImagePickCallback callback) {
        try {
            File file = pickedUriToFile(activity, data.getData());
            callback.onImagesPicked(Collections.singletonList(file), ImageSource.DOCUMENTS, getSourceType(activity));
        } catch (Exception e) {
            callback.onError(e, ImageSource.DOCUMENTS, getSourceType(activity));
        }
    }

    /** Copies the picked content into a file in the app's cache. */
    public static File pickedUriToFile(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("picked_", ".jpg", context.getCacheDir());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        copy(in, file);
        return file;
    }

    /** Copies the picked files into the public Pictures folder. */
    public static void copyPickedImages(Context context, List<File> files) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (File file : files) {
            copy(new FileInputStream(file), new File(dir, file.getName()));
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
