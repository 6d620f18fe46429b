package com.TorvaLor.PhotoBlendCollage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.a.e;
import com.TorvaLor.PhotoBlendCollage.base.BaseActivity;
import com.TorvaLor.PhotoBlendCollage.crop.FileUtils;
import com.TorvaLor.PhotoBlendCollage.crop.PermissionChecker;
import com.example.gallery.ui.GalleryActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Hosts the fragment whose class name arrives as the intent action, and passes the intent extras
 * to it.
 */
public class SubActivity extends BaseActivity {
    @BindView(a = R.id.adView)
    AdView adView;
    protected String action;

    @BindView(a = R.id.toolbar)
    protected Toolbar toolbar;
    private String intentAction;

    private void startCrop(Activity context, Uri uri, Uri outPutUri) {
        e.a_2 options = new e.a_2();
        options.a(android.support.v4.content.a_2.c(context, R.color.orangenew));
        options.b(android.support.v4.content.a_2.c(context, R.color.colorAccent));
        options.c(android.support.v4.content.a_2.c(context, R.color.colorAccent));

        options.a(getString(R.string.crop));

        e.a(uri, outPutUri)
                .a(1.0F, 1.0F)
                .a(options)
                .a(context);
    }

    private void cropImage(String path) {
        cropToTempFile(this, path);
    }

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
     * Only EDITGALLERY does anything here. Other actions are stored but ignored.
     */
    public void handleAction(String action) {

        if (action == null) {
            return;
        }
        this.action = action;
        if (action == "EDITGALLERY") {
            launchGallery();
        }
    }

    public void showCropDialog(String title, CharSequence msg, final String path) {

        android.support.v7.app.b.a_2 builder = new android.support.v7.app.b.a_2(this);
        if (title != null) {
            builder.a(title);
        }
        builder.b(msg);
        builder.a("Use Crop Image", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cropImage(path);
                    }
                }
        );
        builder.b("Use Original Image", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Bundle extras = new Bundle();
                        extras.putString("path", path);
                        // Request 1021 comes back to onActivityResult, which adds
                        // MainActivity.mainBitmap to BackgroundFragment as a sticker.
                        extras.putInt("action", 2);
                        SubActivity.this.startSubActivityForResult(CutoutFragment.class.getName(),
                                extras, 1021
                        );
                    }
                }
        );

        builder.c();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == -1 && 501 == requestCode) {
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey("selected_images")) {
                return;
            }
            ArrayList<String> selected = data.getExtras().getStringArrayList("selected_images");
            if (selected != null && selected.size() > 0) {
                // Same fixed tmp_photo.jpg as in MainActivity, so each pick overwrites the last. A
                // failed copy still opens the dialog.
                String path = Environment.getExternalStorageDirectory() + "/tmp_photo.jpg";
                try {
                    FileUtils.copyFile(selected.get(0), path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showCropDialog("Select Original or Crop",
                        "Choose how do you want to use image for further operation?",
                        path);

            }
        } else if (resultCode == -1 && 69 == requestCode) {
            // 69 is the crop screen's request code
            String str = e.a(data).getPath();
            if (str == null) {
                return;
            }
            Bundle extras;

            // Crop results in this activity always open CutoutFragment with action 2, under
            // request 1021.
            extras = new Bundle();
            extras.putString("path", str);
            extras.putInt("action", 2);
            startSubActivityForResult(CutoutFragment.class.getName(),
                    extras, 1021
            );
        } else if (requestCode == 504 && resultCode == -1) {
            BackgroundFragment backgroundFragment =
                    (BackgroundFragment) g().a(BackgroundFragment.class.getName());
            if (backgroundFragment != null && backgroundFragment.t()) {

                backgroundFragment.a(requestCode, resultCode, data);
            }
        } else if (requestCode == 1001) {
            BackgroundFragment backgroundFragment =
                    (BackgroundFragment) g().a(BackgroundFragment.class.getName());
            if (backgroundFragment != null && backgroundFragment.t()) {

                backgroundFragment.a(requestCode, resultCode, data);
            }
        } else if (requestCode == 1021 && resultCode == -1) {
            BackgroundFragment backgroundFragment =
                    (BackgroundFragment) g().a(BackgroundFragment.class.getName());
            if (backgroundFragment != null && backgroundFragment.t()) {
                // The sticker is the static MainActivity.mainBitmap, which MainActivity.onDestroy
                // recycles.
                backgroundFragment.addBitmapSticker(MainActivity.mainBitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        BackgroundFragment backgroundFragment =
                (BackgroundFragment) g().a(BackgroundFragment.class.getName());
        // While BackgroundFragment is present and passes t(), Back hides its filter panels instead
        // of leaving the activity.
        if (backgroundFragment != null && backgroundFragment.t()) {
            backgroundFragment.hideFilterPanels();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The @BindView fields adView and toolbar stay null until this call, so it must come
        // before either is used.
        ButterKnife.a(this);

        c_2 ca =  new c_2.a_2().b("112A593F0D580E2082AF9BA9408E1DB2").a();
        adView.a(ca);

        updateAdVisibility();

        a(toolbar);
        h().a(true);
        // The intent action is a fragment class name. onPrepareOptionsMenu uses it again to pick
        // the title and icons.
        intentAction = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        showFragment(intentAction, null, extras
        );

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only CutoutFragment and BackgroundFragment set the toolbar here. Any other name leaves
        // it unchanged. Returning true always shows the menu.
        if (CutoutFragment.class.getName().equals(intentAction)) {
            h().b();
            h().a(true);
            h().a("Finger Shape");
            setDoneVisible(false);
            setDeleteVisible(false);
            setDoneIcon();
        } else if (BackgroundFragment.class.getName().equals(intentAction)) {
            h().b();
            h().a(true);
            h().a("Blend Collage");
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
