package unnamed;

import android.view.View;
import android.widget.AdapterView;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/** A tap on a frame thumbnail adds that frame over the image. */
public class FrameClickListener implements AdapterView.OnItemClickListener {
    public ImageEditActivity activity;

    public FrameClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.addFrame(activity.frameItems.get(position).frame);
    }
}
