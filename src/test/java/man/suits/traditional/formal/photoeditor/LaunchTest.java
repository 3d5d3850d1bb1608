/*
 * Checks the splash launch and the screens reached from it. launch() points AppInstance's database
 * at a URL, runs Splash_Activity while advancing the looper clock, and returns the first screen it
 * opens. The tests then read the admodel preferences and the static Splash_Activity.adConfig,
 * which the start, creations, games and policy screens read for their URLs.
 * configUrlsReachPolicyGamesAndMoreApps fills adConfig itself and needs no launch.
 */
package man.suits.traditional.formal.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;

import man.suits.traditional.formal.photoeditor.activity.MyCreationActivity;
import man.suits.traditional.formal.photoeditor.activity.StartActivity;
import man.suits.traditional.formal.photoeditor.splash.GameZopActivity;
import man.suits.traditional.formal.photoeditor.splash.PolicyActivity;
import man.suits.traditional.formal.photoeditor.splash.SplashStart_Activity;
import man.suits.traditional.formal.photoeditor.splash.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdConfig;
import unnamed.AppInstance;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Launches the splash with the database at url; returns the first screen it opens. */
    static Intent launch(String url) throws Exception {
        AppInstance.getDefault().ensureInitialized();
        // The URL must be set before the splash is built, so the fetch it starts uses this
        // database.
        AppInstance.getDefault().options.databaseUrl = url;
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        Intent next = null;
        // Each pass sleeps 10 ms for work off the main thread and advances the looper clock 100 ms
        // so delayed posts run; if nothing starts in 500 passes, next stays null and the caller
        // fails in opened().
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The splash must close itself whichever screen it opens.
        assertTrue(splash.isFinishing());
        return next;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("admodel", 0);
    }

    static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void remoteConfigIsStoredThenStartScreenOpens() throws Exception {
        File dir = Files.createTempDirectory("db").toFile();
        // The file: URL makes the database a local folder, and user.json in it is the record read;
        // isfbEnable is a JSON number and isAdmobEnable a string, yet both must be stored as the
        // int 1.
        try (FileWriter out = new FileWriter(new File(dir, "user.json"))) {
            out.write("{\"privacy\":\"https://example.org/p\",\"moreApps\":\"market://dev\",\"isfbEnable\":1,\"isAdmobEnable\":\"1\"}");
        }
        Intent next = launch("file:" + dir.getPath());

        assertEquals(SplashStart_Activity.class.getName(), opened(next));
        assertEquals("https://example.org/p", prefs().getString("privacy", null));
        assertEquals("market://dev", prefs().getString("moreApps", null));
        assertEquals(1, prefs().getInt("isfbEnable", 0));
        assertEquals(1, prefs().getInt("isAdmobEnable", 0));
        // playGames is absent from the record and is expected to be stored as an empty string, not
        // left unset.
        assertEquals("", prefs().getString("playGames", null));
        assertEquals("https://example.org/p", Splash_Activity.adConfig.getPrivacy());
        assertEquals(1, Splash_Activity.adConfig.getIsfbEnable());
    }

    @Test
    public void unreachableDatabaseKeepsStoredConfigAndOpensStartScreen() throws Exception {
        // Values stored before a failed fetch must survive it and be loaded into adConfig.
        prefs().edit().putString("playGames", "https://games.example.org").putInt("isAdmobEnable", 1).commit();
        Intent next = launch("file:/nonexistent/db");

        assertEquals(SplashStart_Activity.class.getName(), opened(next));
        assertEquals("https://games.example.org", Splash_Activity.adConfig.getPlayGames());
        assertEquals(1, Splash_Activity.adConfig.getIsAdmobEnable());
        // A failed fetch writes no new keys.
        assertFalse(prefs().contains("privacy"));
    }

    @Test
    public void startScreenButtonsOpenTheirScreensAndStayUnder() {
        Activity start = Robolectric.buildActivity(SplashStart_Activity.class).setup().get();
        // Parallel arrays: each button must start the screen at the same index, read one at a time
        // from the started-activity queue.
        int[] buttons = {R.id.bt_start, R.id.bt_my_creations, R.id.bt_privacy};
        Class<?>[] screens = {StartActivity.class, MyCreationActivity.class, PolicyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), opened(shadowOf(start).getNextStartedActivity()));
        }
        // The start screen stays open under the screens it launches.
        assertFalse(start.isFinishing());
    }

    @Test
    public void configUrlsReachPolicyGamesAndMoreApps() {
        AdConfig config = new AdConfig();
        config.setPrivacy("https://example.org/privacy");
        config.setPlayGames("https://games.example.org/");
        config.setMoreApps("market://search?q=pub:dev");
        // The screens below read their URLs from this static field, which a launch would otherwise
        // fill.
        Splash_Activity.adConfig = config;

        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // playbanner must open the more-apps URI as an ACTION_VIEW intent.
        startActivity.findViewById(R.id.playbanner).performClick();
        Intent more = shadowOf(startActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse("market://search?q=pub:dev"), more.getData());
        startActivity.onBackPressed();
        assertTrue(startActivity.isFinishing());

        Activity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        creations.findViewById(R.id.llgame).performClick();
        assertEquals(GameZopActivity.class.getName(), opened(shadowOf(creations).getNextStartedActivity()));

        GameZopActivity game = Robolectric.buildActivity(GameZopActivity.class).setup().get();
        assertEquals("https://games.example.org/", shadowOf(game.webView).getLastLoadedUrl());
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals("https://example.org/privacy", shadowOf(policy.privacyWebView).getLastLoadedUrl());
        // a link that no installed app opens leaves the policy as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no app resolves throws; the client must
        // still return true, so the web view does not load the mailto link and the policy page
        // stays open.
        assertTrue(shadowOf(policy.privacyWebView).getWebViewClient()
                .shouldOverrideUrlLoading(policy.privacyWebView, "mailto:privacy@example.org"));
        assertFalse(policy.isFinishing());
        // The policy's back button finishes the screen.
        policy.backButton.performClick();
        assertTrue(policy.isFinishing());
    }
}
