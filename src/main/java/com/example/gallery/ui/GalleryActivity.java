/*
 * Hosts the media picker. onCreate reads selection options from the launching intent into public
 * fields. Once external storage write permission is held, it adds either the photo or the video
 * picker fragment into the content area. The fragments read those fields back through the
 * activity. The activity routes the toolbar's up arrow, the back key and the done action to
 * whichever picker is attached. A picker sets the result and finishes the activity; a denied
 * permission instead finishes with RESULT_CANCELED.
 */
package com.example.gallery.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.AppResources;

import java.lang.reflect.Field;

public class GalleryActivity extends AppCompatActivity {
    protected MenuItem doneMenuItem;
    private Toolbar toolbar;
    /**
     * Set from the "is_multi_select" extra; together with maxSelectCount it decides whether the
     * done action is shown and how PhotoPickerFragment submits.
     */
    public boolean isMultiSelect;
    /**
     * Read by PhotoPickerFragment.queryMedia; while false, paths ending in a gif extension are
     * left out of the photo list.
     */
    public final boolean allowGifs = false;
    public final boolean allowVideos = true;
    /**
     * Minimum number of photos PhotoPickerFragment.submitSelection demands; the default 0 never
     * blocks a submit.
     */
    public int exactSelectCount;
    /**
     * Upper selection limit from "max_select_images". A value of 1 keeps the done action hidden
     * and makes a multi-select pick submit as soon as one photo is chosen.
     */
    public int maxSelectCount = 1;
    /**
     * True adds GalleryPickerFragment and false adds PhotoPickerFragment, both at startup and
     * after permission is granted.
     */
    public boolean isVideoMode = false;

    private boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void showFragment(String fragmentName, String tag, Bundle bundle) {
        // Fragments are tagged with their class name, so this finds an earlier instance of the
        // same picker. That instance is removed before a fresh one is added, so content_main never
        // holds two copies.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (existing != null) {
            getSupportFragmentManager().beginTransaction().remove(existing).commit();
        }
        // The bundle becomes the new fragment's arguments. The tag parameter is only used as the
        // back stack entry name, and null keeps the transaction off the back stack.
        // commitAllowingStateLoss lets this run even after the activity state has been saved.
        Fragment fragment = Fragment.instantiate(this, fragmentName, bundle);
        (tag != null ? getSupportFragmentManager().beginTransaction().add(AppResources.Ids.content_main, fragment, fragmentName).addToBackStack(tag)
                : getSupportFragmentManager().beginTransaction().add(AppResources.Ids.content_main, fragment, fragmentName)).commitAllowingStateLoss();
    }

    public void setDoneVisible(boolean visible) {
        // The menu item exists only after onCreateOptionsMenu, so earlier calls do nothing.
        if (doneMenuItem != null) {
            doneMenuItem.setVisible(visible);
        }
    }

    public boolean checkStoragePermission(Context context) {
        // Returns true when the permission is already held. Otherwise it starts the request and
        // returns false, and the outcome arrives in onRequestPermissionsResult under request code
        // 101.
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((AppCompatActivity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            return false;
        } else {
            return true;
        }
    }

    // The toolbar keeps its title view in a private field, so it is reached by reflection.
    protected TextView applyTitleTypeface() {
        Field titleField;
        TextView titleTextView = null;

        try {
            // getDeclaredField searches only the toolbar's own runtime class, not its
            // superclasses. Any failure in this block, including a null title view, is caught, and
            // the method then returns whatever was assigned, possibly null.
            titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            titleTextView = (TextView) titleField.get(toolbar);
            titleTextView.setTypeface(Typeface.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return titleTextView;
    }

    @Override
    public void onBackPressed() {
        PhotoPickerFragment photoPickerFragment =
                (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag(PhotoPickerFragment.class.getName());
        GalleryPickerFragment galleryPickerFragment =
                (GalleryPickerFragment) getSupportFragmentManager().findFragmentByTag(GalleryPickerFragment.class.getName());

        // The photo picker is checked first. Each picker's handleBack decides whether to step back
        // a level or finish, and the default back behaviour runs only when neither picker is
        // attached.
        if (photoPickerFragment != null && photoPickerFragment.isAdded()) {
            photoPickerFragment.handleBack();
        } else if (galleryPickerFragment != null && galleryPickerFragment.isAdded()) {
            galleryPickerFragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_gallery);
        toolbar = findViewById(AppResources.Ids.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(AppResources.Strings.gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTitleTypeface();

        // Each extra overrides its field's default only when present. These reads must come before
        // showFragment, because the picker fragments copy the fields in their own onCreate.
        if (getIntent() != null && getIntent().hasExtra("is_multi_select")) {
            isMultiSelect = getIntent().getBooleanExtra("is_multi_select", false);
        }

        if (getIntent() != null && getIntent().hasExtra("max_select_images")) {
            maxSelectCount = getIntent().getIntExtra("max_select_images", 1);
        }

        if (getIntent() != null && getIntent().hasExtra("exact_select_images")) {
            exactSelectCount = getIntent().getIntExtra("exact_select_images", 0);
        }

        if (getIntent() != null && getIntent().hasExtra("file_type_selected")) {
            isVideoMode = getIntent().getBooleanExtra("file_type_selected", false);
        }

        // Without permission nothing is shown here; onRequestPermissionsResult adds the picker
        // once the user grants it.
        if (checkStoragePermission(this)) {
            showFragment(isVideoMode ? GalleryPickerFragment.class.getName() : PhotoPickerFragment.class.getName(), null, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.Menus.menu_gallery, menu);
        // Kept so setDoneVisible can toggle the done action later.
        doneMenuItem = menu.findItem(AppResources.Ids.action_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back key.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (i == AppResources.Ids.action_done) {
            PhotoPickerFragment photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag(PhotoPickerFragment.class.getName());
            GalleryPickerFragment galleryPickerFragment = (GalleryPickerFragment) getSupportFragmentManager().findFragmentByTag(GalleryPickerFragment.class.getName());

            // Done is forwarded to whichever picker is attached; with neither attached it is
            // consumed with no effect.
            if (photoPickerFragment != null && photoPickerFragment.isAdded()) {
                photoPickerFragment.submitSelection();
            } else if (galleryPickerFragment != null && galleryPickerFragment.isAdded()) {
                galleryPickerFragment.submitSelection();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Done is offered only for multi-select with a limit above 1; with a limit of 1 the photo
        // picker submits on the first pick instead.
        setDoneVisible(isMultiSelect && maxSelectCount > 1);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // An empty results array is treated like a denial: the user is told, the caller gets
            // RESULT_CANCELED with an empty intent and the activity finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFragment(isVideoMode ? GalleryPickerFragment.class.getName() : PhotoPickerFragment.class.getName(), null, null);
            } else {
                Toast.makeText(this, AppResources.Strings.permission_denied, Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }
}
