package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Zoom tool: one finger drags the touched view, two fingers pinch-zoom it. */
public class ZoomTouchListener implements View.OnTouchListener {

    private float startX, startY, startTransX, startTransY, startSpan, startScale;
    // After a pinch the drag waits for a fresh first finger, so the view does not jump.
    private boolean pinched;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinched = false;
                startX = event.getRawX();
                startY = event.getRawY();
                startTransX = view.getTranslationX();
                startTransY = view.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinched = true;
                startSpan = span(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpan > 0) {
                        float scale = startScale * span(view, event) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (!pinched) {
                    view.setTranslationX(startTransX + event.getRawX() - startX);
                    view.setTranslationY(startTransY + event.getRawY() - startY);
                }
                break;
        }
        return true;
    }

    // Distance between the first two fingers on screen (event coordinates are in the scaled view).
    private static float span(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
