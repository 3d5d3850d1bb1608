package unnamed;

/** A frame: its thumbnail drawable and the frame drawable it adds. */
public class FrameItem {
    public int thumb;
    public int frame;

    public FrameItem(int thumb, int frame) {
        this.thumb = thumb;
        this.frame = frame;
    }
}
