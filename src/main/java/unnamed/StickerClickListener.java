package unnamed;

import android.view.View;
import android.widget.AdapterView;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/** A tap on a sticker in the list adds it over the image. */
public class StickerClickListener implements AdapterView.OnItemClickListener {
    public ImageEditActivity activity;

    public StickerClickListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.addSticker(activity.stickerIds.get(position));
    }
}
