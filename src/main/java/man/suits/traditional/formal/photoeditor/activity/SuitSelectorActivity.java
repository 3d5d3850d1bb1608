/*
 * Pairs a photo, loaded from the path in the launching intent's data, with a suit drawable picked
 * from the "cat_name" category, and lets the user step through suits, pick one from a grid, and
 * mirror the face or the suit horizontally. Touches on the face view drive four gesture detectors,
 * which update shared scale, rotation and focus fields; onTouch rebuilds the face matrix from
 * those fields. The edit action writes the face to a temp PNG and opens EraseActivity (request
 * 16), whose returned image replaces the face. The save action captures the composed layout into
 * the same temp file and opens ImageEditActivity (request 101). If another app's task is on top
 * when either action runs, the launch is deferred to onResume through awaitingResult and
 * pendingAction.
 */
package man.suits.traditional.formal.photoeditor.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.splash.Splash_Activity;

import unnamed.BitmapUtils;
import unnamed.MoveDetector;
import unnamed.AdBaseActivity;
import unnamed.RotateDetector;
import unnamed.ShoveDetector;

@SuppressWarnings({"ResultOfMethodCallIgnored", "FieldCanBeLocal", "deprecation"})
public class SuitSelectorActivity extends AdBaseActivity implements View.OnTouchListener {

    // Bitmap decoded in onCreate; originalBitmap starts as this same object.
    public Bitmap defaultBitmap;
    // originalBitmap is the unmirrored face shown in faceImage, and onActivityResult replaces it;
    // suitBitmap holds only a mirrored suit built on demand.
    public Bitmap originalBitmap, suitBitmap;
    // mirroredBitmap is a horizontally flipped copy of originalBitmap, rebuilt whenever
    // originalBitmap changes, so the face flip only swaps between two ready bitmaps.
    public Bitmap recycledBitmap,mirroredBitmap;

    public LinearLayout suitViewButton,faceFlipButton,suitFlipButton,editButton;

    public ImageView faceImage,suitImage;

    public GridView suitGrid;

    public ImageView nextButton,previousButton;
    public ImageView backButton,saveButton;

    // Prefix for the suit drawable names: the main image uses suitStyle + "_" + index, the grid
    // thumbnails use suitStyle + index.
    public String suitStyle = "";
    // suitIndex is 1-based and kept between 1 and maxSuitIndex by the next, previous and grid
    // handlers; maxSuitIndex equals the category's suit count.
    public int suitIndex = 1, maxSuitIndex = 0;

    // Static, so the value is shared by all instances of this screen; onCreate resets it to false.
    public static boolean flipped;

    public boolean faceFlipped = false;

    // Points to the same array as suitResIds once the loop in onCreate has run.
    public int[] suitIdsBuffer;
    public int suitCount;

    public Uri savedUri,resultUri;

    // Opacity value in the 0..255 range, written by ShoveListener.
    public int alpha = 255;

    // Point the face image is centred on; starts at the image centre in initTransform and moves by
    // MoveListener's deltas.
    public float focusX = 0.0f, focusY = 0.0f;
    public float pivotX, pivotY;
    // Reused for every touch event: onTouch resets it and rebuilds it from scale, rotation and
    // focus.
    public Matrix matrix = new Matrix();
    // rotation is in degrees; scale is kept within 0.2..10 by ScaleListener.
    public float rotation = 0.0f, scale = 1.0f;
    public ScaleGestureDetector scaleDetector;
    public RotateDetector rotateDetector;
    public MoveDetector moveDetector;
    public ShoveDetector shoveDetector;

    public int imageHeight, imageWidth;

    public ImageView restoreIcon,zoomIcon,autoIcon,manualIcon;
    public TextView restoreLabel,zoomLabel,autoLabel,manualLabel;

    public int screenWidth;

    // Either "editButton" or "savePressed"; onResume reads it to decide which screen a deferred
    // launch opens.
    public String pendingAction;
    public ProgressDialog progressDialog;

    public String categoryName;
    public int[] suitResIds;

    // Set when a launch was deferred because another app was on top; onResume clears it before
    // retrying.
    public boolean awaitingResult = false;

    // Path of the single temp PNG that saveBitmapToTemp overwrites on every call.
    public String tempPath;
    public boolean pendingSave;
    public File tempFile;

    // Sets all four tool icons and labels back to black; each tool handler calls this first and
    // then tints its own pair with colorAccent, so only one tool shows as selected.
    public final void resetTools() {
        manualIcon.setColorFilter(getResources().getColor(R.color.black));
        manualLabel.setTextColor(getResources().getColor(R.color.black));

        autoIcon.setColorFilter(getResources().getColor(R.color.black));
        autoLabel.setTextColor(getResources().getColor(R.color.black));

        restoreIcon.setColorFilter(getResources().getColor(R.color.black));
        restoreLabel.setTextColor(getResources().getColor(R.color.black));

        zoomIcon.setColorFilter(getResources().getColor(R.color.black));
        zoomLabel.setTextColor(getResources().getColor(R.color.black));
    }

    // The drawing-cache copy supplies only the width and height; the returned bitmap is a fresh
    // ARGB_8888 canvas that the view draws itself into.
    public Bitmap captureLayout(){

        View v =  findViewById(R.id.parentimagelayout);
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        v.draw(canvas);

        return result;
    }

    // Looks only at the single top running task: returns true when that task's top activity
    // belongs to a different package, and false when the list is empty.
    public boolean isAnotherAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
        return !appProcesses.isEmpty() && !appProcesses.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    // Only tints the back button and restores its tint after 1000 ms; the back action itself goes
    // through onBackPressed.
    public void backPressed(View view){
        backButton.setColorFilter(Color.parseColor("#1976D2"));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backButton.setColorFilter(Color.parseColor("#424242"));

            }
        },1000);
    }

    // Request 16 is the EraseActivity launch, and it is handled only when the result code is also
    // 16. Request 101 is the ImageEditActivity launch; RESULT_OK there passes RESULT_OK up and
    // closes this screen too.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==16 && resultCode==16){
            Bundle bundle=data.getExtras();
            if (bundle != null) {
                // The edited image arrives as a URI string under "newuri"; with no extras,
                // resultUri keeps its earlier value, which is the temp file written before the
                // launch.
                resultUri = Uri.parse(bundle.getString("newuri"));
            } else {
                Toast.makeText(this,"Image is empty",Toast.LENGTH_SHORT).show();
            }


            InputStream imageStream= null;
            try {
                imageStream = getContentResolver().openInputStream(resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            originalBitmap= BitmapFactory.decodeStream(imageStream);
            try {
                if (imageStream != null) imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The mirror is rebuilt so a later face flip shows the new image, and faceFlipped is
            // cleared because faceImage now shows the unmirrored bitmap.
            mirroredBitmap =mirrorBitmap(originalBitmap,2);
            faceImage.setImageBitmap(originalBitmap);
            faceFlipped=false;

        }

        if(requestCode == 101 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    // Back handling is delegated to backHandler.
    @Override
    public void onBackPressed() {
        backHandler.handle();
    }

    // Sets up the screen, loads the face from the intent, builds the suit resource table for the
    // chosen category and wires every button; initTransform must run before any touch, because
    // onTouch uses the detectors it creates.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suit_selector);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

           // Ads are initialised and loaded before the views are bound.
           initAdSdk(this);
            loadAds();


        restoreIcon = findViewById(R.id.image_restore);
        restoreLabel = findViewById(R.id.ttrestore);

        zoomIcon = findViewById(R.id.image_zoom);
        zoomLabel = findViewById(R.id.ttzoom);

        autoIcon = findViewById(R.id.image_auto);
        autoLabel = findViewById(R.id.ttauto);

        manualIcon = findViewById(R.id.image_manual);
        manualLabel = findViewById(R.id.tt_manual);

        // Screen width in pixels; the grid adapter fits each thumbnail inside half of this.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        faceImage = findViewById(R.id.faceimage);
        suitImage = findViewById(R.id.suitimage);

        previousButton = findViewById(R.id.previoussuit);
        nextButton = findViewById(R.id.nextsuit);

        faceFlipButton = findViewById(R.id.faceflipbutton);
        suitFlipButton = findViewById(R.id.suitflipbutton);
        editButton = findViewById(R.id.editbutton);

        backButton = findViewById(R.id.backbutton);
        saveButton = findViewById(R.id.savebutton);

        suitGrid = findViewById(R.id.suitgridview);

        suitViewButton = findViewById(R.id.suitviewbutton);

        resetTools();

        Intent intent = getIntent();
        // The intent's data URI is treated as a file path, so the image is read from the file
        // system rather than through a content resolver.
        final String picURI = intent.getData().getPath();

        String newURI = new File(picURI).getAbsolutePath();

        // The face is decoded through BitmapUtils, which is given the size pair 720 by 720 and the
        // file path.
        defaultBitmap = BitmapUtils.loadScaledBitmap(new int[]{720, 720}, newURI);

        originalBitmap =defaultBitmap;

        // Whichway 2 is a horizontal mirror.
        mirroredBitmap =mirrorBitmap(originalBitmap,2);

        faceImage.setImageBitmap(originalBitmap);

        faceFlipped = false;
        flipped = false;

        // Suit 1 is shown first, so there is nothing before it.
        previousButton.setVisibility(View.INVISIBLE);

        // Sizes the face transform from the loaded bitmap and attaches the touch listener to the
        // face view.
        initTransform(originalBitmap.getWidth(), originalBitmap.getHeight());

        categoryName = getIntent().getStringExtra("cat_name");

        // Picks the drawable prefix and the number of suits: formal has 31, traditional 25, jacket
        // 15, and blazer or any other name 21.
        switch (categoryName) {
            case "formal":
                this.suitStyle = "formal";
                suitCount = 31;
                break;
            case "traditional":
                this.suitStyle = "traditional";
                suitCount = 25;
                break;
            case "jacket":
                this.suitStyle = "jacket";
                suitCount = 15;
                break;
            case "blazer":
            default:
                this.suitStyle = "blazer";
                suitCount = 21;
                break;
        }

        maxSuitIndex = suitCount;

        suitGrid.setAdapter(null);

        suitResIds = new int[maxSuitIndex];

        // Loop runs 1..N and writes slot i-1, so for blazer, slot 0 holds the id of "blazer1" and
        // slot 20 the id of "blazer21"; getIdentifier gives 0 for a missing name.
        for (int i = 1; i <= suitResIds.length; i++) {
            suitIdsBuffer = suitResIds;
            suitIdsBuffer[i - 1] = getResources().getIdentifier(suitStyle + i, "drawable", getPackageName());
        }

        // The adapter reads suitResIds, so it is set only after the table is filled.
        suitGrid.setAdapter(new SuitGridAdapter(this));

        suitImage.setImageResource(getResources().getIdentifier(suitStyle + "_" + suitIndex, "drawable", getPackageName()));

        // Steps back one suit. Reaching 1 hides this button, and any index below the maximum shows
        // next again; with 21 suits, going back from 21 to 20 makes next visible.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suitIndex--;
                suitImage.setImageResource(getResources().getIdentifier(suitStyle + "_" + suitIndex, "drawable", getPackageName()));
                // The new suit is shown unflipped.
                flipped = false;
                if (suitIndex == 1) {
                    previousButton.setVisibility(View.INVISIBLE);
                    suitImage.setImageResource(getResources().getIdentifier(suitStyle + "_" + 1, "drawable", getPackageName()));
                }
                if (suitIndex < maxSuitIndex) {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mirror of the previous handler: reaching maxSuitIndex hides next, and any index above 1
        // shows previous.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suitIndex++;
                suitImage.setImageResource(getResources().getIdentifier(suitStyle + "_" + suitIndex, "drawable", getPackageName()));
                flipped = false;
                if (suitIndex == maxSuitIndex) {
                    nextButton.setVisibility(View.INVISIBLE);
                    suitImage.setImageResource(getResources().getIdentifier(suitStyle + "_" + maxSuitIndex, "drawable", getPackageName()));
                }
                if (suitIndex > 1) {
                    previousButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Toggles the grid, but only INVISIBLE counts as hidden, so any other visibility state
        // makes the grid INVISIBLE.
        suitViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTools();
                manualIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                manualLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                if (suitGrid.getVisibility()==View.INVISIBLE) {
                    suitGrid.setVisibility(View.VISIBLE);
                } else {
                    suitGrid.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Grid position 0 maps to suit 1. Unlike next and previous, this keeps the current flip
        // state and mirrors the newly chosen suit when flipped is set.
        suitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                suitIndex = position+1;

                int suitResId = getResources().getIdentifier(suitStyle + "_" + suitIndex, "drawable", getPackageName());

                if(flipped){
                    suitBitmap = BitmapFactory.decodeResource(getResources(),suitResId);
                    suitBitmap = mirrorBitmap(suitBitmap,2);
                    suitImage.setImageBitmap(suitBitmap);
                }else{
                    suitImage.setImageResource(suitResId);
                }

                suitGrid.setVisibility(View.INVISIBLE);

                // Arrow visibility after a pick: suit 1 hides previous, the last suit hides next
                // and shows previous, and any middle suit shows both.
                if (suitIndex == 1)
                    previousButton.setVisibility(View.INVISIBLE);
                else if (suitIndex == maxSuitIndex) {
                    nextButton.setVisibility(View.INVISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                } else
                    previousButton.setVisibility(View.VISIBLE);

                if (suitIndex != maxSuitIndex)
                    nextButton.setVisibility(View.VISIBLE);
            }
        });

        // Switches faceImage between the two precomputed bitmaps without decoding anything.
        faceFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTools();
                autoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                autoLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                suitGrid.setVisibility(View.INVISIBLE);
                if(faceFlipped){
                    faceImage.setImageBitmap(originalBitmap);
                    faceFlipped=false;
                }else{
                    faceImage.setImageBitmap(mirroredBitmap);
                    faceFlipped=true;
                }
            }
        });

        // Unflipping reloads the drawable by id; flipping decodes the drawable afresh and mirrors
        // it into suitBitmap on every press.
        suitFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTools();
                restoreIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                restoreLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                suitGrid.setVisibility(View.INVISIBLE);

                if(flipped){
                    Resources resources = getResources();
                    suitImage.setImageResource(resources.getIdentifier(suitStyle+"_"+suitIndex,"drawable",getPackageName()));
                    flipped=false;
                }else{
                    int suitResId = getResources().getIdentifier(suitStyle + "_" + suitIndex, "drawable", getPackageName());
                    suitBitmap = BitmapFactory.decodeResource(getResources(),suitResId);
                    suitBitmap = mirrorBitmap(suitBitmap,2);
                    suitImage.setImageBitmap(suitBitmap);
                    flipped=true;
                }
            }
        });

        // Records "editButton" so that onResume can repeat this launch if it has to be deferred.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTools();
                zoomIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                zoomLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                pendingAction = "editButton";
                suitGrid.setVisibility(View.INVISIBLE);

                progressDialog= ProgressDialog.show(SuitSelectorActivity.this,"Please Wait","Image is processing");

                // Work runs 1000 ms later on the main thread, while the progress dialog is
                // showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap faceBitmap;
                        if (faceFlipped) {
                            faceBitmap = mirroredBitmap;
                        } else {
                            faceBitmap = originalBitmap;
                        }
                        // Saves whichever face is currently shown, mirrored or not, so
                        // EraseActivity receives what the user sees.
                        resultUri = saveBitmapToTemp(faceBitmap);
                        try {
                            // If another app is on top, nothing is launched now and the temp file is
                            // kept: onResume launches it when this screen is back.
                            if (isAnotherAppForeground(SuitSelectorActivity.this)) {
                                awaitingResult = true;
                            } else {
                                pendingSave=false;
                                // EraseActivity receives the image through its static
                                // croppedBitmap field, read back from the temp file, plus the suit
                                // category and index as extras.
                                EraseActivity.croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                                Log.e("suitdebug", "run: "+ EraseActivity.croppedBitmap);
                                Intent intent = new Intent(SuitSelectorActivity.this, EraseActivity.class);
                                intent.putExtra("categoryName", suitStyle);
                                intent.putExtra("suit_serial", suitIndex);
                                startActivityForResult(intent, 16);
                            }
                        } catch (Exception e) {
                            Log.e("suitdebug", "run: "+e.toString());
                            e.printStackTrace();
                        }
                        // Runs after both branches and after any caught exception, so the dialog
                        // never stays open.
                        progressDialog.dismiss();
                    }
                }, 1000);
            }
        });
    }

    //SaveTempBitmap
    public Uri saveBitmapToTemp(Bitmap inputBitmap) {
        // Writes the bitmap as a lossless PNG into a fixed temp folder on external storage and
        // returns a file URI. It returns null for a null or recycled bitmap, when the file cannot
        // be opened, or when compression fails or throws.
        FileOutputStream fileOutputStream = null;

        if (inputBitmap != null && !inputBitmap.isRecycled()) {
            File folder = new File(Environment.getExternalStorageDirectory() + "/ManFashionPhotoSuit/Temp");
            folder.mkdirs();
            String imageName = "Temp";
            String imageFileName = "%s_%d.png";
            // The format "%s_%d.png" with "Temp" and 100 gives "Temp_100.png", so each call
            // replaces the previous temp image.
            tempFile = new File(folder, String.format(imageFileName, imageName, 100));
            tempPath = tempFile.getPath();

            if (tempFile.exists()) {
                if (tempFile.delete()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                fileOutputStream = new FileOutputStream(tempFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            try {
                // compress returns false when it cannot encode; the stream is closed before that
                // result is checked.
                boolean written = inputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                if (!written) return null;
            } catch (Exception e) {
                return null;
            }
            return Uri.fromFile(tempFile.getAbsoluteFile());
        }
        return null;
    }

    // Frees the four held bitmaps and clears the app cache directory. Because originalBitmap
    // starts as the same object as defaultBitmap, recycling one also recycles the other until
    // onActivityResult replaces originalBitmap.
    @Override
    public void onDestroy() {
        Runtime.getRuntime().gc();

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (suitBitmap != null) {
            suitBitmap.recycle();
            suitBitmap = null;
        }
        if (mirroredBitmap != null) {
            mirroredBitmap.recycle();
            mirroredBitmap = null;
        }
        if (recycledBitmap != null) {
            recycledBitmap.recycle();
            recycledBitmap = null;
        }

        // deleteRecursive also removes the cache directory itself; any exception is ignored so
        // that teardown still reaches super.onDestroy.
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception ignored) {
        }


        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    // Retries a deferred edit or save launch once when this screen comes back.
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so if another app is still on top, the pending
        // launch is dropped rather than retried again.
        if (awaitingResult) {
            awaitingResult = false;
            try {
                if (!isAnotherAppForeground(this)) {
                    // The edit path opens EraseActivity for request 16 and returns. The save path
                    // below uses startActivity, so its result never reaches onActivityResult.
                    if (pendingAction.equals("editButton")) {
                        EraseActivity.croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        Intent intent = new Intent(this, EraseActivity.class);
                        intent.putExtra("categoryName", suitStyle);
                        intent.putExtra("suit_serial", suitIndex);
                        startActivityForResult(intent, 16);
                        return;
                    }
                    Intent intent = new Intent(this, ImageEditActivity.class);
                    intent.putExtra("saveduri", savedUri.toString());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Feeds the suit grid one thumbnail per entry in suitResIds; position is used as both the item
    // and the id.
    public class SuitGridAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater = null;
        public Bitmap decodedBitmap;

        public SuitGridAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {

            Log.e("suitdebug", "getCount: "+suitResIds.length);
            return (suitResIds.length);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when available. Each call decodes the full drawable again and keeps
         * only the last result in decodedBitmap.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View cellView = convertView;
            if (cellView == null) {
                this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                cellView = this.inflater.inflate(R.layout.bgimagegridobject, null);
            }

            ImageView imageView = cellView.findViewById(R.id.gridimage);

            decodedBitmap = BitmapFactory.decodeResource(getResources(), suitResIds[position]);

            // Fits each thumbnail inside a square half the screen wide; if scaling throws, the
            // unscaled bitmap is shown instead.
            try {
                decodedBitmap = scaleBitmapToFit(decodedBitmap, screenWidth / 2, screenWidth / 2);
            } catch (Exception ignored) {
            }

            imageView.setImageBitmap(decodedBitmap);
            return cellView;
        }
    }

    // Fed by shoveDetector from onTouch; returns true for every event.
    public class ShoveListener extends ShoveDetector.Listener {
        @Override
        public boolean onShove(ShoveDetector detector) {
            float change = alpha;
            change += (detector.prevAverageY - detector.currAverageY);
            alpha = (int) change;
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            alpha = 255;
            return true;
        }
    }

    // Depth-first delete: children go first, then the directory. It stops at the first failure,
    // returns false and leaves the remaining entries in place. A null argument, or an entry that
    // is neither a file nor a directory, also gives false.
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else {
            return fileOrDirectory != null && fileOrDirectory.isFile() && fileOrDirectory.delete();
        }
    }

    // Records "savePressed" for onResume, tints the save button, and after 1000 ms captures the
    // composed layout and opens ImageEditActivity.
    public void savePressed(View view){
        pendingAction = "savePressed";
        saveButton.setColorFilter(Color.parseColor("#1976D2"));

        progressDialog= ProgressDialog.show(SuitSelectorActivity.this,"Please Wait","Image is Processing");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                saveButton.setColorFilter(Color.parseColor("#424242"));

                Bitmap finalBitmap = captureLayout();
                // The composite goes into the same Temp_100.png file that the edit path uses.
                savedUri =  saveBitmapToTemp(finalBitmap);
                try {
                    if (isAnotherAppForeground(SuitSelectorActivity.this)) {
                        awaitingResult = true;
                    } else {
                        pendingSave=false;
                        // If saving returned null, savedUri.toString() throws; the catch below
                        // logs it, so no screen opens, and the dialog is still dismissed.
                        Intent intent = new Intent(SuitSelectorActivity.this, ImageEditActivity.class);
                        intent.putExtra("saveduri", savedUri.toString());
                        startActivityForResult(intent,101);
                        // The interstitial is shown only when the config flag is 1 and an ad has
                        // finished loading.
                        if (Splash_Activity.adConfig.getIsAdmobEnable() ==1 && isInterstitialLoaded()){
                            showInterstitial();}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        },1000);

    }


    // Rebuilds the scan path from the temp folder and the name after the last "/". For example,
    // "/x/Temp/Temp_100.png" gives "Temp_100.png". Once the scan completes, it deletes the media
    // entry if one was returned, then the file.
    public void scanAndDeleteTemp(final Context context, String path, final File file) {
        final String fileName = path.substring(path.lastIndexOf("/") + 1);
        Log.i("fpath",fileName);

         try {
            MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().toString() + "/ManFashionPhotoSuit/Temp/" + fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (uri != null) {
                        context.getContentResolver().delete(uri, null, null);
                    }
                    file.delete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        }


    // Whichway 1 flips vertically (Y scaled by -1), 2 flips horizontally (X scaled by -1), and any
    // other value returns null without creating a bitmap.
    public static Bitmap mirrorBitmap(Bitmap bitmap, int whichWay) {

        Bitmap outputBitmap = null;

        Matrix mirrorMatrix = new Matrix();
        switch (whichWay) {
            case 1:
                mirrorMatrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                mirrorMatrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return outputBitmap;
        }
        // Filtering is on; the result is a new bitmap the same size as the input.
        outputBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirrorMatrix, true);
        return outputBitmap;
    }

    // Centres the focus on the image and applies the first matrix with the current scale. It also
    // attaches this activity as the face view's touch listener and creates the four detectors that
    // onTouch requires.
    public void initTransform(int imageWidth, int imageHeight) {
        matrix.reset();

        focusX = imageWidth / 2.0f;
        focusY = imageHeight / 2.0f;

        System.out.println("##### mFocusX : ++++ " + focusX + " mFocusY : ++++ " + focusY);

        ImageView faceView = this.findViewById(R.id.faceimage);
        faceView.setOnTouchListener(this);

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        System.out.println("##### " + this.imageWidth + " mFocusY : ++++ " + this.imageHeight);
        pivotX = scale * this.imageWidth / 2.0f;
        pivotY = scale * this.imageHeight / 2.0f;

        matrix.reset();
        matrix.postScale(scale, scale);

        // The offset is size * scale / 2.5, not / 2. For a 720 by 720 image at scale 1, the focus
        // is 360 and the translation is 360 - 288 = 72 on each axis.
        matrix.postTranslate(focusX - (this.imageWidth * scale / 2.5F), focusY - (this.imageHeight * scale / 2.5F));

        faceView.setImageMatrix(matrix);

        System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "New x" + (focusX - pivotX) + "New Y:" + (focusY - pivotY));
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        rotateDetector = new RotateDetector(getApplicationContext(), new RotateListener());
        moveDetector = new MoveDetector(getApplicationContext(), new MoveListener());
        shoveDetector = new ShoveDetector(getApplicationContext(), new ShoveListener());
    }

    // Multiplies scale by each pinch step and clamps it to 0.2..10; for example, 9 × 1.5 = 13.5
    // becomes 10.
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            scale = Math.max(0.2f, Math.min(scale, 10.0f));

            return true;
        }
    }

    // Adds the change in the angle of the line between the two fingers, in degrees. A vector at
    // (1,0) moving to (0,1) changes the angle by +90, so rotation grows by 90.
    public class RotateListener extends RotateDetector.Listener {
        @Override
        public boolean onRotate(RotateDetector detector) {
            rotation -= Math.toDegrees((Math.atan2(detector.prevFingerDiffY, detector.prevFingerDiffX) - Math.atan2(detector.currFingerDiffY, detector.currFingerDiffX)));
            return true;
        }
    }

    // Shifts the focus point by the detector's per-event delta, so drags accumulate in focusX and
    // focusY.
    public class MoveListener extends MoveDetector.Listener {
        @SuppressWarnings("UnnecessaryLocalVariable")
        @Override
        public boolean onMove(MoveDetector detector) {
            PointF d = detector.focusDelta;
            focusX += d.x;
            focusY += d.y;
            return true;
        }
    }

    // Every event goes to all four detectors before the matrix is rebuilt, so scale, rotate, move
    // and shove can all act within one gesture.
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        shoveDetector.onTouchEvent(event);

        // Rebuild the face transform from the current scale, rotation and focus point
        matrix.reset();
        matrix.postScale(scale, scale);
        // Rotates about the scaled image centre. At scale 2 with a 720-pixel-wide image, the pivot
        // x is 720 and the following translation subtracts 576 from focusX.
        matrix.postRotate(rotation, scale * imageWidth / 2, scale * imageHeight / 2);
        matrix.postTranslate(focusX - (scale * imageWidth / 2.5F), focusY - (scale * imageHeight / 2.5F));

        ImageView faceView = (ImageView) view;
        faceView.setImageMatrix(matrix);
        // Returning true consumes the whole gesture, so the face view keeps receiving the move
        // events that follow the first touch.
        return true;
    }

    // Keeps the aspect ratio and fits the bitmap inside width by height. For example, 1000×500
    // into 360×360 gives ratios 0.36 and 0.72; the smaller is used, so the result is 360×180.
    public Bitmap scaleBitmapToFit(Bitmap original, int width, int height) {
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        float destinationWidth = width;
        float destinationHeight = height;

        // When the size already matches, the ratios are skipped and the bitmap is requested at its
        // own size.
        if (originalHeight != height || originalWidth != width) {
            // Scale factor: the smaller ratio keeps the whole image inside the target size
            float widthRatio = (float) width / (float) originalWidth;
            float scaleFactor = (float) height / (float) originalHeight;
            if (widthRatio < scaleFactor) {
                scaleFactor = widthRatio;
            }
            destinationWidth = (float) originalWidth * scaleFactor;
            destinationHeight = (float) originalHeight * scaleFactor;
        }

        // The float sizes are truncated to int, so a fractional size rounds down.
        return Bitmap.createScaledBitmap(original, (int) destinationWidth, (int) destinationHeight, true);
    }

}
