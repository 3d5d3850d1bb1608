package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class DebugLog {

    /** Tints an ImageView, or colours a TextView's text, with the colour resource. */
    public static void applyColor(Context context, int colorRes, View view) {
        int color = ContextCompat.getColor(context, colorRes);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
