/*
 * Checks SuitSelectorActivity, which places a face photo over a suit image from the style named by
 * the cat_name extra. Every test starts from open(), which saves a 200x200 half-red, half-blue
 * photo and launches the activity with it. The tests step through the 25 traditional suits by
 * arrows and grid and flip the face and suit bitmaps. They also drag and pinch the face through
 * its image matrix and check the activities started for save (ImageEditActivity, code 101) and
 * edit (EraseActivity, code 16). Asynchronous work is flushed with idle() before the started
 * intents are read.
 */
package man.suits.traditional.formal.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import man.suits.traditional.formal.photoeditor.activity.EraseActivity;
import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;
import man.suits.traditional.formal.photoeditor.activity.SuitSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics give real pixels, which the colour checks after drawing, mirroring and decoding
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuitSelectorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // A PNG whose left half is red and right half blue, so a mirror shows.
    private File png(String name, int w, int h) throws Exception {
        // Fills the whole bitmap blue, then clips to the left half and fills it red; with w = 200,
        // columns 0 to 99 are red and 100 to 199 blue, so pixel (10, 10) is red, and blue once
        // mirrored.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(Color.RED);
        // Each call with the same name overwrites the same file in the app's files folder.
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private SuitSelectorActivity open() throws Exception {
        // The style traditional selects the traditional_N drawables that assertShows looks up by
        // name.
        Intent intent = new Intent(app, SuitSelectorActivity.class)
                .setData(Uri.fromFile(png("photo.png", 200, 200))).putExtra("cat_name", "traditional");
        return Robolectric.buildActivity(SuitSelectorActivity.class, intent).setup().get();
    }

    private static Bitmap bitmapOf(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    private static void assertShows(String name, SuitSelectorActivity a) {
        // Looks the drawable up by resource name; an unknown name gives id 0, and getDrawable then
        // throws. Drawables loaded from the same resource share their ConstantState, so assertSame
        // holds only when the suit view shows that resource.
        Drawable expected = a.getResources().getDrawable(a.getResources().getIdentifier(name, "drawable", a.getPackageName()));
        assertSame(name, expected.getConstantState(), a.suitImage.getDrawable().getConstantState());
    }

    private static void idle() {
        // Advances the main looper's clock by a second, so that delayed as well as immediate posts
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void arrowsAndGridStepWithinTheStyle() throws Exception {
        SuitSelectorActivity a = open();
        assertShows("traditional_1", a);
        assertEquals(View.INVISIBLE, a.previousButton.getVisibility());
        // Twenty-four clicks step from suit 1 to suit 25; after every step the previous arrow must
        // be visible.
        for (int i = 2; i <= 25; i++) {
            a.nextButton.performClick();
            assertEquals(View.VISIBLE, a.previousButton.getVisibility());
        }
        assertShows("traditional_25", a);
        assertEquals(View.INVISIBLE, a.nextButton.getVisibility());
        for (int i = 24; i >= 1; i--) {
            a.previousButton.performClick();
            assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        }
        assertShows("traditional_1", a);
        assertEquals(View.INVISIBLE, a.previousButton.getVisibility());

        a.suitViewButton.performClick();
        assertEquals(View.VISIBLE, a.suitGrid.getVisibility());
        assertEquals(25, a.suitGrid.getAdapter().getCount());
        // Grid positions count from zero while the drawable names count from one, so position 6 is
        // traditional_7; picking it hides the grid.
        a.suitGrid.performItemClick(null, 6, 6);
        assertShows("traditional_7", a);
        assertEquals(View.INVISIBLE, a.suitGrid.getVisibility());
        assertEquals(View.VISIBLE, a.previousButton.getVisibility());
        // Position 24 is the 25th and last suit, so the next arrow must hide.
        a.suitGrid.performItemClick(null, 24, 24);
        assertEquals(View.INVISIBLE, a.nextButton.getVisibility());
    }

    @Test
    public void flipsSwapTheMirroredBitmaps() throws Exception {
        SuitSelectorActivity a = open();
        a.faceFlipButton.performClick();
        assertSame(a.mirroredBitmap, bitmapOf(a.faceImage.getDrawable()));
        // Mirroring moves the blue right half to the left, so (10, 10) turns from red to blue.
        assertEquals(Color.BLUE, a.mirroredBitmap.getPixel(10, 10));
        a.faceFlipButton.performClick();
        assertSame(a.originalBitmap, bitmapOf(a.faceImage.getDrawable()));
        assertEquals(Color.RED, a.originalBitmap.getPixel(10, 10));

        // The suit flip toggles between the flipped suitBitmap and the resource drawable itself,
        // which assertShows checks on the second click.
        a.suitFlipButton.performClick();
        assertSame(a.suitBitmap, bitmapOf(a.suitImage.getDrawable()));
        a.suitFlipButton.performClick();
        assertShows("traditional_1", a);
    }

    private static float[] values(SuitSelectorActivity a) {
        // The nine values of the face view's 3x3 image matrix, indexed by Matrix constants such as
        // MTRANS_X.
        float[] v = new float[9];
        a.faceImage.getImageMatrix().getValues(v);
        return v;
    }

    private static void touch(SuitSelectorActivity a, int action, float... xy) {
        // Takes x, y pairs, one per pointer, with ids 0 to n-1; for example, (100, 300, 200, 300)
        // makes two pointers. Down time and event time are the same, and the event goes straight
        // to faceImage.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        a.faceImage.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void dragMovesAndPinchScalesTheFace() throws Exception {
        SuitSelectorActivity a = open();
        float[] start = values(a);
        // A one-finger drag from (100, 100) to (150, 130) must move the translation by (50, 30)
        // and leave the scale at 1.
        touch(a, MotionEvent.ACTION_DOWN, 100, 100);
        touch(a, MotionEvent.ACTION_MOVE, 150, 130);
        touch(a, MotionEvent.ACTION_UP, 150, 130);
        float[] moved = values(a);
        assertEquals(start[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 30, moved[Matrix.MTRANS_Y], 0.01);
        assertEquals(1, moved[Matrix.MSCALE_X], 0.001);

        // The pointer index goes into the action bits above ACTION_POINTER_INDEX_SHIFT, so this is
        // a second finger going down as pointer index 1.
        int down2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(a, MotionEvent.ACTION_DOWN, 100, 300);
        // The two fingers start 100 px apart on the same row.
        touch(a, down2, 100, 300, 200, 300);
        // Each step moves both fingers d outward; at d = 100 they are 300 px apart, three times
        // the start. Only a scale above 1.5 is required, and zero skew shows the face was scaled
        // without rotation.
        for (int d = 10; d <= 100; d += 10) {
            touch(a, MotionEvent.ACTION_MOVE, 100 - d, 300, 200 + d, 300);
        }
        float[] pinched = values(a);
        assertTrue("scale " + pinched[Matrix.MSCALE_X], pinched[Matrix.MSCALE_X] > 1.5f);
        assertEquals(0, pinched[Matrix.MSKEW_X], 0.001);
    }

    @Test
    public void saveHandsTheLayoutToTheEditor() throws Exception {
        SuitSelectorActivity a = open();
        a.findViewById(R.id.savebutton).performClick();
        idle();
        // The save must start ImageEditActivity for result with request code 101; the saved file
        // is found by decoding the path of its saveduri extra.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(started.intent.getStringExtra("saveduri")).getPath());
        View layout = a.findViewById(R.id.parentimagelayout);
        // A positive width shows that layout has run, so equal sizes mean the saved image covers
        // the whole layout.
        assertTrue(layout.getWidth() > 0);
        assertEquals(layout.getWidth(), saved.getWidth());
        assertEquals(layout.getHeight(), saved.getHeight());
    }

    @Test
    public void editSendsTheFaceToEraseAndItsResultReplacesIt() throws Exception {
        SuitSelectorActivity a = open();
        // The face is flipped before editing so the result can be seen to reset the flip.
        a.faceFlipButton.performClick();
        a.editButton.performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EraseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(16, started.requestCode);
        // The face is handed to EraseActivity through its static croppedBitmap, not through the
        // intent.
        assertNotNull(EraseActivity.croppedBitmap);

        // A 100x50 half-red file stands for the erase result, returned under newuri with the same
        // request code 16.
        Intent result = new Intent().putExtra("newuri", Uri.fromFile(png("erased.png", 100, 50)).toString());
        shadowOf(a).receiveResult(started.intent, 16, result);
        Bitmap face = bitmapOf(a.faceImage.getDrawable());
        assertEquals(100, face.getWidth());
        assertEquals(50, face.getHeight());
        // The result becomes the new original bitmap and is shown unflipped, even though the face
        // was mirrored before.
        assertSame(a.originalBitmap, face);
        a.faceFlipButton.performClick();
        // Flipping now mirrors the new image, so its red left half shows as blue at (10, 10).
        assertEquals(Color.BLUE, bitmapOf(a.faceImage.getDrawable()).getPixel(10, 10));
    }
}
