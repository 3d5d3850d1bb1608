/*
 * Checks the sticker picker and the photo effects by driving real activities under Robolectric.
 * The first two tests build sticker folders under external storage at .STICKER/PIPSTICKER before
 * opening NewStickerActivity. They then check which tabs appear, that a tapped sticker lands in
 * StickerHolder and that the picker finishes. The last test saves a flat-coloured photo, opens
 * ImageEditActivity on it through the saveduri extra, taps effects by their asset file name and
 * reads back the centre pixel of the shown bitmap.
 */
package man.suits.traditional.formal.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;
import man.suits.traditional.formal.photoeditor.activity.NewStickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.CategoryNames;
import unnamed.FragmentPagerBase;
import unnamed.StickerHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix the screen at 360x640 dp, so layout sizes do not depend on the runner's
 * default screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StickerEffectTest {

    /**
     * Creates the parent folders first, because FileOutputStream fails when the folder is missing;
     * the quality argument has no effect on lossless PNG.
     */
    private static void write(File file, Bitmap bitmap) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A 40x40 opaque bitmap of one colour, so any pixel, such as the centre (20, 20) that
     * shownPixel reads, has exactly that colour.
     */
    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Passes when red, green and blue each differ by at most one and alpha matches exactly; for
     * example, expected 155 red accepts 154 to 156.
     */
    private static void near(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 1
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 1
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 1
                        && Color.alpha(expected) == Color.alpha(actual));
    }

    @Test
    public void pickerShowsBuiltInAndFolderTabsAndReturnsTheTappedSticker() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), ".STICKER/PIPSTICKER");
        // The only image sits two levels down in hats/inner, yet the test expects a tab named
        // after the top-level folder hats.
        write(new File(root, "hats/inner/a.png"), solid(Color.RED));
        new File(root, "empty").mkdirs();
        write(new File(root, "loose.png"), solid(Color.BLUE));

        NewStickerActivity picker = Robolectric.buildActivity(NewStickerActivity.class).setup().get();
        // Runs everything posted to the main looper during setup before the tabs and pages are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // folder tabs first, then the four built-in ones; no tab for the empty folder or loose file
        assertEquals(5, picker.tabLayout.getTabCount());
        assertEquals("hats", picker.tabLayout.getTabAt(0).getText().toString());
        // Index 4 is the last of the five tabs, so the fourth built-in name at names[3] must come
        // last, after the folder tab.
        assertEquals(CategoryNames.names[3], picker.tabLayout.getTabAt(4).getText().toString());

        GridView caps = null;
        // Every fragment is cast to StickerPage, so any other fragment type here makes the test
        // fail with a ClassCastException; if no page matches, caps stays null and the count below
        // throws.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (((FragmentPagerBase.StickerPage) f).category.name.equals(CategoryNames.names[0])) {
                caps = (GridView) f.getView();
            }
        }
        assertEquals(26, caps.getAdapter().getCount());
        // Position 1 is the second cell of the first built-in category, which the test expects to
        // map to R.drawable.cap_2.
        caps.performItemClick(caps.getChildAt(1), 1, 1);
        assertEquals(R.drawable.cap_2, StickerHolder.selectedStickerId);
        assertTrue(NewStickerActivity.isActive);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // A fresh picker is opened because the first one is already finishing; isActive is static,
        // so it still holds true from the tap above until the back button clears it.
        NewStickerActivity back = Robolectric.buildActivity(NewStickerActivity.class).setup().get();
        back.findViewById(R.id.nav_btn_back).performClick();
        assertFalse(NewStickerActivity.isActive);
        assertTrue(back.isFinishing());
    }

    @Test
    public void unreadableStickerFolderLeavesTheBuiltInTabs() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), ".STICKER/PIPSTICKER");
        // The parent must exist for createNewFile, which returns false if the path already exists,
        // so the assert also proves the root is a plain file and not a folder.
        root.getParentFile().mkdirs();
        // it exists but cannot be listed
        assertTrue(root.createNewFile());
        NewStickerActivity picker = Robolectric.buildActivity(NewStickerActivity.class).setup().get();
        assertEquals(4, picker.tabLayout.getTabCount());
    }

    /**
     * Native graphics are needed so that compressing, decoding and reading pixels work on real
     * pixel data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void effectFromAssetsChangesTheImageAndNoEffectRestoresIt() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = solid(Color.rgb(100, 150, 200));
        write(png, photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("saveduri", Uri.fromFile(png).toString());
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // Opens the effect list; the idle lets its views be laid out before tapEffect looks up
        // items.
        a.findViewById(R.id.iv_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Inverting rgb(100, 150, 200) gives 255 minus each channel, that is rgb(155, 105, 55);
        // near allows a rounding difference of one per channel.
        tapEffect(a, "thumb_effect_00004.jpg"); // inverts
        near(Color.rgb(155, 105, 55), shownPixel(a));
        // This effect must give back the exact original pixel, so the check is strict equality and
        // not near.
        tapEffect(a, "thumb_effect_00001.jpg");
        assertEquals(Color.rgb(100, 150, 200), shownPixel(a));
    }

    private static void tapEffect(ImageEditActivity a, String name) {
        // Matches by suffix, so a name that ends no path clicks nothing and fails only at the next
        // pixel check, while several matches would each be clicked.
        for (int i = 0; i < a.effectPaths.length; i++) {
            if (a.effectPaths[i].endsWith(name)) {
                // RecyclerView only keeps holders for laid-out positions, so the list is scrolled
                // to the item and the looper idled before findViewHolderForAdapterPosition, which
                // would otherwise give null.
                a.effectList.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                a.effectList.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    private static int shownPixel(ImageEditActivity a) {
        // Assumes the image view holds a BitmapDrawable; the centre pixel of the 40x40 test photo
        // is read.
        return ((BitmapDrawable) a.imageView.getDrawable()).getBitmap().getPixel(20, 20);
    }
}
