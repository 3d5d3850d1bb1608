package unnamed;

import android.view.View;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/** A tap on the editing frame takes the active sticker out of edit mode. */
public class MainFrameClickListener implements View.OnClickListener {
    public ImageEditActivity activity;

    public MainFrameClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectionListener.onDeselect();
    }
}
