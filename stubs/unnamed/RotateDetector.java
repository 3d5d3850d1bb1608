// Stand-in for the rotate gesture detector of an Android gesture-detectors library (not served here).
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class RotateDetector {

    // The line from the first to the second finger, at the previous and at the current event.
    public float prevFingerDiffX, prevFingerDiffY, currFingerDiffX, currFingerDiffY;

    private final Listener listener;
    private boolean tracking;

    public RotateDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    // Tracks while two or more fingers are down; any other pointer change starts again.
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            tracking = false;
            return true;
        }
        prevFingerDiffX = currFingerDiffX;
        prevFingerDiffY = currFingerDiffY;
        currFingerDiffX = event.getX(1) - event.getX(0);
        currFingerDiffY = event.getY(1) - event.getY(0);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && tracking) {
            listener.onRotate(this);
        }
        tracking = true;
        return true;
    }

    public abstract static class Listener {
        public abstract boolean onRotate(RotateDetector detector);
    }
}
