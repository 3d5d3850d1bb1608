package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Runtime permission check: 0 (PERMISSION_GRANTED) when the app holds the permission. */
public class PermissionHelper {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
