/*
 * Start screen that sends the user into the camera flow with a chosen suit category, and closes
 * itself when that flow finishes successfully. Each category button stores its name, starts
 * Camera_Activity for request 101 with the name in the cat_name extra, and then shows an
 * interstitial. When request 101 returns RESULT_OK, onActivityResult closes this screen in turn.
 * onDestroy empties the cache directory.
 */
package man.suits.traditional.formal.photoeditor.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import java.io.File;
import java.util.List;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.splash.Camera_Activity;

import unnamed.AdBaseActivity;

public class StartActivity extends AdBaseActivity {


    /**
     * Last chosen category, which the default branch of SelectCategory reuses. It is null until a
     * category button has been pressed.
     */
    public String categoryName;
    public Bitmap banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // An empty builder yields a VM policy with no checks. It replaces whatever policy the
        // process had, for the rest of the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        setupAds();

        this.findViewById(R.id.playbanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreApps();
            }
        });
        // Decoded once and kept in the banner field. The print only logs its size.
        banner = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        System.out.println("@@@@@ image.width " + banner.getWidth() + " height " + banner.getHeight());

    }

    /*Select category button Action*/
    public void SelectCategory(View view) {
        // Each case sets the field first, so the extra and categoryName agree. The interstitial is
        // requested right after the launch.
        Intent i = null;
         switch (view.getId()) {
            case R.id.suitcategorybutton_1:
                categoryName = "formal";
                i = new Intent(StartActivity.this, Camera_Activity.class);
                i.putExtra("cat_name", categoryName);
                startActivityForResult(i, 101);
                showInterstitial();

                break;
            case R.id.suitcategorybutton_2:
                categoryName = "traditional";
                i = new Intent(StartActivity.this, Camera_Activity.class);
                i.putExtra("cat_name", categoryName);
                startActivityForResult(i, 101);
                showInterstitial();

                break;
            case R.id.suitcategorybutton_3:
                categoryName = "blazer";
                i = new Intent(StartActivity.this, Camera_Activity.class);
                i.putExtra("cat_name", categoryName);
                startActivityForResult(i, 101);
                showInterstitial();

                break;
            case R.id.suitcategorybutton_4:
                categoryName = "jacket";
                i = new Intent(StartActivity.this, Camera_Activity.class);
                i.putExtra("cat_name", categoryName);
                startActivityForResult(i, 101);
                showInterstitial();

                break;
            // Any other view relaunches the camera with the last stored category, but only when
            // isOtherAppOnTop reports another app's task on top.
            default: {
                if (this.isOtherAppOnTop(this)) {
                    i = new Intent(this, Camera_Activity.class);
                    i.putExtra("cat_name", this.categoryName);
                    startActivityForResult(i, 101);
                    showInterstitial();

                }
            }

        }
    }

    /**
     * Deletes a file, or a directory after its contents, depth first. It returns false for null or
     * for a path that is neither a directory nor a file. It stops at the first child that fails,
     * leaving the remaining children and the directory in place. Example: a cache directory with
     * a.tmp and sub/b.tmp loses a.tmp, b.tmp and sub in listing order, then itself, and the call
     * returns true.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir == null || !dir.isDirectory()) {
            if (dir == null || !dir.isFile())
                return false;
            else
                return dir.delete();
        }
        String[] children = dir.list();
        for (String child : children) {
            boolean success = deleteRecursive(new File(dir, child));
            if (!success) {
                return false;
            }
        }
        return dir.delete();
    }

    @Override
    public void onDestroy() {

        // Removes the whole cache directory, the directory itself included. Any exception is
        // ignored so that super.onDestroy still runs. The finalization and gc calls only request
        // collection.
        try {
            deleteRecursive(getCacheDir());

        } catch (Exception e) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /*checks whether the top task belongs to another app*/
    public boolean isOtherAppOnTop(Context context) {
        // The check compares only the package of the single top task against this app's own
        // package.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // An empty task list counts as this app being on top, so the method returns false.
        return (!tasks.isEmpty()) && (!tasks.get(0).topActivity.getPackageName().equals(context.getPackageName()));
    }

    /*Activity Result method*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the camera flow ends with RESULT_OK, this screen passes the same result up and
        // closes as well.
        if ((requestCode == 101) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /*back button click listener*/
    @Override
    public void onBackPressed() {

        backPressHandler.handle();
    }


}
