/*
 * Hosts one editing screen, chosen by the class name carried in the launching intent's action, and
 * runs the flow that adds another photo as a sticker. handleAction with "EDITGALLERY" opens the
 * gallery (501). The picked image is copied to tmp_photo.jpg, and showCropDialog offers a square
 * crop or the original; both choices end by starting CutoutFragment for result 1021. When that
 * result is OK, MainActivity.mainBitmap is handed to BackgroundFragment as a sticker, and results
 * 504 and 1001 are passed on to that fragment as they came.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.crop.UCrop;
import com.TorvaLor.PhotoBlendCollage.base.BaseActivity;
import com.TorvaLor.PhotoBlendCollage.util.FileUtils;
import com.TorvaLor.PhotoBlendCollage.util.PermissionChecker;
import com.example.gallery.ui.GalleryActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SubActivity extends BaseActivity {
    /**
     * Bound by ButterKnife in onCreate and null before that.
     */
    @BindView(R.id.adView)
    AdView adView;
    /**
     * The last value given to handleAction; only "EDITGALLERY" starts anything.
     */
    protected String action;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Fragment class name taken from the intent. onPrepareOptionsMenu compares it to pick the
     * toolbar setup.
     */
    private String intentAction;

    private void startCrop(Activity context, Uri uri, Uri outPutUri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(android.support.v4.content.ContextCompat.getColor(context, R.color.orangenew));
        options.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));
        options.setWidgetActiveColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));

        options.setToolbarTitle(getString(R.string.crop));

        // A fixed 1:1 aspect ratio makes every crop square, unlike the free crop in MainActivity.
        UCrop.of(uri, outPutUri)
                .withAspectRatio(1.0F, 1.0F)
                .withOptions(options)
                .start(context);
    }

    private void cropImage(String path) {
        cropToTempFile(this, path);
    }

    /**
     * As in MainActivity, a fresh temp file in the external cache is the crop output, and an
     * IOException only prints its trace.
     */
    public void cropToTempFile(Activity context, String path) {
        try {
            File savedFile = File.createTempFile("temp", ".jpg", context.getExternalCacheDir());
            Uri input = Uri.fromFile(new File(path));
            Uri output = Uri.fromFile(savedFile);
            startCrop(context, input, output);
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Other values are stored but do nothing, and null keeps the previous action.
     */
    public void handleAction(String action) {

        if (action == null) {
            return;
        }
        this.action = action;
        if ("EDITGALLERY".equals(action)) {
            launchGallery();
        }
    }

    /**
     * Both buttons reach CutoutFragment with action 2 and request code 1021: the original button
     * directly, the crop button after the crop result.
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
                        cropImage(path);
                    }
                }
        );
        builder.setNegativeButton("Use Original Image", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Bundle extras = new Bundle();
                        extras.putString("path", path);
                        extras.putInt("action", 2);
                        SubActivity.this.startSubActivityForResult(CutoutFragment.class.getName(),
                                extras, 1021
                        );
                    }
                }
        );

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, and 501 is the gallery request made in launchGallery.
        if (resultCode == -1 && 501 == requestCode) {
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey("selected_images")) {
                return;
            }
            ArrayList<String> selected = data.getExtras().getStringArrayList("selected_images");
            if (selected != null && selected.size() > 0) {
                // Same fixed tmp_photo.jpg as in MainActivity, so each pick overwrites the last. A
                // failed copy opens no dialog.
                String path = Environment.getExternalStorageDirectory() + "/tmp_photo.jpg";
                try {
                    FileUtils.copyFile(selected.get(0), path);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                showCropDialog("Select Original or Crop",
                        "Choose how do you want to use image for further operation?",
                        path);

            }
        } else if (resultCode == -1 && 69 == requestCode) {
            // 69 is the crop screen's request code
            String str = UCrop.getOutput(data).getPath();
            if (str == null) {
                return;
            }
            Bundle extras;

            // Unlike MainActivity, this branch does not check the stored action: every crop result
            // opens CutoutFragment with action 2.
            extras = new Bundle();
            extras.putString("path", str);
            extras.putInt("action", 2);
            startSubActivityForResult(CutoutFragment.class.getName(),
                    extras, 1021
            );
        } else if (requestCode == 504 && resultCode == -1) {
            // The 504 and 1001 results are forwarded only when BackgroundFragment is found under
            // its class-name tag and is added; otherwise they are dropped. 1001 is forwarded
            // whatever its resultCode.
            BackgroundFragment backgroundFragment =
                    (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (backgroundFragment != null && backgroundFragment.isAdded()) {

                backgroundFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1001) {
            BackgroundFragment backgroundFragment =
                    (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (backgroundFragment != null && backgroundFragment.isAdded()) {

                backgroundFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1021 && resultCode == -1) {
            BackgroundFragment backgroundFragment =
                    (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (backgroundFragment != null && backgroundFragment.isAdded()) {
                // Passes whatever MainActivity.mainBitmap holds at this moment. A 1021 result
                // other than RESULT_OK adds nothing.
                backgroundFragment.addBitmapSticker(MainActivity.mainBitmap);
            }
        }
    }

    /**
     * While BackgroundFragment is attached, back only hides its filter panels and never leaves the
     * activity. Without that fragment, the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        BackgroundFragment backgroundFragment =
                (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
        if (backgroundFragment != null && backgroundFragment.isAdded()) {
            backgroundFragment.hideFilterPanels();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Binding must come before the adView and toolbar uses below, or those fields are null.
        ButterKnife.bind(this);

        AdRequest ca =  new AdRequest.Builder().b("112A593F0D580E2082AF9BA9408E1DB2").build();
        adView.a(ca);

        updateAdVisibility();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intentAction = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        // The intent's action names the fragment class to show, and the intent's extras are passed
        // along with it.
        showFragment(intentAction, null, extras
        );

    }

    /**
     * Only CutoutFragment and BackgroundFragment change the toolbar, and Done is shown only for
     * BackgroundFragment, with the download icon. Returning true keeps the menu displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (CutoutFragment.class.getName().equals(intentAction)) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Finger Shape");
            setDoneVisible(false);
            setDeleteVisible(false);
            setDoneIcon();
        } else if (BackgroundFragment.class.getName().equals(intentAction)) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Blend Collage");
            setDoneVisible(true);
            setDeleteVisible(false);
            setDownloadIcon();
        }
        return true;
    }

    public void updateAdVisibility() {
        // 0 is View.VISIBLE and 8 is View.GONE.
        adView.setVisibility(shouldShowAds() ? 0 : 8);
    }

    void launchGallery() {
        // The same single-image gallery request as in MainActivity. Nothing starts unless
        // checkPermissions returns true.
        if (PermissionChecker.getInstance().checkPermissions(this)) {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("is_multi_select", true);
            intent.putExtra("file_type_selected", false);
            intent.putExtra("max_select_images", 1);
            intent.putExtra("exact_select_images", 1);
            startActivityForResult(intent, 501);
        }
    }



}
