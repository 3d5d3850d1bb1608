package unnamed;

/** Called when the active sticker should leave edit mode. */
public interface DeselectListener {
    void onDeselect();
}
