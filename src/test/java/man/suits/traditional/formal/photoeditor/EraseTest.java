/*
 * Tests EraseActivity and EraseView under Robolectric with native graphics. A red square on white
 * is handed in through the static croppedBitmap. The test then runs the manual, auto and restore
 * tools, undo and redo, a zoom drag and a save, checking the view's final bitmap and the PNG the
 * activity returns. A second test saves a fully erased picture, and a third checks auto erase's
 * colour threshold on a four-pixel row. croppedBitmap must be set before the activity is built,
 * and the tests read the static eraseView and maskView fields.
 */
package man.suits.traditional.formal.photoeditor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import man.suits.traditional.formal.photoeditor.activity.EraseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.EraseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EraseTest {

    /**
     * Pixels are compared as whole ARGB ints, so an erased pixel reads 0 and a kept one reads
     * exactly one of these values.
     */
    private static final int WHITE = Color.WHITE, RED = 0xFFCC0000;

    // One touch (down, up) at view point x, y.
    private static void touch(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point with no MOVE between them, so a tool acts at one spot
        // only.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Undo and redo run on a worker thread that posts to the UI thread and then dismisses its dialog.
    private static void click(EraseActivity activity, int id) throws InterruptedException {
        // After the click, waits for the latest dialog to close, idling the main looper every 10
        // ms for at most 200 rounds (about 2 s). If no dialog is showing, the loop ends at once.
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && dialog != null && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void toolsEditThePictureAndSaveReturnsTheTrimmedImage() throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(WHITE);
        for (int y = 30; y < 70; y++) {
            for (int x = 30; x < 70; x++) {
                picture.setPixel(x, y, RED);
            }
        }
        // Must be set before the activity is built, because the image area's posted load reads it.
        EraseActivity.croppedBitmap = picture;
        EraseActivity activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        // Idling runs the posted load, so eraseView holds the picture before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        EraseView view = EraseActivity.eraseView;
        // out is read again after each later step, so every assert below sees that step's edit
        // without fetching the bitmap again.
        Bitmap out = view.getFinalBitmap();
        int w = out.getWidth();
        // The 100 px picture is scaled up to fill the view, so w is over 200. a and b sit at 10%
        // and 90% of w, in the white border outside the red square, which covers 30% to 70%.
        assertTrue(w > 200);
        int a = w / 10, b = w * 9 / 10;
        // the starting offset bar (500) puts the brush 200 px above the finger
        int off = 200;

        click(activity, R.id.iv_Manual);
        assertEquals(View.VISIBLE, activity.layOffsetSeek.getVisibility());
        // A touch 200 px below (a, a) erases around (a, a), and the pixel under the finger stays
        // white. The brush radius lies between 18 px (cleared) and 19 px (kept) along the row.
        touch(view, a, a + off);
        assertEquals(0, out.getPixel(a, a));
        assertEquals(0, out.getPixel(a + 18, a));
        assertEquals(WHITE, out.getPixel(a + 19, a));
        assertEquals(WHITE, out.getPixel(a, a + off));

        click(activity, R.id.iv_Auto);
        // Auto erase at (b, a) clears the connected white border as far as (b, b) and (a, b), but
        // stops at the red square, whose colour is far from white.
        touch(view, b, a + off);
        assertEquals(0, out.getPixel(b, b));
        assertEquals(0, out.getPixel(a, b));
        assertEquals(RED, out.getPixel(w / 2, w / 2));

        click(activity, R.id.iv_Restore);
        assertEquals(View.VISIBLE, EraseActivity.maskView.getVisibility());
        // Restore at (a, b) brings back the white pixel there.
        touch(view, a, b + off);
        assertEquals(WHITE, out.getPixel(a, b));

        // The first undo reverses the restore, and the second reverses the auto erase, leaving
        // only the manual erase at (a, a). Redo then reapplies the auto erase.
        click(activity, R.id.iv_Undo);
        assertEquals(0, out.getPixel(a, b));
        click(activity, R.id.iv_Undo);
        assertEquals(WHITE, out.getPixel(b, b));
        assertEquals(0, out.getPixel(a, a));
        click(activity, R.id.iv_Redo);
        assertEquals(0, out.getPixel(b, b));

        // zoom: the picture area follows a drag
        click(activity, R.id.iv_Zoom);
        long t = SystemClock.uptimeMillis();
        // A drag from (10, 10) to (40, 30) moves mainRel 30 px in x. The pixel check that follows
        // shows zoom does not change the picture.
        activity.mainRel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.mainRel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, activity.mainRel.getTranslationX(), 0.01f);
        assertEquals(0, out.getPixel(b, b));

        // the saved image is the box around every pixel left, last row and column included
        int left = w, right = -1;
        // Scans every column for non-transparent pixels; left and right bound whatever content is
        // left after all the edits.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < out.getHeight(); y++) {
                if (out.getPixel(x, y) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        activity.findViewById(R.id.iv_save).performClick();
        // The save gets 7 s of simulated looper time to finish and set its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertTrue(activity.isFinishing());
        // The activity reports result code 16, with the saved file's URI in the newuri extra.
        assertEquals(16, shadowOf(activity).getResultCode());
        String uri = shadowOf(activity).getResultIntent().getStringExtra("newuri");
        byte[] png = Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The red square spans 40% of the picture, so the trimmed image is about 0.4 w per side,
        // allowing 2 px for rounding.
        int side = w * 4 / 10;
        assertTrue(Math.abs(saved.getWidth() - side) <= 2 && Math.abs(saved.getHeight() - side) <= 2);
        // The width is right - left + 1, which counts the last kept column.
        assertEquals(right - left + 1, saved.getWidth());
        // Red at both opposite corners shows the white border was trimmed off.
        assertEquals(RED, saved.getPixel(0, 0));
        assertEquals(RED, saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1));
    }

    @Test
    public void savingAfterErasingEverythingStillReturnsTheImage() throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(WHITE);
        EraseActivity.croppedBitmap = picture;
        EraseActivity activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.iv_Auto);
        // A touch at (50, 250), with the brush 200 px above the finger, erases the whole uniformly
        // white picture.
        touch(EraseActivity.eraseView, 50, 250);
        assertEquals(0, EraseActivity.eraseView.getFinalBitmap().getPixel(90, 90));

        activity.findViewById(R.id.iv_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        // Even with no pixel left, saving still finishes with result 16.
        assertEquals(16, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoEraseTakesColoursWithinThresholdOfTheTouchedPixelConnectedToIt() {
        // white, 20 darker, 21 darker, white again beyond it
        Bitmap bitmap = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        // Per channel, 0xFF - 0xEB = 20 and 0xFF - 0xEA = 21, so a threshold of 20 takes the first
        // two pixels, and the third stops the fill. The fourth pixel is white but stays, because
        // it joins the touched pixel only through the third.
        int[] row = {WHITE, 0xFFEBEBEB, 0xFFEAEAEA, WHITE};
        bitmap.setPixels(row, 0, 4, 0, 0, 4, 1);
        EraseView view = new EraseView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(bitmap);
        // With no activity around it, the view is configured by hand before the first touch: touch
        // enabled, mode, threshold and offset.
        view.setTouchEnabled(true);
        view.setMODE(2);
        view.setThreshold(20);
        // An offset of -5 and a touch at y = -5 put the brush on row 0, at pixel (0, 0).
        view.setOffset(-5);
        touch(view, 0, -5);
        Bitmap out = view.getFinalBitmap();
        assertEquals(0, out.getPixel(0, 0));
        assertEquals(0, out.getPixel(1, 0));
        assertEquals(0xFFEAEAEA, out.getPixel(2, 0));
        assertEquals(WHITE, out.getPixel(3, 0));
    }
}
