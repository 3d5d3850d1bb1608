/*
 * Runs once when the process starts, before any activity. It initialises AppInstance and the
 * Audience Network ads SDK, then builds a NotificationSetup with notifications turned off.
 */
package man.suits.traditional.formal.photoeditor.splash;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

import unnamed.AppInstance;
import unnamed.NotificationSetup;

public class MyApplication extends Application {





    @Override
    public void onCreate() {


        super.onCreate();
        AppInstance.initialize(this);

        AudienceNetworkAds.initialize(this);

        AudienceNetworkAds.isInAdsProcess(this);

        NotificationSetup.Builder builder = NotificationSetup.with(this);
        builder.setEnabled(false);
        builder.setStyle(NotificationSetup.Style.Notification);
        builder.setSound(true);
        builder.setVibrate(true);
        builder.build();


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
