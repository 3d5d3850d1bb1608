// Stand-in for the shove (two-finger vertical drag) detector of an Android gesture-detectors
// library (not served here).
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class ShoveDetector {

    // Mean y of the first two fingers at the previous and at the current event.
    public float prevAverageY, currAverageY;

    private final Listener listener;
    private boolean tracking;

    public ShoveDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    // Tracks while two or more fingers are down; any other pointer change starts again.
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            tracking = false;
            return true;
        }
        prevAverageY = currAverageY;
        currAverageY = (event.getY(0) + event.getY(1)) / 2;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && tracking) {
            listener.onShove(this);
        }
        tracking = true;
        return true;
    }

    public abstract static class Listener {
        public abstract boolean onShove(ShoveDetector detector);
    }
}
