/*
 * Turns the remote config node into an AdConfig, stores it through the splash screen, publishes it
 * as the static Splash_Activity.adConfig and then starts the splash interstitial. If the read
 * fails, it skips the ads, opens the start screen and finishes the splash.
 */
package unnamed;

import android.content.Intent;

import org.json.JSONObject;

import man.suits.traditional.formal.photoeditor.splash.SplashStart_Activity;
import man.suits.traditional.formal.photoeditor.splash.Splash_Activity;

/** Listener of the "user" node: stores the remote ad config, then tries the splash interstitial. */
public class DataCallback implements ValueEventHandler.Listener {

    public Splash_Activity activity;

    public DataCallback(Splash_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(JSONObject node) {
        // Same keys and defaults as Splash_Activity.loadAdConfig.
        AdConfig adConfig = new AdConfig();
        // optString and optInt do not throw on a missing key; they fall back to a default, so a
        // partial node still gives a complete config.
        adConfig.setAdMobAppID(node.optString("adMobAppID"));
        adConfig.setAdMobBanner(node.optString("adMobBanner"));
        adConfig.setAdMobInter(node.optString("adMobInter"));
        adConfig.setAdMobNative(node.optString("adMobNative"));
        adConfig.setFbInter(node.optString("fbInter"));
        adConfig.setFbBanner(node.optString("fbBanner"));
        adConfig.setFbNative(node.optString("fbNative"));
        adConfig.setFbNativeBanner(node.optString("fbNativeBanner"));
        adConfig.setIsfbEnable(node.optInt("isfbEnable"));
        adConfig.setIsAdmobEnable(node.optInt("isAdmobEnable"));
        adConfig.setPrivacy(node.optString("privacy"));
        adConfig.setMoreApps(node.optString("moreApps"));
        adConfig.setPlayGames(node.optString("playGames"));
        activity.saveAdConfig(adConfig);
        // The config is published before initInterstitialAd is called, so any code that reads
        // Splash_Activity.adConfig from this point sees it.
        Splash_Activity.adConfig = adConfig;
        activity.initInterstitialAd(activity);
    }

    @Override
    public void onCancelled(Exception error) {
        // Finishing the splash means back from the start screen does not return to it.
        activity.startActivity(new Intent(activity, SplashStart_Activity.class));
        activity.finish();
    }
}
