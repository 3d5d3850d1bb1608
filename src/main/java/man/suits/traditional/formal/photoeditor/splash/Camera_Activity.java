/*
 * Lets the user take or pick a photo, square-crops it with uCrop, and passes the crop to
 * SuitSelectorActivity along with the category name this screen was started with. onClick and
 * onRequestPermissionsResult open the picker, and the static PickerConfig.SOURCE remembers which
 * button was pressed while the storage permission prompt is showing. onActivityResult sends picker
 * results through a local ImagePickCallback to startCrop and sends the crop result on to
 * SuitSelectorActivity under request code 1023. When that screen returns RESULT_OK, this one also
 * returns RESULT_OK and closes. onCreate starts the native, banner and interstitial ads through
 * methods inherited from AdBaseActivity.
 */
package man.suits.traditional.formal.photoeditor.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.activity.SuitSelectorActivity;

import unnamed.AdBaseActivity;
import unnamed.ImagePickCallback;
import unnamed.ImagePicker;
import unnamed.ImageSource;
import unnamed.PickerConfig;

public class Camera_Activity extends AdBaseActivity implements View.OnClickListener {

    /**
     * Read from the "cat_name" extra in onCreate and forwarded under the same key to
     * SuitSelectorActivity; it is null when the starting intent carried no such extra.
     */
    public String categoryName;

    /**
     * Asks for WRITE_EXTERNAL_STORAGE directly under request code 102, showing no explanation
     * first. The answer arrives in onRequestPermissionsResult case 102, which then opens the
     * picker selected by PickerConfig.SOURCE.
     */
    public final void showPermissionRationale() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
    }

    /**
     * One method handles three kinds of result: the crop (UCrop.REQUEST_CROP), the suit editor
     * (1023) and the image picker, whose codes are recognised by bit pattern further down. The
     * UCrop error check and the 1023 check at the end run after the first block, whichever branch
     * that block took.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results come in whatever their result code, so that a cancel reaches onCanceled.
        if (resultCode == RESULT_OK || requestCode != 1010 && requestCode != UCrop.REQUEST_CROP) {
            // Code 1010 only reaches this point with RESULT_OK, because the guard above lets it
            // through on no other result.
            if (requestCode == 1010) {
                this.finish();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // uCrop returns the saved image under EXTRA_OUTPUT_URI, which is the cache
                // destination chosen in startCrop.
                Uri uri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                if (uri != null) {
                    Intent intent = new Intent(Camera_Activity.this, SuitSelectorActivity.class);
                    intent.setData(uri);
                    intent.putExtra("cat_name", categoryName);
                    // The 1023 check at the end of this method closes this screen with RESULT_OK
                    // once the editor returns RESULT_OK.
                    startActivityForResult(intent, 1023);
                }
            } else {
                // The callback is built for every result that is neither a crop nor 1010, but it
                // is used only when the request code passes the picker checks below.
                ImagePickCallback callback = new ImagePickCallback() {
                    @Override
                    public void onImagesPicked(List<File> imageFiles, ImageSource imageSource, int i) {
                        // Only the first picked file is cropped, as startCrop reads index 0.
                        startCrop(imageFiles);

                        // The Facebook interstitial is shown only when the stored isfbEnable flag
                        // is 1 and the inherited isFbEnabled() also returns true, and it appears
                        // right after the crop screen has been started.
                        if (Splash_Activity.adConfig.getIsfbEnable() == 1 && isFbEnabled()) {
                            showFbInterstitial();
                        }
                    }

                    @Override
                    public void onError(Exception e, ImageSource imageSource, int i) {
                        // Appending "" turns a null exception message into the text "null", so
                        // Log.e always receives a string.
                        Log.e("error", e.getMessage() + "");
                        e.printStackTrace();
                        Toast.makeText(Camera_Activity.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled(ImageSource imageSource, int i) {
                        //Cancel handling, you might wanna remove taken photo if it was canceled

                        if (imageSource == ImageSource.CAMERA) {
                            // A cancelled camera capture may still leave a file behind. Its path
                            // is read from the picker's last-photo preference, and the file is
                            // deleted if it still exists on disk.
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Camera_Activity.this);
                            File photoFile = null;
                            String photoUrl = preferences.getString("pl.aprilapps.easyphotopicker.last_photo", null);
                            if (photoUrl != null) {
                                File f = new File(photoUrl);
                                if (f.exists()) {
                                    photoFile = f;
                                }
                            }
                            if (photoFile != null) photoFile.delete();
                        }

                    }
                };

                // Only request codes issued by the image picker are handled here
                if ((requestCode & 0x36c) > 0) {
                    // Bit 0x4000 is cleared before comparing, so a code with that bit set still
                    // matches; for example 4972 + 16384 = 21356 becomes 4972 again.
                    int pickerRequest = requestCode & ~0x4000;
                    // The cancel branches below show the mapping: 2924 is documents, 4972 is
                    // gallery and 9068 is camera.
                    if (pickerRequest == 4972 || pickerRequest == 9068 || pickerRequest == 2924) {
                        if (resultCode == RESULT_OK) {
                            // A documents or gallery request whose data passes
                            // ImagePicker.isCameraResult skips these two branches and reaches
                            // handleCameraResult in the branch before the last.
                            if (pickerRequest == 2924 && !ImagePicker.isCameraResult(data)) {
                                ImagePicker.handleDocumentResult(data, this, callback);
                            } else if (pickerRequest == 4972 && !ImagePicker.isCameraResult(data)) {
                                try {
                                    // A multi-select returns its Uris in ClipData, while a single
                                    // pick has no ClipData and carries its Uri in data.getData().
                                    ClipData clipData = data.getClipData();
                                    List<File> files = new ArrayList<>();
                                    if (clipData == null) {
                                        files.add(ImagePicker.pickedUriToFile(this, data.getData()));
                                    } else {
                                        for (int i = 0; i < clipData.getItemCount(); i++) {
                                            files.add(ImagePicker.pickedUriToFile(this, clipData.getItemAt(i).getUri()));
                                        }
                                    }
                                    // Copies are made only when the picker's copy_picked_images
                                    // preference is true, and it defaults to false.
                                    if (PreferenceManager.getDefaultSharedPreferences(this)
                                            .getBoolean("pl.aprilapps.easyimage.copy_picked_images", false)) {
                                        ImagePicker.copyPickedImages(this, files);
                                    }
                                    // Every picked file is passed to the callback, although
                                    // onImagesPicked crops only the first.
                                    callback.onImagesPicked(files, ImageSource.GALLERY, ImagePicker.getSourceType(this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(e, ImageSource.GALLERY, ImagePicker.getSourceType(this));
                                }
                            } else if (pickerRequest == 9068) {
                                ImagePicker.handleCameraResult(this, callback);
                            } else if (ImagePicker.isCameraResult(data)) {
                                ImagePicker.handleCameraResult(this, callback);
                            } else {
                                ImagePicker.handleDocumentResult(data, this, callback);
                            }
                        } else if (pickerRequest == 2924) {
                            callback.onCanceled(ImageSource.DOCUMENTS, ImagePicker.getSourceType(this));
                        } else if (pickerRequest == 4972) {
                            callback.onCanceled(ImageSource.GALLERY, ImagePicker.getSourceType(this));
                        } else {
                            callback.onCanceled(ImageSource.CAMERA, ImagePicker.getSourceType(this));
                        }
                    }
                }
            }
        }


        // uCrop reports failure with RESULT_ERROR and puts the Throwable under EXTRA_ERROR. Here
        // it is only logged, and the user stays on this screen.
        if (resultCode == UCrop.RESULT_ERROR) //Error
        {

                final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
                Log.i("Photos to Collage", cropError.getMessage());

        }

        if (requestCode == 1023 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }





    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed().
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        categoryName = getIntent().getStringExtra("cat_name");


        FrameLayout adContainer = findViewById(R.id.fb_native_ad);
        loadNativeAd(adContainer);

        // analytics is a field inherited from the base class.
        analytics = FirebaseAnalytics.getInstance(this);

        loadBannerAds();
        loadInterstitialAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_camera:
                try {
                    // PickerConfig.SOURCE is static and is read again in
                    // onRequestPermissionsResult: 2 means camera and 1 means gallery, so the right
                    // picker opens once the permission is granted.
                    PickerConfig.SOURCE = 2;
                    // This button checks storage write permission, not CAMERA.
                    final int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        getString(R.string.permission_write_storage_rationale);
                        showPermissionRationale();
                    } else {
                        ImagePicker.openCamera(Camera_Activity.this, 0);
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the tap then has no visible effect.
                    Log.i("Photos to Collage", e.getMessage());
                }

                break;
            case R.id.bt_gallery:
                try {
                    PickerConfig.SOURCE = 1;
                    final int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        getString(R.string.permission_write_storage_rationale);
                        showPermissionRationale();
                    } else if (ImagePicker.usesGallery(this)) {
                        ImagePicker.openGallery(Camera_Activity.this, 0);
                    } else {
                        ImagePicker.openDocuments(Camera_Activity.this, 0);
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }

                break;
            case R.id.llgame:
                // openGame is inherited from the base class.
                openGame();
                break;

            default:
                break;

        }
    }


    //************************************************* Image Cropper ******************************************************************************//

    public final void startCrop(List<File> imageFiles) {


        // Only the first file is used, so the list must not be empty, or get(0) throws
        // IndexOutOfBoundsException.
        Uri source = Uri.fromFile(imageFiles.get(0));

        // Every crop writes to the same cache file, CropImage1.jpg, so a new crop replaces the
        // previous one.
        Uri destination = Uri.fromFile(new File(this.getCacheDir(), "CropImage1.jpg"));

        Intent cropIntent = new Intent();


        // The literal uCrop extra keys are filled in by hand. Aspect 1 by 1 gives a square crop,
        // and the output is capped at 1440 by 1440 pixels.
        Bundle args = new Bundle();
        args.putParcelable("com.yalantis.ucrop.InputUri", source);
        args.putParcelable("com.yalantis.ucrop.OutputUri", destination);
        args.putFloat("com.yalantis.ucrop.AspectRatioX", 1f);
        args.putFloat("com.yalantis.ucrop.AspectRatioY", 1f);
        args.putInt("com.yalantis.ucrop.MaxSizeX", 1440);
        args.putInt("com.yalantis.ucrop.MaxSizeY", 1440);

        // The compression format is merged into args so that all extras go out in one putExtras
        // call; JPEG matches the .jpg destination name.
        Bundle options = new Bundle();
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name());
        args.putAll(options);

        cropIntent.setClass(this, UCropActivity.class);
        cropIntent.putExtras(args);

        // The result comes back to onActivityResult under UCrop.REQUEST_CROP.
        startActivityForResult(cropIntent, UCrop.REQUEST_CROP);

    }


    //**************************************************************************************************************************************//

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Case 102 answers showPermissionRationale and reopens the picker chosen by
        // PickerConfig.SOURCE. Case 111 checks three permissions together and closes the screen if
        // any of them is refused.
        switch (code) {
            case 102:
                try {
                    // A denial does nothing further here.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (PickerConfig.SOURCE == 1) {
                            if (ImagePicker.usesGallery(this)) {
                                ImagePicker.openGallery(Camera_Activity.this, 0);
                            } else {
                                ImagePicker.openDocuments(Camera_Activity.this, 0);
                            }
                        } else if (PickerConfig.SOURCE == 2) {
                            ImagePicker.openCamera(Camera_Activity.this, 0);
                        }
                    }
                } catch (Exception e) {
                    // If reading the grant fails, for example because grantResults is empty after
                    // an interrupted request, the picker is opened anyway. A second failure is
                    // only printed.
                    try {
                        if (PickerConfig.SOURCE == 1) {
                            if (ImagePicker.usesGallery(this)) {
                                ImagePicker.openGallery(Camera_Activity.this, 0);
                            } else {
                                ImagePicker.openDocuments(Camera_Activity.this, 0);
                            }
                        } else if (PickerConfig.SOURCE == 2) {
                            ImagePicker.openCamera(Camera_Activity.this, 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 111:
                // Each permission starts as granted and is then overwritten by the results
                // actually returned, so a permission missing from this request counts as granted.
                // For example, if only CAMERA was asked for and refused, READ and WRITE stay
                // granted, CAMERA holds the denial, and the else branch runs.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ABSOLUTE", "d");
                } else {

                    // From API 23 on, a refusal shows a toast and closes the screen; on older
                    // versions nothing further happens.
                    if (Build.VERSION.SDK_INT >= 23) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        this.finish();

                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(code, permissions, grantResults);
        }

    }


}
