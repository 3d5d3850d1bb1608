/*
 * Follows a photo from a category on the start screen through Camera_Activity, a gallery, camera
 * or documents picker, and the uCrop screen to SuitSelectorActivity. openCategory() builds
 * Camera_Activity from the intent the start screen produced, and finishPick() answers the picker,
 * runs the real UCropActivity on the crop request and passes its result back. assertSelector()
 * then checks that the category name carried through and that the image handed on is square. The
 * permission test instead builds Camera_Activity directly, with the permission denied.
 */
package man.suits.traditional.formal.photoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import man.suits.traditional.formal.photoeditor.activity.StartActivity;
import man.suits.traditional.formal.photoeditor.activity.SuitSelectorActivity;
import man.suits.traditional.formal.photoeditor.splash.Camera_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: category → Camera_Activity → camera or gallery → square crop → SuitSelectorActivity. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a category on the start screen and opens the Camera_Activity it starts. */
    private Camera_Activity openCategory(int buttonId, String catName) {
        // Granted first, so choosing a picker goes ahead without a permission request; the last
        // test shows what happens without it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(buttonId).performClick();
        // The start screen starts Camera_Activity for a result and carries the category in the
        // cat_name extra.
        ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Camera_Activity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(catName, next.intent.getStringExtra("cat_name"));
        return Robolectric.buildActivity(Camera_Activity.class, next.intent).setup().get();
    }

    /** Returns the picker's result to the app, runs the crop it starts, and returns its next start. */
    private ShadowActivity.IntentForResult finishPick(Camera_Activity camera, Intent request, Intent result) {
        // The result is delivered against the same request intent that Camera_Activity started,
        // which is how receiveResult finds the pending request.
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, result);
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The real crop activity runs on the crop intent, and whatever result code and data it has
        // set by the end of setup() are replayed to Camera_Activity, which then starts the
        // selector.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(camera).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return shadowOf(camera).getNextStartedActivityForResult();
    }

    /**
     * Only the size matters, so the bitmap keeps its initial pixels; PNG ignores the quality
     * value.
     */
    private static byte[] image(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void assertSelector(ShadowActivity.IntentForResult started, String catName, int side) {
        Intent selector = started.intent;
        assertEquals(SuitSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(catName, selector.getStringExtra("cat_name"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile reads only the dimensions of the file at the
        // data URI's path into outWidth and outHeight, allocating no pixels.
        BitmapFactory.decodeFile(selector.getData().getPath(), size);
        assertEquals(side, size.outWidth);
        assertEquals(side, size.outHeight);
    }

    @Test
    public void galleryPickEndsInSelectorWithSquareImage() {
        // A gallery app is installed, so the gallery (not the documents picker) is opened.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        Camera_Activity camera = openCategory(R.id.suitcategorybutton_2, "traditional");

        camera.findViewById(R.id.bt_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver hands back this stream when the app opens the picked URI; it can be
        // read once.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image(300, 200)));

        // A 300×200 picture must end as a square whose side is the shorter side, 200.
        assertSelector(finishPick(camera, pick.intent, new Intent().setData(picked)), "traditional", 200);
    }

    @Test
    public void cameraPhotoEndsInSelectorWithSquareImageCappedAt1440() throws Exception {
        Camera_Activity camera = openCategory(R.id.suitcategorybutton_4, "jacket");

        camera.findViewById(R.id.bt_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app writes its photo into the output file and returns no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing to the URI's path works because the app passes a URI whose path is a local file.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            out.write(image(1600, 2000));
        }

        // 1600×2000 has a shorter side of 1600, above the 1440 cap, so the square is 1440 on each
        // side; with null result data the app must read the output file it chose.
        assertSelector(finishPick(camera, capture.intent, null), "jacket", 1440);
    }

    @Test
    public void missingPermissionIsAskedWith102AndGrantingOpensThePicker() {
        // With the storage permission denied, the gallery button must ask for it before opening
        // anything.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera_Activity camera = Robolectric.buildActivity(Camera_Activity.class,
                new Intent().putExtra("cat_name", "blazer")).setup().get();

        camera.findViewById(R.id.bt_gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(102, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Only the permission dialog opens, no picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());
        // Robolectric records the permission request as a started activity, consumed just above,
        // so nothing else must be queued.
        assertNull(shadowOf(camera).getNextStartedActivityForResult());

        // -1 is PackageManager.PERMISSION_DENIED, and a denial must open nothing.
        camera.onRequestPermissionsResult(102, asked.requestedPermissions, new int[]{-1});
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        // With no gallery app installed, the documents picker opens.
        camera.onRequestPermissionsResult(102, asked.requestedPermissions, new int[]{0});
        // 0 is PERMISSION_GRANTED, and granting resumes the gallery action: ACTION_OPEN_DOCUMENT
        // with request code 2924.
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(2924, pick.requestCode);
    }
}
