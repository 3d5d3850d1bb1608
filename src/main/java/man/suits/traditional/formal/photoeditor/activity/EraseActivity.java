/*
 * Runs an image-erasing screen: a bitmap is scaled to fit mainRel and shown in an EraseView, with
 * a second EraseView stacked beneath it as a mask. Toolbar buttons switch the top view between
 * numbered modes, turn its touch handling on or off, and show the matching seek-bar panel. Undo
 * and redo run on the UI thread behind a dialog that stays up for at least half a second. Saving
 * waits seven seconds, trims fully transparent borders from the view's final bitmap, then either
 * writes it to a cache file and returns its URI with result code 16, or returns RESULT_OK. Both
 * views are static fields set only by loadBitmap, so it must run before any toolbar button other
 * than save or back is handled.
 */
package man.suits.traditional.formal.photoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.splash.Splash_Activity;

import unnamed.EraseView;
import unnamed.ZoomTouchListener;
import unnamed.AdBaseActivity;
import unnamed.OffsetListener;
import unnamed.ImageLoadRunnable;
import unnamed.RadiusListener;
import unnamed.ThresholdListener;

public class EraseActivity extends AdBaseActivity implements View.OnClickListener {

    /**
     * Dialog for the save step only; undo and redo create their own local dialogs.
     */
    public ProgressDialog progressDialog;
    /**
     * Static so that the background undo and redo threads and other classes can reach the current
     * views; each loadBitmap call replaces both.
     */
    public static EraseView eraseView;
    public static EraseView maskView;
    public static boolean isSaving = false;
    public ImageView imgUndo, imgRedo, imgBack, imgSave;
    public LinearLayout layZoom, layRestore, layAuto, layManual ,layThresholdSeek,layOffsetSeek;
    public RelativeLayout mainRel;
    public SeekBar offsetSeekBar,offsetSeekBar1, radiusSeekBar, thresholdSeekBar;
    /**
     * Chooses how saving ends: false writes a cache file and returns its URI, true only returns
     * RESULT_OK.
     */
    public boolean fromEdit;
    public ImageView imgRestore,imgManual;
    public TextView ttManual,ttZoom,ttAuto,ttRestore;
    public ImageView imgZoom,imgAuto;

    /**
     * Paints all four tool icons and labels black, so each tool handler can then tint just its own
     * icon and label with the accent colour and leave one tool highlighted.
     */
    public final void resetIconColors() {
        imgManual.setColorFilter(getResources().getColor(R.color.black));
        ttManual.setTextColor(getResources().getColor(R.color.black));

        imgAuto.setColorFilter(getResources().getColor(R.color.black));
        ttAuto.setTextColor(getResources().getColor(R.color.black));

        imgRestore.setColorFilter(getResources().getColor(R.color.black));
        ttRestore.setTextColor(getResources().getColor(R.color.black));

        imgZoom.setColorFilter(getResources().getColor(R.color.black));
        ttZoom.setTextColor(getResources().getColor(R.color.black));

    }
    /**
     * Hides both seek-bar panels; every tool handler calls this first, so at most one panel is
     * shown at a time.
     */
    public final void hideSeekLayers(){
        layOffsetSeek.setVisibility(View.GONE);
        layThresholdSeek.setVisibility(View.GONE);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 1025){
            setResult(RESULT_OK);
            finish();
        }

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_erase);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initAds(this);
        loadAds();
        getIntent().getStringExtra("categoryName");
        getIntent().getIntExtra("suit_serial", 1);
        // Read once here; the save handler later uses it to choose which result to return.
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        this.imgBack = findViewById(R.id.iv_Back);
        this.imgBack.setOnClickListener(this);
        this.imgSave = findViewById(R.id.iv_save);
        this.imgSave.setOnClickListener(this);
        this.layZoom = findViewById(R.id.iv_Zoom);
        this.layZoom.setOnClickListener(this);
        this.layRestore = findViewById(R.id.iv_Restore);
        this.layRestore.setOnClickListener(this);
        this.layAuto = findViewById(R.id.iv_Auto);
        this.layAuto.setOnClickListener(this);
        this.layManual = findViewById(R.id.iv_Manual);
        this.layManual.setOnClickListener(this);
        this.imgRedo = findViewById(R.id.iv_Redo);
        this.imgRedo.setOnClickListener(this);
        this.imgUndo = findViewById(R.id.iv_Undo);
        this.imgUndo.setOnClickListener(this);
        this.layOffsetSeek = findViewById(R.id.lay_offset_seek);
        this.radiusSeekBar = findViewById(R.id.radius_seekbar);
        this.offsetSeekBar = findViewById(R.id.offset_seekbar);
        this.layThresholdSeek = findViewById(R.id.lay_threshold_seek);
        this.thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        this.offsetSeekBar1 = findViewById(R.id.offset_seekbar1);
        // One listener instance serves both offset seek bars, the one in the offset panel and the
        // one in the threshold panel.
        OffsetListener offsetListener = new OffsetListener(this);
        this.offsetSeekBar1.setOnSeekBarChangeListener(offsetListener);
        this.offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        this.mainRel = findViewById(R.id.main_rel);
        // Posting defers the runnable until mainRel is attached; loadBitmap sizes the image from
        // mainRel's width and height, which stay zero before layout.
        this.mainRel.post(new ImageLoadRunnable(this));
        this.radiusSeekBar.setOnSeekBarChangeListener(new RadiusListener(this));
        this.thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdListener(this));
        imgRestore = findViewById(R.id.image_restore);
        ttRestore = findViewById(R.id.ttrestore);
        imgZoom = findViewById(R.id.image_zoom);
        ttZoom = findViewById(R.id.ttzoom);
        imgAuto = findViewById(R.id.image_auto);
        ttAuto = findViewById(R.id.ttauto);
        imgManual = findViewById(R.id.image_manual);
        ttManual = findViewById(R.id.tt_manual);

        // Starts with no tool highlighted.
        resetIconColors();

    }

    /**
     * Scales the bitmap to fit mainRel without changing its shape, then rebuilds mainRel with the
     * mask view below the erase view. Sizes are floats and are truncated to whole pixels only when
     * the scaled bitmap is made.
     */
    public final void loadBitmap(Bitmap bitmap) {

        eraseView = new EraseView(this);
        maskView = new EraseView(this);
        float wd = mainRel.getWidth();
        float he = mainRel.getHeight();
        float bmw = bitmap.getWidth();
        float bmh = bitmap.getHeight();

        Log.i("testings", "" + wd + "  " + he + "  and  " + bmw + "  " + bmh);

        // rat1 is width over height and rat2 is height over width, so multiplying one side by the
        // right ratio gives the other side at the same aspect.
        float rat1 = bmw / bmh;
        float rat2 = bmh / bmw;

        // fit the bitmap into the layout while keeping its aspect ratio
        if (bmw > wd) {
            // Too wide: width is pinned to mainRel first. For example, mainRel 1000x1500 with a
            // 2000x1000 bitmap gives newHe 500, which fits, so the result is 1000x500.
            float newHe = wd * rat2;
            Log.i("testings", "if (wd > wr) " + wd + "  " + newHe);
            if (newHe > he) {
                // Width-pinned height overflowed, so height is pinned instead and width is derived
                // from it.
                wd = he * rat1;
                Log.i("testings", "  if (he > hr) " + wd + "  " + he);
            } else {
                Log.i("testings", " in else " + wd + "  " + newHe);
                he = newHe;
            }
        } else if (bmh > he) {
            // Not too wide but too tall: height is pinned first. For example, mainRel 1000x1500
            // with an 800x3000 bitmap gives newWd 400, so the result is 400x1500.
            float newWd = he * rat1;
            Log.i("testings", "  if (he > hr) " + newWd + "  " + he);
            if (newWd > wd) {
                he = wd * rat2;

            } else {
                Log.i("testings", " in else " + newWd + "  " + he);
                wd = newWd;
            }

        } else {
            // The bitmap already fits, so it is scaled up. Wider shapes fill the width. Shapes
            // with rat2 > 1.5 fill the height. Shapes with rat2 between about 1.33 and 1.5 again
            // fill the width, unless that overflows the height.
            if (rat1 > 0.75f) {

                // For example, a 300x300 bitmap in a 1000x1500 mainRel has rat1 1.0 and becomes
                // 1000x1000.
                he = wd * rat2;
                Log.i("testings", " if (rat1 > .75f) ");

            } else if (rat2 > 1.5f) {

                // For example, a 200x400 bitmap in a 1000x1500 mainRel has rat2 2.0 and becomes
                // 750x1500.
                wd = he * rat1;
                Log.i("testings", " if (rat2 > 1.5f) ");

            } else {
                // For example, a 400x560 bitmap in a 1000x1500 mainRel has rat2 1.4 and becomes
                // 1000x1400. A 400x600 bitmap also lands here, since rat2 of exactly 1.5 fails the
                // check above, and becomes 1000x1500.
                he = wd * rat2;
                Log.i("testings", " in else ");
            }
            // Whichever side was filled, the other must still fit in mainRel.
            if (he > mainRel.getHeight()) {
                he = mainRel.getHeight();
                wd = he * rat1;
            } else if (wd > mainRel.getWidth()) {
                wd = mainRel.getWidth();
                he = wd * rat2;
            }

        }

        // Filtering is off, so scaling samples nearest pixels, and the float sizes are truncated
        // toward zero.
        Bitmap btp = Bitmap.createScaledBitmap(bitmap, (int) wd, (int) he, false);

        eraseView.setImageBitmap(btp);
        eraseView.setTouchEnabled(false);
        eraseView.setMODE(0);
        eraseView.invalidate();
        // Starting values for offset, radius and threshold, set after the new erase view exists.
        this.offsetSeekBar.setProgress(500);
        this.radiusSeekBar.setProgress(18);
        this.thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        // Pins the parent container to its current measured size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        // Old views from an earlier load are dropped, and any zoom scale left on mainRel is reset.
        // The mask view is added first so it is drawn under the erase view.
        this.mainRel.removeAllViews();
        this.mainRel.setScaleX(1.0f);
        this.mainRel.setScaleY(1.0f);
        this.mainRel.addView(maskView);
        this.mainRel.addView(eraseView);
        relativeLayout.setLayoutParams(layoutParams);
        maskView.setMODE(5);
        maskView.setTouchEnabled(false);
        eraseView.invalidate();
        // The mask view stays hidden until the restore tool makes it visible.
        maskView.setVisibility(View.GONE);



    }


    /**
     * Holds the trimmed result of the last save; with fromEdit set, this static field is the only
     * place the result is left.
     */
    public static Bitmap croppedBitmap;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Save takes the else branch below; every other button is handled in the switch.
        if (id != R.id.iv_save) {
            switch (id) {
                case R.id.iv_Auto:
                    // Because hideSeekLayers has just set the threshold panel to GONE, the toggle
                    // below always ends by showing it.
                    this.hideSeekLayers();
                    resetIconColors();
                    imgAuto.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ttAuto.setTextColor(getResources().getColor(R.color.colorAccent));

                    maskView.setVisibility(View.GONE);

                    // Puts the view's offset on the threshold panel's seek bar as offset plus 300;
                    // manual and restore use the same shift on the other offset bar.
                    offsetSeekBar1.setProgress(eraseView.getOffset() + 300);
                    if (layThresholdSeek.getVisibility() == View.GONE) {
                        layThresholdSeek.setVisibility(View.VISIBLE);
                    } else {
                        layThresholdSeek.setVisibility(View.GONE);
                    }

                    eraseView.setTouchEnabled(true);

                    // Drawing tools clear mainRel's touch listener so zoom gestures stop and the
                    // erase view gets the touches; only the zoom tool sets one.
                    mainRel.setOnTouchListener(null);
                    eraseView.setMODE(2);
                    eraseView.invalidate();
                    return;
                case R.id.iv_Back:
                    this.hideSeekLayers();
                    maskView.setVisibility(View.GONE);
                    this.onBackPressed();
                    return;
                case R.id.iv_Manual:
                    this.hideSeekLayers();
                    resetIconColors();
                    imgManual.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ttManual.setTextColor(getResources().getColor(R.color.colorAccent));


                    maskView.setVisibility(View.GONE);
                    offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                    eraseView.setTouchEnabled(true);
                    mainRel.setOnTouchListener(null);
                    eraseView.setMODE(1);
                    eraseView.invalidate();
                    // hideSeekLayers has just hidden this panel, so this branch always shows it.
                    if (this.layOffsetSeek.getVisibility() == View.GONE) {
                        this.layOffsetSeek.setVisibility(View.VISIBLE);
                    } else {
                        this.layOffsetSeek.setVisibility(View.GONE);
                    }


                    return;
                case R.id.iv_Redo:
                    // Not cancellable, so the user cannot start another action while redo is
                    // pending.
                    final ProgressDialog redoDialog = ProgressDialog.show(this, "", "redoing...", true);
                    redoDialog.setCancelable(false);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The redo itself is posted to the UI thread, because the view is
                                // changed there.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        EraseActivity.eraseView.redo();
                                    }
                                });
                                // The dialog stays up for at least 500 ms; it is dismissed from
                                // this worker thread once the sleep ends.
                                Thread.sleep(500);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            redoDialog.dismiss();
                        }
                    }).start();
                    return;
                // Restore is the only tool that shows the mask view beneath the erase view.
                case R.id.iv_Restore:


                    this.hideSeekLayers();
                    resetIconColors();
                    imgRestore.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ttRestore.setTextColor(getResources().getColor(R.color.colorAccent));

                    maskView.setVisibility(View.VISIBLE);
                    offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                    // As with manual, the panel was just hidden, so it always ends up visible
                    // here.
                    if (this.layOffsetSeek.getVisibility() == View.GONE) {
                        this.layOffsetSeek.setVisibility(View.VISIBLE);
                    } else {
                        this.layOffsetSeek.setVisibility(View.GONE);
                    }
                    eraseView.setTouchEnabled(true);

                    mainRel.setOnTouchListener(null);
                    eraseView.setMODE(4);
                    eraseView.invalidate();
                    return;
                case R.id.iv_Undo:
                    final ProgressDialog progressDialog = ProgressDialog.show(this, "", "undoing...", true);
                    progressDialog.setCancelable(false);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        EraseActivity.eraseView.undo();
                                    }
                                });
                                Thread.sleep(500);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }
                    }).start();
                    return;
                // Zoom turns off touch on the erase view and puts a zoom listener on mainRel, so
                // gestures move the whole layout instead of editing.
                case R.id.iv_Zoom:
                    this.hideSeekLayers();
                    resetIconColors();
                    imgZoom.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ttZoom.setTextColor(getResources().getColor(R.color.colorAccent));

                    maskView.setVisibility(View.GONE);
                    eraseView.setTouchEnabled(false);
                    mainRel.setOnTouchListener(new ZoomTouchListener());
                    eraseView.setMODE(0);
                    eraseView.invalidate();
                    return;
                default:
                    return;
            }
        } else {
            // Assigned to the field, so the delayed runnable below can dismiss it.
            progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
            progressDialog.setCancelable(false);

                // The Handler is created on the UI thread, so after 7000 ms the trimming, file
                // writing and finish all run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        hideSeekLayers();
                        // Starts from the whole final bitmap; it is replaced below only if
                        // something is left to crop to.
                        croppedBitmap = eraseView.getFinalBitmap();

                        Bitmap photoBitmap = croppedBitmap;
                        int left, right, top, bottom;
                        left = top = 0;
                        right = bottom = 0;

                        int height = photoBitmap.getHeight();
                        int width = photoBitmap.getWidth();
                        int smallX = width;
                        int smallY = height;
                        int largeX = 0;
                        int largeY = 0;
                        // bounding box of the non-transparent pixels
                        for (int yy = 0; yy < height; yy++) {
                            for (int xx = 0; xx < width; xx++) {
                                // A pixel counts as content when its ARGB value is not zero, so
                                // only fully transparent black pixels are trimmed.
                                if (photoBitmap.getPixel(xx, yy) != 0) {
                                    if (xx < smallX) smallX = xx;
                                    if (xx > largeX) largeX = xx;
                                    if (yy < smallY) smallY = yy;
                                    if (yy > largeY) largeY = yy;
                                }
                            }
                        }
                        // Turns the extremes into margins. For example, width 10 with content in
                        // columns 2 to 7 gives left 2 and right 10 - 7 - 1 = 2, so resultWidth is
                        // 6.
                        left = smallX;
                        right = width - largeX - 1;
                        top = smallY;
                        bottom = height - largeY - 1;
                        Log.d("gfg", "left:" + left + " right:" + right + " top:" + top +
                                " bottom:" + bottom);


                        // This works out to largeX - smallX + 1, and resultHeight likewise to
                        // largeY - smallY + 1. With nothing left opaque the image stays uncropped.
                        int resultWidth = width - left - right;
                        int resultHeight = height - top - bottom;
                        // With no content, smallX stays at width and largeX at 0, so this check
                        // fails and croppedBitmap stays the full uncropped bitmap.
                        if (largeX >= smallX) {
                            croppedBitmap = Bitmap.createBitmap(photoBitmap, left, top, resultWidth, resultHeight);
                        }


                        if(!fromEdit) {

                            // The file is in the app cache directory and is overwritten on every
                            // save.
                            File temp = new File(getCacheDir(), "CropImage1.jpg");


                            try {
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                // The bitmap is encoded as PNG at quality 100, whatever the file
                                // extension says. If encoding or writing fails, the error is only
                                // logged and the URI below is still returned.
                                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                FileOutputStream fo = new FileOutputStream(temp);
                                fo.write(bytes.toByteArray());
                                fo.flush();
                                fo.close();
                            } catch (Exception e) {
                                Log.i("Photos to Collage", e.getMessage());
                            }

                            maskView.setVisibility(View.GONE);
                            isSaving = false;
                            progressDialog.dismiss();

                            Uri uri = Uri.fromFile(temp);

                            // Result code 16 carries the file URI as a string under newuri.
                            setResult(16,new Intent(EraseActivity.this,SuitSelectorActivity.class).putExtra("newuri",uri.toString()));
                            // The interstitial is shown only when the ad flag equals 1 and an ad
                            // is already loaded; finish is called either way.
                            if(Splash_Activity.adConfig.getIsAdmobEnable() == 1){
                                if(isAdReady()){
                                    showInterstitialAd();
                                }
                            }
                            finish();
                        }else{

                            // Skips the file and the extra, and reports plain RESULT_OK.
                            maskView.setVisibility(View.GONE);
                            isSaving = false;
                            progressDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();


                        }
                    }
                }, 7000);



        }
    }
}
