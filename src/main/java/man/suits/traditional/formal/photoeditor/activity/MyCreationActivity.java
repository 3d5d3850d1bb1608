/*
 * Shows saved images from one folder under external storage in a two-column grid, or a no-data
 * text when nothing qualifies. onCreate clears the shared path list, scans the folder, keeps
 * larger files whose paths name an image extension, sorts the kept paths in descending order and
 * gives them to a CreationAdapter.
 */
package man.suits.traditional.formal.photoeditor.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import man.suits.traditional.formal.photoeditor.R;

import unnamed.CreationAdapter;
import unnamed.AdBaseActivity;

public class MyCreationActivity extends AdBaseActivity {

    public CreationAdapter adapter;
    /**
     * Static and cleared on each onCreate, so the list always reflects the most recent scan.
     */
    public static ArrayList<String> savedPaths = new ArrayList<>();
    public RecyclerView photoRecycler;
    public TextView noDataText;
    public ImageView imgBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        imgBack = findViewById(R.id.imgBack);

        LinearLayout llgame = findViewById(R.id.llgame);

        llgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGame();
            }
        });
        loadBannerAd(findViewById(R.id.adMobView));
        loadNativeAd(findViewById(R.id.adMobView1));


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        savedPaths.clear();

        String mpath;

        try {
            mpath = Environment.getExternalStorageDirectory() + File.separator + "ManPhotoSuit";
        }catch (Exception e){
            mpath = Environment.getExternalStorageDirectory() + File.separator + "ManPhotoSuit";
        }

        // The folder path needs a trailing slash before the File is built.
        mpath = mpath + "/";

        File f = new File(mpath);
        File[] listFile = f.listFiles();
        // listFiles gives null when the folder is missing or cannot be read, which leads to the
        // empty state.
        if (listFile != null) {
            for (int i = listFile.length - 1; i >= 0; i--) {
                String path = listFile[i].toString();
                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");
                // Files of 1024 bytes or less are skipped and only logged; nothing is deleted
                // here.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // The check looks for the extension anywhere in the full path, so a name such
                    // as a.png.txt is also kept.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg"))
                        savedPaths.add(path);
                }
                System.out.println(path);
            }

            // The loop order does not matter, because this sort decides it: paths end up in
            // descending string order, so img_2 comes before img_10.
            Collections.sort(savedPaths);
            Collections.reverse(savedPaths);

        } else {
            System.out.println("Empty Folder");
        }

        noDataText = findViewById(R.id.no_data);
        photoRecycler = findViewById(R.id.rv_photos);
        photoRecycler.setHasFixedSize(true);

        // The grid and adapter are set up only when at least one path was found; otherwise just
        // the no-data text is shown.
        if (savedPaths.size() > 0) {
            noDataText.setVisibility(View.GONE);
            photoRecycler.setVisibility(View.VISIBLE);
            photoRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            adapter = new CreationAdapter(this, savedPaths);
            photoRecycler.setAdapter(adapter);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            photoRecycler.setVisibility(View.GONE);
        }


    }
}
