/*
 * Shows the privacy policy, whose address is the privacy value in Splash_Activity.adConfig, in a
 * zoomable WebView with a back icon that closes the screen. Its WebViewClient keeps http and https
 * navigation inside the view, hands other schemes to the system and shows load errors as toasts.
 * The options menu reacts only to the Up button.
 */
package man.suits.traditional.formal.photoeditor.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import man.suits.traditional.formal.photoeditor.R;

public class PolicyActivity extends Activity {
    public WebView privacyWebView;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacypolicy);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        privacyWebView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = privacyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // An initial scale of 1 percent, together with overview mode and a wide viewport, starts
        // the page zoomed out to fit the screen width.
        privacyWebView.setInitialScale(1);
        privacyWebView.getSettings().setLoadWithOverviewMode(true);
        privacyWebView.getSettings().setUseWideViewPort(true);
        privacyWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        privacyWebView.setScrollbarFadingEnabled(true);
        // Pinch zoom is on, while the on-screen zoom buttons stay hidden.
        privacyWebView.getSettings().setBuiltInZoomControls(true);
        privacyWebView.getSettings().setDisplayZoomControls(false);
        privacyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // The raw error description from the WebView is shown to the user as is.
                Toast.makeText(PolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay inside the WebView. Any other scheme, such as mailto:
                // or tel:, is handed to the system with ACTION_VIEW, or toasted when no app takes it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(PolicyActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true stops the WebView from loading the link, whether or not
                    // another app opened it.
                    return true;
                }

            }
        });
        privacyWebView.loadUrl(Splash_Activity.adConfig.getPrivacy());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the action-bar Up button. It closes the screen, and the item is
            // still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
