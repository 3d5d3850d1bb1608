/*
 * Loads the picture named by the "saveduri" intent extra and lets the user edit it through bottom
 * tool panels, then saves a flattened JPEG. Brightness and contrast are color filters on
 * imageView, which the done_cont button bakes into a new bitmap. Effects re-render originalBitmap
 * through a GPUImage lookup filter. Stickers, frames and text all become StickerViews in
 * stickerContainer, listed in stickerViews, with activeSticker the one in edit. Saving captures
 * mainFrame on the UI thread, then crops and writes the file in the background, then opens
 * SaveActivity; an OK result from it finishes this activity with OK.
 */
package man.suits.traditional.formal.photoeditor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.splash.Splash_Activity;
import man.suits.traditional.formal.photoeditor.views.HorizontalListView;

import me.grantland.widget.AutofitTextView;

import unnamed.BrightnessSeekListener;
import unnamed.BitmapUtils;
import unnamed.ColorAdapter;
import unnamed.EffectAdapter;
import unnamed.StickerView;
import unnamed.FontAdapter;
import unnamed.StickerAdapter;
import unnamed.FrameAdapter;
import unnamed.FrameItem;
import unnamed.DeselectListener;
import unnamed.ImageTouchListener;
import unnamed.AdBaseActivity;
import unnamed.TextStickerListener;
import unnamed.MainFrameClickListener;
import unnamed.FrameClickListener;
import unnamed.DebugLog;
import unnamed.StickerClickListener;
import unnamed.EffectLayoutListener;
import unnamed.StickerHolder;
import unnamed.ContrastSeekListener;

/**
 * All editor state lives in public fields of this activity, and the listener objects built in
 * onCreate are each handed this activity.
 */
public class ImageEditActivity extends AdBaseActivity implements View.OnClickListener {
    /**
     * Static, so the path outlives this instance. saveBitmap sets it before writing and sets it
     * back to null if writing fails; SaveImageTask.onPostExecute reads it to choose between the
     * error toast and SaveActivity.
     */
    public static String savedPath;
    /**
     * Static holder for the image being saved: the full mainFrame capture after onPreExecute, then
     * the cropped result after doInBackground.
     */
    public static Bitmap savedBitmap;
    public ArrayList<FrameItem> frameItems;
    public RelativeLayout mainFrame;
    public ImageView imageView;
    public ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Every StickerView placed in stickerContainer is appended here, whether it comes from text, a
     * frame or a sticker. onDelete removes it again, and onTop moves it to the end of this list.
     */
    public ArrayList<View> stickerViews = new ArrayList<>();
    public StickerAdapter stickerAdapter;
    public ArrayList<Object> stickerObjects = new ArrayList<>();
    public FrameAdapter frameAdapter;
    public FrameLayout stickerContainer;
    /**
     * Resource id most recently passed to addSticker.
     */
    public int stickerResId;
    public GPUImageView gpuImageView;
    public ArrayList<View> textViews = new ArrayList<>();
    public HorizontalListView frameList;
    public HorizontalListView stickerList;
    public Uri sourceUri;
    public EditText textInput;
    public RecyclerView fontList;
    public AutofitTextView textPreview;
    public Animation slideAnimation;
    public ImageView frameIcon, effectIcon, textIcon, brightnessIcon, doneContButton, circleButton, alignButton;
    public ImageView frameImage, changeFontButton, changeTextButton, stickerIcon, closeContButton, changeColorButton;
    public TextView frameLabel, effectLabel, textLabel, brightnessLabel, stickerLabel;
    public Dialog textDialog;
    public LinearLayout effectTab, frameTab;
    public LinearLayout bottomLayout, brightnessLayout, frameLayout, contLayout, stickerLayout, effectLayout;
    public RelativeLayout textLayout;
    public String[] effectPaths;
    public RecyclerView effectList;
    public EffectAdapter effectAdapter;
    /**
     * Identity 4x5 color matrix in row-major order. setBrightness overwrites only indices 4, 9 and
     * 14, the red, green and blue offset columns, so the alpha row stays unchanged. The array is
     * shared and mutated, so each call replaces the previous offsets.
     */
    public float[] colorMatrixValues = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    public SeekBar brightSeekBar, contrastSeekBar;
    /**
     * Takes the current sticker out of edit mode but keeps the activeSticker reference. Before the
     * first sticker is added, activeSticker is null and this does nothing.
     */
    public DeselectListener selectionListener = new DeselectListener() {
        @Override
        public void onDeselect() {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
        }
    };
    /**
     * Result of the last done_cont bake. It is only shown in imageView; effects and close_cont go
     * back to originalBitmap instead.
     */
    public Bitmap filteredBitmap;
    /**
     * Decoded once from sourceUri in onCreate. Effects are always rendered from it, close_cont
     * restores it, and its size is the size given to stickerContainer.
     */
    public Bitmap originalBitmap;
    public String currentText;
    public String[] fontPaths;
    /**
     * Each position matches the index ColorAdapter reports on click. Every entry reaches
     * Color.parseColor through applyTextStyle, so entries must stay in a form it accepts, such as
     * #RRGGBB or #AARRGGBB.
     */
    public String[] colorPalette = new String[]{
            "#ffffff", "#ffff8a80", "#ffff5252", "#ffff1744", "#ffd50000",
            "#ffb388ff", "#ff7c4dff", "#ff651fff", "#ff6200ea",
            "#ff84ffff", "#ff18ffff", "#ff00e5ff", "#ff00b8d4",
            "#ffb9f6ca", "#ff69f0ae", "#ff00e676", "#ff00c853",
            "#ffffff8d", "#ffffff00", "#ffffea00", "#ffffd600", "#ffff9e80",
            "#ffff6e40", "#ffff3d00", "#ffdd2c00", "#ffff80ab", "#ffff4081",
            "#fff50057", "#ffc51162", "#ff84ffff", "#ff18ffff", "#ff00e5ff",
            "#ff00b8d4", "#fff4ff81", "#ffeeff41", "#ffc6ff00", "#ffaeea00",
            "#ffa7ffeb", "#ff64ffda", "#ff1de9b6", "#ff00bfa5", "#ff757575",
            "#ff616161", "#ff424242", "#ff212121"};
    /**
     * applyEffect treats any name containing this value as "no effect" and renders with a
     * pass-through filter.
     */
    public String currentEffectName = "thumb_effect_00001";
    /**
     * The one sticker that setActiveSticker last put into edit mode; it is null until the first
     * sticker, frame or text is added.
     */
    public StickerView activeSticker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        analytics = FirebaseAnalytics.getInstance(this);
        initAds();
        loadInterstitialAd();

        // Requires the launching intent to carry the image URI as a String extra under "saveduri".
        sourceUri = Uri.parse(getIntent().getStringExtra("saveduri"));
        mainFrame = findViewById(R.id.main_frm);
        mainFrame.setOnClickListener(new MainFrameClickListener(this));

        stickerContainer = findViewById(R.id.fl_sticker);

        brightSeekBar = findViewById(R.id.seek_bright);
        brightSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        /*bottom Panel*/
        bottomLayout = findViewById(R.id.ll_bottom);

        /*brightness Panel*/
        brightnessLayout = findViewById(R.id.ll_brightness);

        /*Frame Panel*/
        frameImage = findViewById(R.id.iv_frm);
        frameLayout = findViewById(R.id.ll_frame);
        // Initializing Content List
        frameItems = new ArrayList<FrameItem>();
        // Each FrameItem pairs two drawable ids. The order of this list is the position order
        // FrameAdapter and FrameClickListener work with.
        frameItems.add(new FrameItem(R.drawable.b1, R.drawable.bkground_1));
        frameItems.add(new FrameItem(R.drawable.b2, R.drawable.bkground_2));
        frameItems.add(new FrameItem(R.drawable.b3, R.drawable.bkground_3));
        frameItems.add(new FrameItem(R.drawable.b4, R.drawable.bkground_4));
        frameItems.add(new FrameItem(R.drawable.b5, R.drawable.bkground_5));
        frameItems.add(new FrameItem(R.drawable.b6, R.drawable.bkground_6));
        frameItems.add(new FrameItem(R.drawable.b7, R.drawable.bkground_7));
        frameItems.add(new FrameItem(R.drawable.b8, R.drawable.bkground_8));
        frameItems.add(new FrameItem(R.drawable.b9, R.drawable.bkground_9));
        frameItems.add(new FrameItem(R.drawable.b11, R.drawable.bkground_11));
        frameItems.add(new FrameItem(R.drawable.b12, R.drawable.bkground_12));
        frameItems.add(new FrameItem(R.drawable.b13, R.drawable.bkground_13));
        frameItems.add(new FrameItem(R.drawable.b14, R.drawable.bkground_14));
        frameItems.add(new FrameItem(R.drawable.b15, R.drawable.bkground_15));
        frameItems.add(new FrameItem(R.drawable.b16, R.drawable.bkground_16));
        frameList = findViewById(R.id.hlv_frame);
        frameAdapter = new FrameAdapter(this, frameItems);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new FrameClickListener(this));

        /*Sticker Panel*/
        stickerLayout = findViewById(R.id.ll_sticker);
        stickerList = findViewById(R.id.hlv_sticker);
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new StickerClickListener(this));

        /*Effect Panel*/
        effectLayout = findViewById(R.id.ll_effect);
        effectList = findViewById(R.id.hlv_effect);
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        try {
            // If listing the assets fails, effectPaths stays null and the whole effect setup below
            // is skipped.
            effectPaths = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (effectPaths != null) {
            List<String> paths = new ArrayList<>();
            // Keeps only names containing "thumb_" and prefixes the folder. For example,
            // "thumb_effect_00002.jpg" and "effect_00002.png" become the single entry
            // "effects/thumb_effect_00002.jpg".
            for (String path : effectPaths) {
                if (path.contains("thumb_")) {
                    paths.add("effects/" + path);
                }
            }
            effectPaths = paths.toArray(new String[paths.size()]);

            // The listener is attached only when the asset listing succeeded, so it can rely on
            // effectPaths being non-null.
            effectList.getViewTreeObserver().addOnGlobalLayoutListener(new EffectLayoutListener(this));
        }

        /*Contrast Panel*/
        contLayout = findViewById(R.id.ll_cont);
        contrastSeekBar = findViewById(R.id.seek_cont);
        contrastSeekBar.setOnSeekBarChangeListener(new ContrastSeekListener(this));

        brightnessIcon = findViewById(R.id.iv2);
        textIcon = findViewById(R.id.iv3);
        stickerIcon = findViewById(R.id.iv4);
        frameIcon = findViewById(R.id.iv6);
        effectIcon = findViewById(R.id.iv7);

        brightnessLabel = findViewById(R.id.tv2);
        textLabel = findViewById(R.id.tv3);
        stickerLabel = findViewById(R.id.tv4);
        frameLabel = findViewById(R.id.tv6);
        effectLabel = findViewById(R.id.tv7);

        frameTab = findViewById(R.id.iv_frame);
        frameTab.setOnClickListener(this);
        closeContButton = findViewById(R.id.close_cont);
        closeContButton.setOnClickListener(this);
        doneContButton = findViewById(R.id.done_cont);
        doneContButton.setOnClickListener(this);
        effectTab = findViewById(R.id.iv_effect);
        effectTab.setOnClickListener(this);
        gpuImageView = findViewById(R.id.gpuview);
        try {
            // On IOException originalBitmap stays null, so the editor says so and closes.
            originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), sourceUri);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            finish();
        }
        imageView = findViewById(R.id.iv_img);

        // If loading failed above, originalBitmap is null at this point, and later uses of its
        // size would throw.
        imageView.setImageBitmap(originalBitmap);
        imageView.setOnTouchListener(new ImageTouchListener());

        // The text dialog is built once and reused. The iv_text case of onClick resets its text,
        // alignment, shadow and style each time it opens.
        textDialog = new Dialog(this, R.style.customDialog);
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imgClose = textDialog.findViewById(R.id.close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
        ImageView imgDone = textDialog.findViewById(R.id.done);
        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Done handler reads the text as shown in the preview. When it is empty, no
                // sticker is made and the dialog only closes.
                currentText = textPreview.getText().toString();
                if (!currentText.equals("")) {
                    // The sticker bitmap is taken from the preview as drawn, so it keeps the
                    // color, font, gravity and shadow currently set on textPreview.
                    textPreview.setDrawingCacheEnabled(true);
                    textPreview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap b = Bitmap.createBitmap(textPreview.getDrawingCache());

                    // Deselects first, so the old sticker leaves edit mode before setActiveSticker
                    // puts the new one into it.
                    selectionListener.onDeselect();

                    final StickerView sticker = new StickerView(ImageEditActivity.this);
                    sticker.setBitmap(b);
                    sticker.setOperationListener(new TextStickerListener(ImageEditActivity.this, sticker));
                    // Sizes the sticker container to the original image's pixel size and centers
                    // it. addSticker does the same, while addFrame uses the imageView height
                    // instead.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    stickerContainer.setLayoutParams(params);
                    stickerContainer.addView(sticker);
                    stickerViews.add(sticker);
                    setActiveSticker(sticker);
                }
                textDialog.dismiss();
            }
        });
        textLayout = textDialog.findViewById(R.id.rltext);
        fontList = textDialog.findViewById(R.id.rvtext);
        textPreview = textDialog.findViewById(R.id.afltext);
        textInput = textDialog.findViewById(R.id.edtext);
        changeFontButton = textDialog.findViewById(R.id.ivchangefont);
        changeTextButton = textDialog.findViewById(R.id.ivchangetext);
        changeColorButton = textDialog.findViewById(R.id.ivchangecolor);
        // Switches the dialog back from the font or color list to typing, and asks for the soft
        // keyboard on the input.
        changeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) ImageEditActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The same asset path that the iv_text case passes to applyTextStyle as the default
        // preview font.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font15.ttf"));
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every edit into the preview, which is what the Done handler captures.
                textPreview.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        changeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard(ImageEditActivity.this);
                // Font and color lists share the one fontList RecyclerView, so each button
                // installs its own layout manager and adapter, replacing the other's.
                fontList.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFonts();
            }
        });
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard(ImageEditActivity.this);
                fontList.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(colorPalette, ImageEditActivity.this);
                fontList.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        String color = colorPalette[position];
                        // Passes empty font and text, so only the preview color changes.
                        applyTextStyle(color, "", "");
                    }
                });
            }
        });

        alignButton = textDialog.findViewById(R.id.ivalign);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the alignment state as an Integer and cycles 1 → 2 → 3 → 1: center
                // becomes left, left becomes right, right becomes center. The iv_text case resets
                // it to 1, center.
                if (alignButton.getTag().equals(1)) {
                    textPreview.setGravity(Gravity.LEFT);
                    alignButton.setImageResource(R.drawable.left_align);
                    alignButton.setTag(2);
                } else if (alignButton.getTag().equals(2)) {
                    textPreview.setGravity(Gravity.RIGHT);
                    alignButton.setImageResource(R.drawable.right_align);
                    alignButton.setTag(3);
                } else if (alignButton.getTag().equals(3)) {
                    textPreview.setGravity(Gravity.CENTER);
                    alignButton.setImageResource(R.drawable.center_align);
                    alignButton.setTag(1);
                }
            }
        });
        circleButton = textDialog.findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 means no shadow and tag 1 means a black shadow of radius 1.6 offset by
                // 4,4. Setting radius 0 turns the shadow off again.
                if (circleButton.getTag().equals(0)) {
                    circleButton.setImageResource(R.drawable.iccriclepressed);
                    circleButton.setTag(1);
                    textPreview.setShadowLayer(1.6f, 4f, 4f, Color.BLACK);
                } else if (circleButton.getTag().equals(1)) {
                    circleButton.setTag(0);
                    circleButton.setImageResource(R.drawable.iccircle);
                    textPreview.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                }
            }
        });
    }

    /**
     * Re-lists the "fonts" asset folder on each call, so entries from a fresh listing get exactly
     * one "fonts/" prefix. A clicked position is then mapped back to its path for applyTextStyle.
     */
    public final void loadFonts() {
        try {
            fontPaths = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontPaths != null) {
            for (int i = 0; i < fontPaths.length; i++) {
                fontPaths[i] = "fonts/" + fontPaths[i];
            }
            FontAdapter fontAdapter = new FontAdapter(fontPaths, this);
            fontList.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    String font = fontPaths[position];
                    // Passes empty color and text, so only the typeface changes.
                    applyTextStyle("", font, "");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each tool case passes colorAccent to DebugLog.applyColor for the chosen tab's icon and
        // label and black for the other four pairs, then deselects the active sticker before
        // opening its tool.
        switch (v.getId()) {
            case R.id.iv_sticker:
                DebugLog.applyColor(this, R.color.black, brightnessIcon);
                DebugLog.applyColor(this, R.color.black, brightnessLabel);
                DebugLog.applyColor(this, R.color.black, textIcon);
                DebugLog.applyColor(this, R.color.black, textLabel);
                DebugLog.applyColor(this, R.color.colorAccent, stickerIcon);
                DebugLog.applyColor(this, R.color.colorAccent, stickerLabel);
                DebugLog.applyColor(this, R.color.black, frameIcon);
                DebugLog.applyColor(this, R.color.black, frameLabel);
                DebugLog.applyColor(this, R.color.black, effectIcon);
                DebugLog.applyColor(this, R.color.black, effectLabel);
                selectionListener.onDeselect();
                showBottomPanel();
                contLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                // Request code 101 is handled in onActivityResult, which adds the picked sticker.
                startActivityForResult(new Intent(this, NewStickerActivity.class), 101);
                showInterstitialAd();
                break;
            case R.id.iv_brightness:
                DebugLog.applyColor(this, R.color.colorAccent, brightnessIcon);
                DebugLog.applyColor(this, R.color.colorAccent, brightnessLabel);
                DebugLog.applyColor(this, R.color.black, textIcon);
                DebugLog.applyColor(this, R.color.black, textLabel);
                DebugLog.applyColor(this, R.color.black, stickerIcon);
                DebugLog.applyColor(this, R.color.black, stickerLabel);
                DebugLog.applyColor(this, R.color.black, effectIcon);
                DebugLog.applyColor(this, R.color.black, effectLabel);
                DebugLog.applyColor(this, R.color.black, frameIcon);
                DebugLog.applyColor(this, R.color.black, frameLabel);
                selectionListener.onDeselect();
                showBottomPanel();
                // showBottomPanel hides the tool panels, so the chosen panel has to be made
                // visible after that call, not before it.
                brightnessLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_frame:
                DebugLog.applyColor(this, R.color.black, brightnessIcon);
                DebugLog.applyColor(this, R.color.black, brightnessLabel);
                DebugLog.applyColor(this, R.color.black, textIcon);
                DebugLog.applyColor(this, R.color.black, textLabel);
                DebugLog.applyColor(this, R.color.black, stickerIcon);
                DebugLog.applyColor(this, R.color.black, stickerLabel);
                DebugLog.applyColor(this, R.color.colorAccent, frameIcon);
                DebugLog.applyColor(this, R.color.colorAccent, frameLabel);
                DebugLog.applyColor(this, R.color.black, effectIcon);
                DebugLog.applyColor(this, R.color.black, effectLabel);
                selectionListener.onDeselect();
                showBottomPanel();
                frameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_effect:
                DebugLog.applyColor(this, R.color.black, brightnessIcon);
                DebugLog.applyColor(this, R.color.black, brightnessLabel);
                DebugLog.applyColor(this, R.color.black, textIcon);
                DebugLog.applyColor(this, R.color.black, textLabel);
                DebugLog.applyColor(this, R.color.black, stickerIcon);
                DebugLog.applyColor(this, R.color.black, stickerLabel);
                DebugLog.applyColor(this, R.color.black, frameIcon);
                DebugLog.applyColor(this, R.color.black, frameLabel);
                DebugLog.applyColor(this, R.color.colorAccent, effectIcon);
                DebugLog.applyColor(this, R.color.colorAccent, effectLabel);
                selectionListener.onDeselect();
                showBottomPanel();
                effectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_text:
                DebugLog.applyColor(this, R.color.black, brightnessIcon);
                DebugLog.applyColor(this, R.color.black, brightnessLabel);
                DebugLog.applyColor(this, R.color.colorAccent, textIcon);
                DebugLog.applyColor(this, R.color.colorAccent, textLabel);
                DebugLog.applyColor(this, R.color.black, stickerIcon);
                DebugLog.applyColor(this, R.color.black, stickerLabel);
                DebugLog.applyColor(this, R.color.black, frameIcon);
                DebugLog.applyColor(this, R.color.black, frameLabel);
                DebugLog.applyColor(this, R.color.black, effectIcon);
                DebugLog.applyColor(this, R.color.black, effectLabel);
                selectionListener.onDeselect();
                // Text uses the full-screen dialog instead of a bottom panel, so the bottom bar is
                // hidden rather than shown.
                bottomLayout.setVisibility(View.GONE);
                textDialog.show();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = textDialog.getWindow();
                // The dialog's window attributes are copied after show() and changed to full width
                // and wrap-content height.
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                textLayout.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();

                // Resets the dialog to a blank state: no text, centered, no shadow, and the
                // default green color and font15 typeface.
                textPreview.setText("");
                textInput.setText("");
                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.center_align);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.iccircle);
                textPreview.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                applyTextStyle("#ff00c853", "fonts/font15.ttf", "");

                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.iv_save:
                // Deselects before saving, so no sticker is in edit mode when
                // SaveImageTask.onPreExecute captures mainFrame.
                selectionListener.onDeselect();
                bottomLayout.clearAnimation();
                bottomLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                // A new task is created for each save, because an AsyncTask instance can be
                // executed only once.
                new SaveImageTask().execute();
                break;
            case R.id.close_cont:
                // Discards the pending adjustment: the filter is removed, and the original bitmap
                // replaces whatever was shown, including any earlier baked result or effect.
                imageView.setColorFilter(null);
                contLayout.setVisibility(View.GONE);
                imageView.setImageBitmap(originalBitmap);
                break;
            case R.id.done_cont:
                // Bakes whatever mainFrame currently draws, including the color filter on
                // imageView, into a new bitmap that replaces the shown image. The filter is then
                // cleared, as it is in the baked image. originalBitmap is left untouched.
                filteredBitmap = captureView(mainFrame);
                imageView.setColorFilter(null);
                imageView.setImageBitmap(filteredBitmap);
                contLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the save in three stages: capture on the UI thread, then crop and write off it, then
     * report back on the UI thread.
     */
    public class SaveImageTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageEditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The views are drawn here, on the UI thread.
            savedBitmap = captureView(mainFrame);
        }

        @Override
        public String doInBackground(String... paths) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            // Crop, then save, in that order. The transparent border is removed before the image
            // is written.
            savedBitmap = cropToContent(savedBitmap);
            // If cropToContent returned null for a fully transparent capture, saveBitmap's
            // compress call throws inside its try block, so savedPath ends up null and the error
            // toast is shown.
            saveBitmap(savedBitmap);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // saveBitmap clears savedPath when nothing was written.
            if (savedPath == null) {
                Toast.makeText(ImageEditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ImageEditActivity.this, SaveActivity.class);
            // Request code 112: when SaveActivity returns RESULT_OK, onActivityResult finishes
            // this editor with RESULT_OK.
            startActivityForResult(intent, 112);
            // The Facebook ad is shown only when the config flag equals 1 and an ad has already
            // loaded.
            if (Splash_Activity.adConfig.getIsfbEnable() == 1) {
                if (isFbAdLoaded()) {
                    showFbAd();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // A first back press closes any open tool panel and passes black for all tab icons and
        // labels; the bottom bar stays visible. A back press with no panel open falls through to
        // the default behavior.
        if (frameLayout.getVisibility() == View.VISIBLE
                || brightnessLayout.getVisibility() == View.VISIBLE
                || contLayout.getVisibility() == View.VISIBLE
                || stickerLayout.getVisibility() == View.VISIBLE
                || effectLayout.getVisibility() == View.VISIBLE) {
            brightnessLayout.setVisibility(View.GONE);
            contLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            effectLayout.setVisibility(View.GONE);
            DebugLog.applyColor(this, R.color.black, brightnessIcon);
            DebugLog.applyColor(this, R.color.black, brightnessLabel);
            DebugLog.applyColor(this, R.color.black, textIcon);
            DebugLog.applyColor(this, R.color.black, textLabel);
            DebugLog.applyColor(this, R.color.black, stickerIcon);
            DebugLog.applyColor(this, R.color.black, stickerLabel);
            DebugLog.applyColor(this, R.color.black, frameIcon);
            DebugLog.applyColor(this, R.color.black, frameLabel);
            DebugLog.applyColor(this, R.color.black, effectIcon);
            DebugLog.applyColor(this, R.color.black, effectLabel);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // The picked sticker arrives through the static NewStickerActivity.isActive
                // and StickerHolder.selectedStickerId, not through the result intent.
                if (NewStickerActivity.isActive) {
                    addSticker(StickerHolder.selectedStickerId);
                }
            } else if (requestCode == 112) {
                // Request codes 112 and 1 both pass RESULT_OK up to this activity's caller and
                // close the editor.
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            }

        }

    }

    /**
     * Uses the focused view's window token to hide the keyboard. If nothing has focus, it does
     * nothing.
     */
    public static void hideKeyboard(ImageEditActivity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds a lookup filter from the asset matching currentEffectName, or a pass-through filter
     * for the no-effect name, and shows originalBitmap rendered through it in imageView. Because
     * the source is always originalBitmap, any brightness or contrast baked earlier is replaced on
     * screen.
     */
    public final void applyEffect() {
        try {
            boolean isEffectApplied = false;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            // Any name containing "thumb_effect_00001" counts as no effect and takes the
            // pass-through GPUImageFilter branch.
            if (!currentEffectName.contains("thumb_effect_00001")) {
                isEffectApplied = true;
                // Turns the thumbnail path into the lookup asset path. For example,
                // "effects/thumb_effect_00005.jpg" becomes "effects/effect_00005.png".
                Bitmap bm = BitmapUtils.loadAssetBitmap(this, new int[]{512, 512}, currentEffectName.replace("thumb_", "").replace("jpg", "png"));

                final GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(bm);
                filterGroup.filters.add(lookupFilter);
                filterGroup.updateFilters();
            }
            if (isEffectApplied) {
                gpuImageView.setFilter(filterGroup);
                gpuImageView.requestRender();

                imageView.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied(originalBitmap));
            } else {
                gpuImageView.setFilter(new GPUImageFilter());
                gpuImageView.requestRender();

                imageView.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied(originalBitmap));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the bottom bar with the bottom_to_top animation and hides four tool panels. contLayout
     * is not touched here.
     */
    public final void showBottomPanel() {
        bottomLayout.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
        bottomLayout.startAnimation(slideAnimation);
    }

    /**
     * frmPosition is passed straight to setImageResource, so callers must pass a drawable resource
     * id.
     */
    public final void addFrame(int frmPosition) {
        final StickerView frame = new StickerView(this);
        frame.setImageResource(frmPosition);
        frame.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(frame);
                stickerContainer.removeView(frame);
            }

            @Override
            public void onTop(StickerView sticker) {
                // Moves the sticker to the end of stickerViews; for example, [a, b, c] with
                // onTop(a) becomes [b, c, a]. Only this list changes here. A sticker already last
                // returns early.
                int index = stickerViews.indexOf(sticker);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                StickerView flip = (StickerView) stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), flip);
            }

            @Override
            public void onEdit(StickerView sticker) {
                // Uses activeSticker without a null check, relying on setActiveSticker below
                // having set it when this frame was added.
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }
        });
        // Width comes from the original bitmap, while height comes from the current imageView
        // height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalBitmap.getWidth(), imageView.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(params);
        stickerContainer.addView(frame);
        stickerViews.add(frame);
        setActiveSticker(frame);
    }

    /**
     * Adds the same offset to red, green and blue. A value of 255 gives offset 0, no change; 100
     * gives -155, darker. Alpha is left as it is.
     */
    public final void setBrightness(int brightness) {
        colorMatrixValues[4] = brightness - 255;
        colorMatrixValues[9] = brightness - 255;
        colorMatrixValues[14] = brightness - 255;
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrixValues);
        imageView.setColorFilter(colorFilter);
    }

    /**
     * Replaces edit mode on the previous sticker with the new one, which is sized and centered
     * like a text sticker and appended to stickerViews.
     */
    public void addSticker(int resId) {
        selectionListener.onDeselect();
        final StickerView sticker = new StickerView(this);
        stickerResId = resId;
        sticker.setImageResource(stickerResId);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerContainer.removeView(sticker);
                stickerViews.remove(sticker);
            }

            @Override
            public void onTop(StickerView sticker) {
                int index = stickerViews.indexOf(sticker);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                StickerView flip = (StickerView) stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), flip);
            }

            @Override
            public void onEdit(StickerView sticker) {
                // Clears edit mode on the current sticker before moving edit mode to the touched
                // one.
                selectionListener.onDeselect();
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalBitmap.getWidth(),
                originalBitmap.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(params);
        stickerContainer.addView(sticker);
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * value 0 gives scale 1 and translate 0, the identity. value 1 gives scale 2 and translate
     * -127.5, so a mid grey of 127.5 maps to 127.5·2 - 127.5 = 127.5, while darker and lighter
     * channels spread apart. The filter is applied to imageView and also returned.
     */
    public ColorMatrixColorFilter setContrast(float value) {
        // scale around the mid grey so that 0 keeps the image unchanged
        float scale = value + 1.0f;
        float translate = (-.5f * scale + .5f) * 255f;
        float[] cMatrix = new float[]{
                scale, 0, 0, 0, translate,

                0, scale, 0, 0, translate,

                0, 0, scale, 0, translate,

                0, 0, 0, 1, 0};
        ColorMatrix colorMatrix = new ColorMatrix(cMatrix);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
        return colorFilter;
    }

    /**
     * The argument must not be null, since setInEdit is called on it. The previous sticker, if
     * any, leaves edit mode first, so this path never leaves two stickers in edit.
     */
    public final void setActiveSticker(StickerView activeSticker) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = activeSticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since Bitmap.createBitmap rejects a width or height of 0.
     */
    public final Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(
                v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Scans every pixel with getPixel and keeps the smallest and largest x and y where alpha, the
     * top byte of the ARGB int, is above 0.
     */
    public Bitmap cropToContent(Bitmap bitmap) {
        int firstX = bitmap.getWidth();
        int firstY = bitmap.getHeight();
        int lastX = -1;
        int lastY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < firstX) {
                        firstX = x;
                    }
                    if (x > lastX) {
                        lastX = x;
                    }
                    if (y < firstY) {
                        firstY = y;
                    }
                    if (y > lastY) {
                        lastY = y;
                    }
                }
            }
        }
        // When no pixel has alpha above 0, lastX stays -1, below firstX, and the method returns
        // null instead of a bitmap.
        if (lastX < firstX || lastY < firstY) {
            return null;
        }
        // Bounds are inclusive, hence the +1. For example, opaque pixels spanning x 10..89 and y
        // 5..74 give an 80 by 70 crop starting at (10, 5).
        return Bitmap.createBitmap(bitmap, firstX, firstY, (lastX - firstX) + 1, (lastY - firstY) + 1);
    }

    /**
     * Writes the bitmap as a timestamp-named JPEG in the ManPhotoSuit folder on external storage,
     * records the path in savedPath, and asks the media scanner to index the file.
     */
    public final void saveBitmap(Bitmap bitmap) {
        File imageFile;
        File file = Environment.getExternalStorageDirectory();
        File mediaStorageDir = new File(file.getAbsolutePath()
                + "/ManPhotoSuit");
        mediaStorageDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String photoPath = timeStamp + ".jpeg";
        imageFile = new File(mediaStorageDir, photoPath);
        imageFile.renameTo(imageFile);
        String cacheUri = "file://" + file.getAbsolutePath()
                + "/ManPhotoSuit/" + photoPath;
        // Set before writing, so it is non-null only if the catch below does not run.
        savedPath = file.getAbsolutePath() + "/ManPhotoSuit/"
                + photoPath;
        Log.d("cache uri=", cacheUri);
        OutputStream fOut;
        try {
            fOut = new FileOutputStream(imageFile);
            // JPEG has no alpha channel, so any transparency left after cropping is not kept in
            // the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            // The scan broadcast is sent only after the stream is closed without an exception.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(imageFile));
            ImageEditActivity.this.sendBroadcast(scanFileIntent);
        } catch (Exception e) {
            e.printStackTrace();
            imageFile.delete();
            savedPath = null;
        }
    }

    /**
     * An empty string for color, font or text leaves that attribute unchanged. color must be a
     * string Color.parseColor accepts, otherwise it throws IllegalArgumentException. font is an
     * asset path.
     */
    public final void applyTextStyle(String color, String font, String text) {
        // Setting textInput also fires its TextWatcher, which writes the same text to textPreview
        // again.
        if (!text.equals("")) {
            textPreview.setText(text);
            textInput.setText(text);
            currentText = text;
        }
        if (!color.equals("")) {
            textPreview.setTextColor(Color.parseColor(color));
        }
        if (!font.equals("")) {
            textPreview.setTypeface(Typeface.createFromAsset(getAssets(), font));
        }
    }

}
