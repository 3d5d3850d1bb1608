// Stand-in for the move gesture detector of an Android gesture-detectors library (not served here).
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveDetector {

    public PointF focusDelta = new PointF();

    private final Listener listener;
    private PointF prevFocus;

    public MoveDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    // Each move reports how far the focus (mean of the pointers) went since the last event; a
    // pointer going down or up starts again from the new focus so the face does not jump.
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        PointF focus = focus(event);
        if (action == MotionEvent.ACTION_MOVE && prevFocus != null) {
            focusDelta = new PointF(focus.x - prevFocus.x, focus.y - prevFocus.y);
            listener.onMove(this);
        }
        prevFocus = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? null : focus;
        return true;
    }

    private static PointF focus(MotionEvent event) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }

    public abstract static class Listener {
        public abstract boolean onMove(MoveDetector detector);
    }
}
