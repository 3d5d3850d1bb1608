// Stand-in for the ad SDK's interstitial (ads are not rebuilt here): no ad is ever served, so
// every load ends in onAdFailedToLoad on the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialHelper {

    /** The SDK's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public Context context;
    public String adUnitId;
    public InterstitialListener listener;
    /** The loaded ad; stays null since no ad loads. */
    public Ad ad;

    public class Ad {
        public void show() {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }

    public InterstitialHelper(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public boolean isLoaded() {
        return ad != null;
    }
}
