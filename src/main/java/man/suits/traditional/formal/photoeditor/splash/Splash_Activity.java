/*
 * Splash screen that loads stored ad and link settings into the static adConfig, starts the
 * database and attaches a value listener to its "user" node, and, when offline, moves to
 * SplashStart_Activity after three seconds. initInterstitialAd loads an interstitial, shows it
 * once it loads, and moves on when it is closed, or three seconds after a failed load.
 * saveAdConfig writes the same "admodel" keys that loadAdConfig reads back, so the settings
 * survive restarts.
 */
package man.suits.traditional.formal.photoeditor.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import man.suits.traditional.formal.photoeditor.R;

import unnamed.AdConfig;
import unnamed.AppInstance;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.ConnectionInfo;
import unnamed.DataCallback;
import unnamed.DatabaseClient;
import unnamed.DatabaseNode;
import unnamed.DatabaseRegistry;
import unnamed.DatabaseService;
import unnamed.Defaults;
import unnamed.InterstitialHelper;
import unnamed.InterstitialListener;
import unnamed.ReferenceListener;
import unnamed.SetupException;
import unnamed.ValueEventHandler;

public class Splash_Activity extends BaseActivity {

    /**
     * Created in initInterstitialAd and read by onAdLoaded to show the ad.
     */
    public InterstitialHelper interstitialAd;
    /**
     * Static and read by other screens, including Camera_Activity, GameZopActivity and
     * PolicyActivity. It starts as an empty AdConfig, and onCreate replaces it with the stored
     * values.
     */
    public static AdConfig adConfig = new AdConfig();


    public DatabaseService database;
    public DatabaseClient databaseRoot;

    // Back navigation is disabled on the splash screen
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // This runs first in the setup, so the stored values are in place before any later screen
        // reads them.
        adConfig = loadAdConfig();

        AppInstance app = AppInstance.getDefault();
        // Setup stops with SetupException when no default AppInstance exists.
        if (app == null) {
            throw new SetupException("You must call FirebaseApp.initialize() first.");
        }
        app.ensureInitialized();
        // The database is addressed by the databaseUrl in the app's options.
        database = DatabaseService.get(app, app.options.databaseUrl);

        // The service is started before the client is built from its config. The client runs its
        // work on Defaults.executor.
        database.start();
        databaseRoot = new DatabaseClient(database.config, Defaults.executor);
        FirebaseAnalytics.getInstance(this);


        DatabaseNode user = databaseRoot.getReference("user");
        final DataCallback callback = new DataCallback(this);

        // The handler is registered with DatabaseRegistry and attached to the node's repo through
        // ReferenceListener. Its results go to DataCallback, which holds this activity.
        final ValueEventHandler eventHandler = new ValueEventHandler(user.repo, callback, new ConnectionInfo(user.path,user.query));

        DatabaseRegistry.instance.register(eventHandler);
        ReferenceListener referenceListener = new ReferenceListener(user, eventHandler);
        user.repo.addValueListener(referenceListener);


        // This method schedules the move to SplashStart_Activity, after 3000 ms, only when
        // BitmapUtils.isNetworkConnected(this) is false. Otherwise it schedules no navigation.
        if (!BitmapUtils.isNetworkConnected(this)) {
            // new Handler() binds to the current thread's Looper, here the main thread, so run()
            // starts the next screen on the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent i = new Intent(Splash_Activity.this, SplashStart_Activity.class);
                    startActivity(i);
                    finish();
                }
            }, 3000L);
        }
    }

    //FOR ADMOB
    public final void initInterstitialAd(final Context context) {

        // Each call builds a new helper for the stored AdMob interstitial unit, and the listener
        // below decides when the splash ends.
        interstitialAd = new InterstitialHelper(context);
        interstitialAd.setAdUnitId(adConfig.getAdMobInter());
        interstitialAd.setListener(new InterstitialListener() {
            @Override
            public void onAdClosed() {

                Intent i = new Intent(Splash_Activity.this, SplashStart_Activity.class);
                startActivity(i);
                finish();


            }

            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, and closing it is what moves on to
                // SplashStart_Activity.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.ad.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load waits the same 3000 ms as the offline path before moving on.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent i = new Intent(Splash_Activity.this, SplashStart_Activity.class);
                        startActivity(i);
                        finish();
                    }
                }, 3000L);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }
        });
        interstitialAd.loadAd();
    }


    public AdConfig loadAdConfig() {

        // A fresh object is built and returned, and onCreate assigns it to the static field.
        AdConfig adConfig = new AdConfig();
        // Key names must match saveAdConfig exactly. Missing keys fall
        // back to "" for strings and 0 for both flags; Camera_Activity shows its Facebook
        // interstitial only when isfbEnable is 1.
        SharedPreferences sharedPreferences = getSharedPreferences("admodel", MODE_PRIVATE);
        adConfig.setAdMobAppID(sharedPreferences.getString("adMobAppID", ""));
        adConfig.setAdMobBanner(sharedPreferences.getString("adMobBanner", ""));
        adConfig.setAdMobInter(sharedPreferences.getString("adMobInter", ""));
        adConfig.setAdMobNative(sharedPreferences.getString("adMobNative", ""));
        adConfig.setFbInter(sharedPreferences.getString("fbInter", ""));
        adConfig.setFbBanner(sharedPreferences.getString("fbBanner", ""));
        adConfig.setFbNative(sharedPreferences.getString("fbNative", ""));
        adConfig.setFbNativeBanner(sharedPreferences.getString("fbNativeBanner", ""));
        adConfig.setIsfbEnable(sharedPreferences.getInt("isfbEnable", 0));
        adConfig.setIsAdmobEnable(sharedPreferences.getInt("isAdmobEnable", 0));
        adConfig.setPrivacy(sharedPreferences.getString("privacy", ""));
        adConfig.setMoreApps(sharedPreferences.getString("moreApps", ""));
        adConfig.setPlayGames(sharedPreferences.getString("playGames", ""));
        return adConfig;

    }

    @SuppressLint({"ApplySharedPref"})
    public void saveAdConfig(AdConfig adConfig) {
        // Writes to the same "admodel" file and keys that loadAdConfig reads.
        SharedPreferences.Editor editor = getSharedPreferences("admodel", MODE_PRIVATE).edit();
        editor.putString("adMobAppID", adConfig.getAdMobAppID());
        editor.putString("adMobBanner", adConfig.getAdMobBanner());
        editor.putString("adMobInter", adConfig.getAdMobInter());
        editor.putString("adMobNative", adConfig.getAdMobNative());
        editor.putString("fbInter", adConfig.getFbInter());
        editor.putString("fbBanner", adConfig.getFbBanner());
        editor.putString("fbNative", adConfig.getFbNative());
        editor.putString("fbNativeBanner", adConfig.getFbNativeBanner());
        editor.putInt("isfbEnable", adConfig.getIsfbEnable());
        editor.putInt("isAdmobEnable", adConfig.getIsAdmobEnable());
        editor.putString("privacy", adConfig.getPrivacy());
        editor.putString("moreApps", adConfig.getMoreApps());
        editor.putString("playGames", adConfig.getPlayGames());
        // commit writes synchronously and blocks until it is done; the ApplySharedPref lint
        // warning is suppressed because it would suggest the asynchronous apply instead.
        editor.commit();
    }
}
