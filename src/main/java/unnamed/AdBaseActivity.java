/*
 * Gives a screen one interstitial ad. loadInterstitialAd creates an InterstitialHelper with the
 * AdMob interstitial id from the static Splash_Activity.adConfig and starts loading it. The show
 * methods display the ad only once the helper reports it loaded. Many setup, load, query and show
 * methods are aliases that forward to these two paths. The same static config supplies the
 * more-apps URL, so Splash_Activity.adConfig must be set before loadInterstitialAd or openMoreApps
 * is called.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import man.suits.traditional.formal.photoeditor.splash.GameZopActivity;
import man.suits.traditional.formal.photoeditor.splash.Splash_Activity;

/** Screens with ads: one interstitial through InterstitialHelper, the back handlers, games and more apps. */
public class AdBaseActivity extends BaseActivity {

    public FirebaseAnalytics analytics;
    public InterstitialHelper interstitial;

    /** Back leaves the screen. */
    public class BackHandler {
        public void handle() {
            finish();
        }
    }

    /**
     * backHandler starts as the same object as backPressHandler, and handling either one finishes
     * the screen.
     */
    public BackHandler backPressHandler = new BackHandler();
    public BackHandler backHandler = backPressHandler;

    /**
     * Every init overload ends here, initialising the ad SDK with the given context.
     */
    public void initAdSdk(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    public void initAds(Context context) {
        initAdSdk(context);
    }

    public void initAds() {
        initAdSdk(this);
    }

    public void setupAds() {
        loadInterstitialAd();
    }

    public void loadAds() {
        loadInterstitialAd();
    }

    public void loadInterstitialAds() {
        loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        // Each call creates a new helper and overwrites the field, so only the latest load can be
        // shown.
        interstitial = new InterstitialHelper(this);
        interstitial.setAdUnitId(Splash_Activity.adConfig.getAdMobInter());
        interstitial.loadAd();
    }

    // No banner or native ad stand-in: the containers stay empty.
    public void loadBannerAd(FrameLayout container) {
    }

    public void loadBannerAds() {
    }

    public void loadNativeAd(FrameLayout container) {
    }

    /**
     * The null check covers screens that never called a load method; isAdReady, isFbEnabled and
     * isFbAdLoaded all return this same answer.
     */
    public boolean isInterstitialLoaded() {
        return interstitial != null && interstitial.isLoaded();
    }

    public boolean isAdReady() {
        return isInterstitialLoaded();
    }

    public boolean isFbEnabled() {
        return isInterstitialLoaded();
    }

    public boolean isFbAdLoaded() {
        return isInterstitialLoaded();
    }

    public void showInterstitial() {
        // If the ad has not finished loading, nothing is shown and no new load is started.
        if (isInterstitialLoaded()) {
            interstitial.ad.show();
        }
    }

    public void showInterstitialAd() {
        showInterstitial();
    }

    public void showFbAd() {
        showInterstitial();
    }

    public void showFbInterstitial() {
        showInterstitial();
    }

    public void openGame() {
        startActivity(new Intent(this, GameZopActivity.class));
    }

    public void openMoreApps() {
        // Parses the configured more-apps string into a Uri and hands it to whatever app handles
        // ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Splash_Activity.adConfig.getMoreApps())));
    }
}
