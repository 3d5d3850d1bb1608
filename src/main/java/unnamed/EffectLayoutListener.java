/*
 * Waits for the effect list's first layout and removes itself so it runs only once. It then
 * decodes each effect asset to fit 120x120 and installs an EffectAdapter built from those
 * thumbnails.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import java.io.IOException;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/** On the first layout pass, loads the effect thumbnails and sets the effect list's adapter. */
public class EffectLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public ImageEditActivity activity;

    public EffectLayoutListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes, including the one setAdapter
        // causes, from rebuilding the thumbnails.
        activity.effectList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Bitmap[] thumbs = new Bitmap[activity.effectPaths.length];
        for (int i = 0; i < thumbs.length; i++) {
            try {
                // The full asset is decoded, then scaled to fit 120x120 keeping its aspect ratio;
                // for example, 480x240 becomes 120x60.
                thumbs[i] = BitmapUtils.loadAssetBitmap(activity, new int[]{120, 120}, activity.effectPaths[i]);
            } catch (IOException e) {
                // A failed asset leaves a null slot, which keeps thumbs aligned with effectPaths.
                e.printStackTrace();
            }
        }
        activity.effectAdapter = new EffectAdapter(activity, thumbs);
        activity.effectList.setAdapter(activity.effectAdapter);
    }
}
