package unnamed;

import man.suits.traditional.formal.photoeditor.activity.EraseActivity;

/** Posted to the erase screen's image area: loads the picture once the area has its size. */
public class ImageLoadRunnable implements Runnable {

    public EraseActivity activity;

    public ImageLoadRunnable(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadBitmap(EraseActivity.croppedBitmap);
    }
}
