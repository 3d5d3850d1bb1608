// Stand-in for the interstitial ad listener of the ad SDK (ads are not rebuilt here).
package unnamed;

public interface InterstitialListener {
    void onAdClosed();

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();
}
