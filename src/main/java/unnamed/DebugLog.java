package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class DebugLog {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Tints an ImageView, or colours a TextView's text, with the colour resource. */
    public static void applyColor(Context context, int colorRes, View view) {
        int color = ColorUtils.getColor(context, colorRes);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
