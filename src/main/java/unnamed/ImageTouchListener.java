package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Leaves touches on the image unhandled, so a tap reaches the frame behind it. */
public class ImageTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
