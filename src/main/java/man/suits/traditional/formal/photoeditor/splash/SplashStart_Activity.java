/*
 * Shows the start screen and opens the editor start screen, the saved creations or the privacy
 * screen, depending on which button id reaches onClick.
 */
package man.suits.traditional.formal.photoeditor.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.activity.MyCreationActivity;
import man.suits.traditional.formal.photoeditor.activity.StartActivity;

import unnamed.BaseActivity;

/** Start screen after the splash; it stays under the screens it opens, and back leaves the app. */
public class SplashStart_Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_start);
    }

    @Override
    public void onBackPressed() {
        // Only finish() is called, not super, so the default back handling is skipped.
        finish();
    }

    public void onClick(View view) {
        // Each case opens the new screen on top without finishing this one; an id not listed here
        // does nothing.
        switch (view.getId()) {
            case R.id.bt_start:
                startActivity(new Intent(this, StartActivity.class));
                break;
            case R.id.bt_my_creations:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
            case R.id.bt_privacy:
                startActivity(new Intent(this, PolicyActivity.class));
                break;
        }
    }
}
