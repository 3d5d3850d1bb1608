/*
 * Drives the photo editor under Robolectric with real drawing. start() writes a flat-coloured PNG
 * and opens ImageEditActivity on it, and shown() renders the image view to read back its centre
 * pixel. Each test then clicks controls and checks pixels, sticker views, toasts or started
 * screens. Work posted to the main looper runs only when idle() drains it, and a save finishes
 * later, so the save tests poll with short sleeps. The editor's fields (seek bars, panels, lists,
 * dialog, text views) are read and set directly.
 */
package man.suits.traditional.formal.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;
import man.suits.traditional.formal.photoeditor.activity.NewStickerActivity;
import man.suits.traditional.formal.photoeditor.activity.SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.StickerHolder;
import unnamed.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make draw() and compress() produce real pixels, and the fixed 360×640 dp screen
 * gives the image view a non-zero size, which shown() needs to create its bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ImageEditTest {

    /**
     * Writes a 120×80 PNG filled with rgb(100, 150, 200) to the app cache and opens the editor on
     * its file URI, passed as the saveduri extra; setup() takes the activity through create, start
     * and resume, so its views exist before a test touches them.
     */
    private ImageEditActivity start() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 150, 200));
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("saveduri", Uri.fromFile(png).toString());
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    }

    /** The centre pixel of iv_img as drawn, colour filter included. */
    private int shown(ImageEditActivity a) {
        Bitmap b = Bitmap.createBitmap(a.imageView.getWidth(), a.imageView.getHeight(), Bitmap.Config.ARGB_8888);
        a.imageView.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private void idle() {
        // Robolectric's main looper does not run posted work by itself, so this runs every task
        // that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View v, float x, float y) {
        // Both events share one down time and the same point, with the up 50 ms later, so the pair
        // reads as a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void brightnessAndContrastChangeTheImageAndCancelRestoresIt() throws Exception {
        ImageEditActivity a = start();
        int before = shown(a);
        assertEquals(Color.rgb(100, 150, 200), before);

        a.findViewById(R.id.iv_brightness).performClick();
        // The assertions fix the scale: progress 305 turns 100,150,200 into 150,200,250 (+50 per
        // channel), and 300 further down gives +45, so one step of progress is one colour level.
        a.brightSeekBar.setProgress(305);
        assertEquals(Color.rgb(150, 200, 250), shown(a));
        // The brightness button also shows contLayout, whose close button must undo the change and
        // hide it again.
        assertEquals(View.VISIBLE, a.contLayout.getVisibility());
        a.findViewById(R.id.close_cont).performClick();
        assertEquals(before, shown(a));
        assertEquals(View.GONE, a.contLayout.getVisibility());

        // the contrast bar's start leaves the image as it is, its end stretches it
        a.contrastSeekBar.setProgress(1);
        // A seek bar reports only changes, so the move to 1 just above makes this move to 0 reach
        // the listener whatever the starting progress was.
        a.contrastSeekBar.setProgress(0);
        assertEquals(before, shown(a));
        a.contrastSeekBar.setProgress(a.contrastSeekBar.getMax());
        assertNotEquals(before, shown(a));
        a.findViewById(R.id.close_cont).performClick();
        assertEquals(before, shown(a));

        // done keeps the brighter image, brightened once
        a.brightSeekBar.setProgress(300);
        // Expected 145,195,245 is the +45 of progress 300 applied once; if done stacked the change
        // on the already filtered image, the values would be higher.
        a.findViewById(R.id.done_cont).performClick();
        assertEquals(Color.rgb(145, 195, 245), shown(a));
    }

    @Test
    public void unreadablePhotoClosesTheEditorWithAMessage() {
        // A file URI whose path cannot exist makes loading fail at launch; the editor must finish
        // itself and show a toast, whose text is not checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("saveduri", Uri.fromFile(new File("/nonexistent/photo.png")).toString());
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedWriteShowsAMessageAndOpensNoSaveScreen() throws Exception {
        // a plain file where the folder should be: nothing can be written under it
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ManPhotoSuit").createNewFile());
        ImageEditActivity a = start();
        a.findViewById(R.id.iv_save).performClick();
        // Each pass sleeps 10 ms and drains the main looper, up to 500 passes (about five
        // seconds), stopping as soon as a toast appears.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void frameTapAndPickedStickerEachAddAStickerView() throws Exception {
        ImageEditActivity a = start();
        a.findViewById(R.id.iv_frame).performClick();
        idle();
        // idle() lets the frame list lay out its children before child 0 is read.
        View first = a.frameList.getChildAt(0);
        // The tap goes to the list as touch events at the centre of its first item, taking the
        // item's top as 0, so a handler that listens to touches on the list sees a real press and
        // release.
        tap(a.frameList, first.getLeft() + first.getWidth() / 2f, first.getHeight() / 2f);
        assertEquals(1, a.stickerContainer.getChildCount());
        assertTrue(a.stickerContainer.getChildAt(0) instanceof StickerView);

        a.findViewById(R.id.iv_sticker).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(NewStickerActivity.class.getName(), picker.getComponent().getClassName());
        // The result handler reads these two static fields rather than the result intent, which is
        // null here; the chosen drawable becomes the second sticker.
        StickerHolder.selectedStickerId = R.drawable.iccircle;
        NewStickerActivity.isActive = true;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(2, a.stickerContainer.getChildCount());
        assertTrue(a.stickerContainer.getChildAt(1) instanceof StickerView);

        // the picker left with back: isActive is false, nothing is added
        NewStickerActivity.isActive = false;
        // The same request is answered again with RESULT_OK, and only the false flag keeps a third
        // sticker from being added.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(2, a.stickerContainer.getChildCount());
    }

    @Test
    public void textWithChosenColourAddsATextStickerAndEmptyTextNone() throws Exception {
        ImageEditActivity a = start();
        a.findViewById(R.id.iv_text).performClick();
        idle();
        // Done with no text typed must close the dialog and add nothing.
        a.textDialog.findViewById(R.id.done).performClick();
        assertEquals(0, a.stickerContainer.getChildCount());
        assertFalse(a.textDialog.isShowing());

        a.findViewById(R.id.iv_text).performClick();
        a.textInput.setText("Hi");
        a.changeColorButton.performClick();
        idle();
        RecyclerView colours = a.textDialog.findViewById(R.id.rvtext);
        // Adapter position 4 of the colour list is expected to hold #ffd50000, and choosing it
        // must recolour the preview at once.
        colours.findViewHolderForAdapterPosition(4).itemView.performClick();
        int red = Color.parseColor("#ffd50000");
        assertEquals(red, a.textPreview.getCurrentTextColor());
        idle();
        a.textDialog.findViewById(R.id.done).performClick();
        assertEquals(1, a.stickerContainer.getChildCount());
        // Scans the text sticker's bitmap for one pixel of exactly that colour, stopping at the
        // first match.
        Bitmap text = ((StickerView) a.stickerContainer.getChildAt(0)).bitmap;
        boolean hasRed = false;
        for (int x = 0; x < text.getWidth() && !hasRed; x++) {
            for (int y = 0; y < text.getHeight() && !hasRed; y++) {
                hasRed = text.getPixel(x, y) == red;
            }
        }
        assertTrue(hasRed);
    }

    @Test
    public void saveWritesAJpegAndOpensTheSaveScreen() throws Exception {
        ImageEditActivity a = start();
        a.findViewById(R.id.iv_save).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // savedPath is the static field the editor fills with the written file: folder
        // ManPhotoSuit on external storage, name of eight digits, an underscore, six digits and
        // .jpeg.
        File saved = new File(ImageEditActivity.savedPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ManPhotoSuit"), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap b;
        try (InputStream in = new FileInputStream(saved)) {
            // Decoding fills options.outMimeType from the file's content, so the JPEG check does
            // not rest on the extension.
            b = BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        // cropped to the image, so the edges are the photo too
        int corner = b.getPixel(1, 1);
        // JPEG is lossy, so red and blue need only lie within 8 of the photo's 100 and 200.
        assertTrue(Math.abs(Color.red(corner) - 100) < 8 && Math.abs(Color.blue(corner) - 200) < 8);
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeaving() throws Exception {
        ImageEditActivity a = start();
        a.findViewById(R.id.iv_brightness).performClick();
        assertEquals(View.VISIBLE, a.brightnessLayout.getVisibility());
        // The first back press only hides the open panel; the second finishes the editor.
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, a.brightnessLayout.getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
