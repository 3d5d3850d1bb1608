/*
 * Runs the app's launch path under Robolectric. Each activity is built through its full lifecycle,
 * the main looper is advanced, and the next activity the current one started is built from that
 * intent. Each screen's decor view is drawn into an ARGB bitmap and saved as a PNG numbered in
 * launch order.
 */
package man.suits.traditional.formal.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import man.suits.traditional.formal.photoeditor.splash.SplashStart_Activity;
import man.suits.traditional.formal.photoeditor.splash.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (not a test: surefire's pattern skips it; the README runs it with
 * -Dtest=AppLauncher). It launches Splash_Activity as Android would, follows the activities that the
 * app itself starts until the start screen, and writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // The launcher.out system property overrides the output folder.
        File dir = new File(System.getProperty("launcher.out", "target/screens"));
        int shown = 0;
        save(activity, new File(dir, (++shown) + "-" + activity.getClass().getSimpleName() + ".png"));
        // The loop stops at SplashStart_Activity or after 20 seconds of real time, whichever comes
        // first. Each pass idles the looper by 100 ms of simulated time.
        long end = System.currentTimeMillis() + 20000;
        while (!(activity instanceof SplashStart_Activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // built only once. Only intents started by the current activity are seen.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The component must name an Activity subclass on the test classpath, or forName
                // or asSubclass throws.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                save(activity, new File(dir, (++shown) + "-" + cls.getSimpleName() + ".png"));
            }
        }
        System.out.println("LAUNCHER: reached " + activity.getClass().getSimpleName() + ", screens in " + dir.getAbsolutePath());
    }

    static void save(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has not been laid out to a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Parent folders are created on every save; the result of mkdirs is ignored, and any write
        // failure surfaces from the stream.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
