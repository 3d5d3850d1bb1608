/*
 * Shows a full-screen web game page in a WebView, loading the playGames address from the static
 * Splash_Activity.adConfig. onCreate configures JavaScript, DOM storage, cookies, media playback
 * and file-access rules before the page loads. onDestroy destroys the WebView.
 */
package man.suits.traditional.formal.photoeditor.splash;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import man.suits.traditional.formal.photoeditor.R;

import unnamed.BaseActivity;

public class GameZopActivity extends BaseActivity {

    /**
     * Kept as a field so that onDestroy can destroy the same view that onCreate found.
     */
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_zop);

        webView = findViewById(R.id.webView);

        webView.setSoundEffectsEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // CookieManager is a process-wide singleton, so accepting cookies here applies to every
        // WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        // An alpha of 1 out of 255 makes the background black but almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Third-party cookies and mixed-content modes are only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Audio and video in the page may start without a tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs cannot read other files or other origins, and
            // setAllowFileAccess(false) below turns off file access entirely.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }


        // Hardware layer on KitKat and later, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        webView.getSettings().setAllowFileAccess(false);

        webView.setHapticFeedbackEnabled(false);

        // The value comes from the static adConfig, which Splash_Activity.onCreate fills through
        // loadAdConfig.
        String gameLink = Splash_Activity.adConfig.getPlayGames();



        webView.loadUrl(gameLink);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // The view is released after super.onDestroy and must not be used afterwards.
            webView.destroy();
        }
    }

}
