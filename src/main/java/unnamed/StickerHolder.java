package unnamed;

/**
 * The drawable id of the sticker last picked in NewStickerActivity.
 */
public class StickerHolder {
    public static int selectedStickerId;
}
