/*
 * Shows the image saved by the editor and offers ways to share it or to leave. Every tap builds
 * one ACTION_SEND intent for the file at ImageEditActivity.savedPath. The clicked view then
 * decides whether that intent goes to a fixed app or to the system chooser, or whether it goes
 * unused because the tap was for home or more apps. Leaving, by back or by home, finishes with
 * RESULT_OK.
 */
package man.suits.traditional.formal.photoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import man.suits.traditional.formal.photoeditor.R;

import unnamed.AdBaseActivity;
import unnamed.BitmapUtils;

public class SaveActivity extends AdBaseActivity implements View.OnClickListener {


    /**
     * The home button also ends here through onClick.
     */
    @Override
    public void onBackPressed() {

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_save);

        //***changes for status bar color
        Window window = getWindow();


        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        //for the status bar icons
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        // The preview reads the static savedPath set by the editor, passing 720 and 720 along with
        // it. This screen needs that path to be set before it opens, since sharing uses the same
        // path.
        loadNativeAd(findViewById(R.id.fb_native_ad));
        ((ImageView) findViewById(R.id.ivsharephoto)).setImageBitmap(BitmapUtils.loadBitmap(new int[]{720, 720}, ImageEditActivity.savedPath));
        findViewById(R.id.ivHome).setOnClickListener(this);
        findViewById(R.id.ivshare1).setOnClickListener(this);
        findViewById(R.id.ivshare2).setOnClickListener(this);
        findViewById(R.id.ivshare3).setOnClickListener(this);
        findViewById(R.id.ivsharemore).setOnClickListener(this);
        findViewById(R.id.llgame).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The intent is built before the switch on every tap, including home and more-apps taps
        // that never send it.
        String shareText = getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

            Uri imageUri;
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // From API 23 the file is exposed through the FileProvider authority, and
            // getUriForFile fails if no provider with that authority is declared. Below API 23 a
            // plain file Uri is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(SaveActivity.this, "man.suits.traditional.formal.photoeditor.provider", new File(ImageEditActivity.savedPath));
            } else {
                imageUri = Uri.fromFile(new File(ImageEditActivity.savedPath));
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        switch (view.getId()) {
        // Targeting one package makes startActivity throw when that app is not installed. The
        // catch turns that into a toast instead of a crash.
        case R.id.ivshare1:
           try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(SaveActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
        case R.id.ivshare2:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(SaveActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }

            case R.id.ivshare3:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(SaveActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }

        // No package is set, so the system chooser lists the apps that accept the image.
        case R.id.ivsharemore:
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                return;

            case R.id.ivHome:
                onBackPressed();
                return;
            case R.id.llgame:
                openMoreApps();
                return;
        }

    }

}
