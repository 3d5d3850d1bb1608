/*
 * Covers the screens after editing: My creations listing the images in the ManPhotoSuit folder,
 * the save screen's share and home buttons, and a full run from the start screen to the save
 * screen and back. The static helpers write files into that folder, open a requested activity
 * after checking its request code, and hand a finished child's result back to its caller. With
 * these the chain test can unwind each screen in order. ImageEditActivity.savedPath is static, so
 * a test sets it before building SaveActivity, or an editor save fills it.
 */
package man.suits.traditional.formal.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;
import man.suits.traditional.formal.photoeditor.activity.MyCreationActivity;
import man.suits.traditional.formal.photoeditor.activity.SaveActivity;
import man.suits.traditional.formal.photoeditor.activity.StartActivity;
import man.suits.traditional.formal.photoeditor.activity.SuitSelectorActivity;
import man.suits.traditional.formal.photoeditor.splash.Camera_Activity;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: the save/share screen, home unwinding the chain, and My creations. */
@RunWith(RobolectricTestRunner.class)
public class SaveCreationTest {

    /**
     * Creates the folder when missing so the helpers can write into it; when it already exists,
     * mkdirs returns false, and that result is ignored.
     */
    static File folder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ManPhotoSuit");
        dir.mkdirs();
        return dir;
    }

    /** A real JPEG of random pixels (well over 1 KB). */
    static File jpeg(String name) throws Exception {
        // Desktop ImageIO writes the file, apart from Robolectric's graphics. Seeding from the
        // name's hash gives a name the same pixels on every run, and random noise keeps
        // compression from shrinking the file.
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) image.setRGB(x, y, random.nextInt());
        File file = new File(folder(), name);
        ImageIO.write(image, "jpeg", file);
        return file;
    }

    /**
     * Writes size zero bytes, so the file has that length but holds no image.
     */
    static void write(String name, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder(), name))) {
            out.write(new byte[size]);
        }
    }

    static Bitmap bitmapOf(View view) {
        // Throws ClassCastException unless the view is an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void myCreationsListsSavedImagesNewestFirstOrShowsNoData() throws Exception {
        // Nothing has been written to the folder yet, so the empty state shows and the list is
        // hidden.
        MyCreationActivity empty = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rv_photos).getVisibility());

        // The newer file's name sorts later and it is also written second, so both name and
        // modification time put it first.
        File older = jpeg("20230101_090000.jpeg");
        File newer = jpeg("20240101_090000.jpeg");
        // Two files must be left out: a .jpeg name holding only 500 zero bytes, and a 4000-byte
        // file without the .jpeg extension.
        write("20250101_090000.jpeg", 500);
        write("20250101_090001.txt", 4000);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
        // adapter.paths holds full paths, newest first, with only the two real JPEGs.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), activity.adapter.paths);
        RecyclerView list = activity.findViewById(R.id.rv_photos);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(bitmapOf(list.getChildAt(0)));
    }

    /** Makes the package manager resolve an image SEND to the package. */
    static void install(String pkg) {
        // Implicit resolution needs both a component and a matching filter. startActivity adds
        // CATEGORY_DEFAULT to implicit intents, so the filter declares it too.
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesPinnedAppsWithContentUriToastsMissingAppAndHomeReturnsOk() throws Exception {
        // The save screen shows and shares the file named by the static savedPath.
        ImageEditActivity.savedPath = jpeg("20240202_101010.jpeg").getPath();
        install("com.facebook.katana");
        install("com.whatsapp");
        // startActivity throws for an intent no installed app resolves, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        assertNotNull(bitmapOf(activity.findViewById(R.id.ivsharephoto)));

        // Shares carry a content URI under the app's provider, naming the file by its saved_images
        // path, not a file URI.
        Uri expected = Uri.parse("content://man.suits.traditional.formal.photoeditor.provider/saved_images/20240202_101010.jpeg");
        String[] packages = {"com.facebook.katana", "com.whatsapp"};
        int[] ids = {R.id.ivshare1, R.id.ivshare2};
        // Each pinned button must send ACTION_SEND aimed at its own package, with the image in
        // EXTRA_STREAM.
        for (int i = 0; i < ids.length; i++) {
            Intent sent = click(activity, ids[i]);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(expected, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The third button's package is not installed, so nothing starts and a toast reports it.
        assertNull(click(activity, R.id.ivshare3));
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());

        // Resolution checks are off again, so the chooser start is recorded even though no app is
        // registered to resolve it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent chooser = click(activity, R.id.ivsharemore);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, inner.getParcelableExtra(Intent.EXTRA_STREAM));

        // Home finishes the screen with RESULT_OK; the chain test relies on that to close the
        // screens beneath.
        activity.findViewById(R.id.ivHome).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Opens the activity that was started for a result with the given request code. */
    static <T extends Activity> T answer(ShadowActivity.IntentForResult started, int code, Class<T> type) {
        // A wrong request code fails here, before the child is built.
        assertEquals(code, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished child's result back to its caller. */
    static void returnResult(Activity caller, Intent request, Activity child) {
        // A child sets its final result when it finishes, so it must be finishing before that
        // result is passed on.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Native graphics and a real screen size let the editor draw and save its bitmap.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeAfterAFullEditClosesEveryScreenDownToTheStartScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.suitcategorybutton_1).performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(start).getNextStartedActivityForResult();
        // The category button starts Camera_Activity with request code 101.
        Camera_Activity camera = answer(toCamera, 101, Camera_Activity.class);

        // the crop screen hands back the square photo, as after a pick
        Intent crop = new Intent(camera, UCropActivity.class);
        // Starting the crop request from Camera_Activity itself records it, so receiveResult can
        // match it without the crop screen running.
        camera.startActivityForResult(crop, UCrop.REQUEST_CROP);
        // Takes the crop start off the queue, so the next read returns the selector's start.
        shadowOf(camera).getNextStartedActivityForResult();
        Uri photo = Uri.fromFile(jpeg("photo.jpeg"));
        // The crop result carries the photo's file URI in EXTRA_OUTPUT_URI, and Camera_Activity
        // must then start the selector with code 1023.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, photo));
        ShadowActivity.IntentForResult toSelector = shadowOf(camera).getNextStartedActivityForResult();
        SuitSelectorActivity selector = answer(toSelector, 1023, SuitSelectorActivity.class);

        selector.findViewById(R.id.savebutton).performClick();
        // One second of looper time runs the save button's delayed work before the editor's start,
        // code 101, is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowActivity.IntentForResult toEditor = shadowOf(selector).getNextStartedActivityForResult();
        ImageEditActivity editor = answer(toEditor, 101, ImageEditActivity.class);

        editor.findViewById(R.id.iv_save).performClick();
        ShadowActivity.IntentForResult toSave = null;
        // The editor's save finishes later, so the loop polls for the SaveActivity start, which
        // must carry code 112.
        for (int i = 0; i < 500 && toSave == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            toSave = shadowOf(editor).getNextStartedActivityForResult();
        }
        SaveActivity save = answer(toSave, 112, SaveActivity.class);

        save.findViewById(R.id.ivHome).performClick();
        // Results flow from the top screen down. Each call asserts the child is finishing, so the
        // RESULT_OK handed to each caller must make it finish before the next call checks it.
        returnResult(editor, toSave.intent, save);
        returnResult(selector, toEditor.intent, editor);
        returnResult(camera, toSelector.intent, selector);
        returnResult(start, toCamera.intent, camera);
        // the start screen opened StartActivity with a plain startActivity and stays under it
        assertTrue(start.isFinishing());
    }
}
