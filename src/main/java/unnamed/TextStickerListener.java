package unnamed;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/**
 * Listener of a text sticker: delete removes it, top moves it last in the sticker list, edit makes
 * it the active sticker.
 */
public class TextStickerListener implements StickerView.OperationListener {
    public ImageEditActivity activity;
    public StickerView sticker;

    public TextStickerListener(ImageEditActivity activity, StickerView sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @Override
    public void onDelete() {
        activity.stickerViews.remove(sticker);
        activity.stickerContainer.removeView(sticker);
    }

    @Override
    public void onTop(StickerView sticker) {
        if (activity.stickerViews.remove(sticker)) {
            activity.stickerViews.add(sticker);
        }
    }

    @Override
    public void onEdit(StickerView sticker) {
        activity.setActiveSticker(sticker);
    }
}
