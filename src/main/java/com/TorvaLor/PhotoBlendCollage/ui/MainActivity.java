/*
 * Runs the home screen and the first step of editing: it obtains one photo from the gallery or the
 * camera, lets the user crop it or keep it, and opens the cutout screen with it. handleAction
 * records the chosen flow in action and starts the gallery (request 501) or the camera (210).
 * onActivityResult copies the returned image to tmp_photo.jpg, and showCropDialog then starts
 * UCrop or goes straight to CutoutFragment, with the crop result routed by the stored action.
 * action and cameraImageUri survive recreation through saved state, while static fields share
 * bitmaps, screen metrics and the interstitial with other screens.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.crop.UCrop;
import com.TorvaLor.PhotoBlendCollage.base.BaseActivity;
import com.TorvaLor.PhotoBlendCollage.util.FileUtils;
import com.TorvaLor.PhotoBlendCollage.crop.FilePathResolver;
import com.TorvaLor.PhotoBlendCollage.util.PermissionChecker;
import com.example.gallery.ui.GalleryActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.wysaid.nativePort.CGENativeLibrary;

public class MainActivity extends BaseActivity {

    /**
     * Static so other code can reach it without this instance. It is rebuilt in every onCreate and
     * is null after onDestroy until the next onCreate.
     */
    static InterstitialAd interstitialAd2;
    /**
     * Holds "EDIT", "CAMERA" or "EDITGALLERY" once a flow has started. The crop branch of
     * onActivityResult calls equals on it, so it must be set before a crop result arrives.
     */
    protected String action;
    public static int mode = 1;
    /**
     * Shared between screens and recycled in onDestroy. SubActivity reads mainBitmap when the
     * cutout screen returns.
     */
    public static Bitmap tempBitmap;
    public static Bitmap mainBitmap;
    /**
     * Height in pixels of the banner ad view, captured after its first layout; 0 until then.
     */
    public static int viewHeight;
    /**
     * Filled from the default display's metrics in onCreate. Because they are static, they keep
     * their last values across instances.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    Toolbar toolbar;
    boolean adVisible = false;
    AdView adView;
    /**
     * MediaStore row that the camera writes into. The camera result is ignored while this is null.
     */
    Uri cameraImageUri;
    /**
     * The CGE native library calls loadImage with a file name, which is opened from the APK assets
     * and decoded; an asset that can't be opened yields null. loadImageOK recycles the bitmap as
     * soon as the library reports it is done, so nothing may keep a reference to it.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = getAssets();
            InputStream is = null;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                return null;
            }
            // decodeStream returns null for data it can't decode. The finally block closes the
            // stream on every outcome, including an exception.
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("libCGE_java", "Can not close file " + name);
                }
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };

    /**
     * No aspect ratio is set, so the user can crop freely. The crop activity's result comes back
     * to this activity's onActivityResult.
     */
    private void startCrop(Activity context, Uri uri, Uri outPutUri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(android.support.v4.content.ContextCompat.getColor(context, R.color.orangenew));
        options.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));
        options.setWidgetActiveColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));

        options.setToolbarTitle(getString(R.string.crop));

        UCrop.of(uri, outPutUri)
                .withOptions(options)
                .start(context);
    }

    /**
     * A view's height is 0 before layout, so it is read on the first global layout. The listener
     * then removes itself so that only the first height is stored. A null view or a dead observer
     * records nothing.
     */
    private void captureViewHeight(final View view) {
        if (view == null) {
            return;
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    MainActivity.viewHeight = view.getHeight();
                }
            });
        }
    }

    private void cropImage(String path) {
        cropToTempFile(this, path);
    }

    /**
     * Each call makes a new, uniquely named temp file in the external cache as the crop target, so
     * earlier crops are not overwritten. If creating it throws IOException, the trace is printed
     * and no crop starts.
     */
    public void cropToTempFile(Activity context, String path) {
        try {
            File savedFile = File.createTempFile("temp", ".jpg", context.getExternalCacheDir());
            Uri input = Uri.fromFile(new File(path));
            Uri output = Uri.fromFile(savedFile);
            startCrop(context, input, output);
            return;
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * "EDIT" and "EDITGALLERY" both open the gallery and "CAMERA" opens the camera. Any other
     * value is only stored, and null leaves the stored action unchanged. Storing the action first
     * lets onRequestPermissionsResult repeat it after a grant.
     */
    public void handleAction(String action) {

        if (action == null) {
            return;
        }
        this.action = action;
        if (!"EDIT".equals(action)) {
            if (!"CAMERA".equals(action)) {
                if ("EDITGALLERY".equals(action)) {
                    launchGallery();
                    return;
                }
                return;
            }
            launchCamera();
            return;
        }
        launchGallery();
        return;
    }

    /**
     * The crop button leads to the crop screen and a later result with code 69. The original
     * button opens CutoutFragment at once and always passes action 1, whatever the stored action
     * is.
     */
    public void showCropDialog(String title, CharSequence msg, final String path) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);

        builder.setPositiveButton("Use Crop Image", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.cropImage(path);
            }
        });
        builder.setNegativeButton("Use Original Image", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle extras = new Bundle();
                        extras.putString("path", path);
                        extras.putInt("action", 1);
                        startSubActivity(CutoutFragment.class.getName(), extras);
                    }
                }
        );
        builder.show();
    }

    /**
     * Visibility 8 is View.GONE and 0 is View.VISIBLE.
     */
    public void setAdVisible(boolean show) {
        int i = 0;
        if (show) {
            adVisible = true;
        } else {
            adVisible = false;
            i = 8;
        }
        adView.setVisibility(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path;
        // Three results are handled: gallery (501), crop (69) and camera (210). Each is handled
        // only with resultCode -1, which is Activity.RESULT_OK, and anything else returns in the
        // last branch.
        if (resultCode == -1 && 501 == requestCode) {
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey("selected_images")) {
                return;
            }
            ArrayList<String> selected = data.getExtras().getStringArrayList("selected_images");
            if (selected != null && selected.size() > 0) {
                // Only the first selected image is used. It is copied to a fixed file that each
                // new pick overwrites. A failed copy is only printed, and the dialog never opens
                // with that path.
                path = Environment.getExternalStorageDirectory() + "/tmp_photo.jpg";
                try {
                    FileUtils.copyFile(selected.get(0), path);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                showCropDialog("Select Original or Crop",
                        "Choose how do you want to use image for further operation?",
                        path);
                return;
            }
            return;
        } else if (resultCode == -1 && 69 == requestCode) {
            // 69 is the crop screen's request code
            String str = UCrop.getOutput(data).getPath();
            if (str == null) {
                return;
            }
            Bundle extras;
            // EDIT and CAMERA pass action 1 and EDITGALLERY passes 2; any other stored action
            // drops the cropped file. Example: a cropped camera shot opens CutoutFragment with
            // action 1, and then the interstitial is shown.
            if (this.action.equals("EDIT") || this.action.equals("CAMERA")) {
                extras = new Bundle();
                extras.putString("path", str);
                extras.putInt("action", 1);
                startSubActivity(CutoutFragment.class.getName(), extras);
                showInterstitial();
                return;
            } else if (!this.action.equals("EDITGALLERY")) {
                return;
            } else {
                extras = new Bundle();
                extras.putString("path", str);
                extras.putInt("action", 2);
                startSubActivity(CutoutFragment.class.getName(), extras);
                showInterstitial();
                return;
            }
        } else if (resultCode != -1 || 210 != requestCode || this.cameraImageUri == null) {
            return;
        } else {
            // The camera wrote into a content Uri, so it is resolved to a file path first. The
            // file is then copied to the same tmp_photo.jpg the gallery branch uses, and a failed
            // copy opens no dialog.
            path = FilePathResolver.getPath(this, this.cameraImageUri);
            String opPath = Environment.getExternalStorageDirectory().toString() + "/tmp_photo.jpg";
            try {
                FileUtils.copyFile(path, opPath);
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
            showCropDialog("Select Original or Crop", "Choose how do you want to use image for further operation?", opPath);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored, so results that arrive after a rebuild are still routed.
            this.action = savedInstanceState.getString("action");
            this.cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        // The layout must be set before the toolbar and adView lookups. adView must be found
        // before updateAdVisibility, which dereferences it.
        setContentView(R.layout.activity_main);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        showFragment(HomeFragment.class.getName(), null, null);
        // From here on the native library loads its images through loadImageCallback.
        CGENativeLibrary.setLoadImageCallback(this.loadImageCallback, null);
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.a(new AdRequest.Builder().b("112A593F0D580E2082AF9BA9408E1DB2").build());
        updateAdVisibility();
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getResources().getString(R.string.add_intra));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd2.loadAd(request);
        // The metrics are in physical pixels. screenDensity is the scale from dp to pixels, for
        // example 2.0 on a screen where 1 dp is 2 pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        this.screenDensity = getResources().getDisplayMetrics().density;
        // adView was found earlier in this method, so viewHeight will hold the banner's laid-out
        // height.
        captureViewHeight(this.adView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The crop and camera screens may outlive this activity, and their results need these.
        outState.putString("action", this.action);
        outState.putParcelable("cameraImageUri", this.cameraImageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static ad would otherwise keep this destroyed activity.
        interstitialAd2 = null;
        // The isRecycled checks avoid recycling twice, because the static fields still point at
        // these bitmaps after they are recycled. Other screens must not draw them afterwards.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // An empty grantResults, as when the request is interrupted, counts as denied; 0
                // is PackageManager.PERMISSION_GRANTED. On a grant the stored action runs again.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    Snackbar.make(this.toolbar, "Please give permission to accesss.", Snackbar.LENGTH_SHORT).show();
                    return;
                } else {
                    handleAction(this.action);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The same visibility switch as setAdVisible, but the choice comes from shouldShowAds.
     */
    public void updateAdVisibility() {
        int i = 0;
        if (shouldShowAds()) {
            this.adVisible = true;
        } else {
            this.adVisible = false;
            i = 8;
        }
        this.adView.setVisibility(i);
    }

    void launchGallery() {
        // Nothing is launched unless checkPermissions returns true. The extras ask the gallery for
        // exactly one image, whose path comes back under selected_images.
        if (PermissionChecker.getInstance().checkPermissions(this)) {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("is_multi_select", true);
            intent.putExtra("file_type_selected", false);
            intent.putExtra("max_select_images", 1);
            intent.putExtra("exact_select_images", 1);
            startActivityForResult(intent, 501);
        }
    }

    void launchCamera() {
        if (PermissionChecker.getInstance().checkPermissions(this)) {
            // An empty MediaStore row is inserted first so the camera has a Uri to write the
            // full-size photo to; the "output" extra is MediaStore.EXTRA_OUTPUT. If no camera app
            // exists, the trace is printed, and both the row and cameraImageUri remain.
            ContentValues values = new ContentValues();
            values.put("title", "New_Picture");
            values.put("description", "From your Camera");
            this.cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra("output", this.cameraImageUri);
            try {
                startActivityForResult(cameraIntent, 210);
            } catch (ActivityNotFoundException en) {
                en.printStackTrace();
            }
        }
    }
}
