/*
 * Shows a background picture fitted to the screen with MainActivity.mainBitmap laid over it as a
 * sticker, and lets the user swap the background or apply one filter config to both layers. Each
 * new background, whether a bundled drawable or a gallery pick used whole or cropped, goes through
 * scaleToFit, is kept unfiltered in scaledBitmap, is shown as a copy in displayBitmap and is sized
 * with fitLayoutToBitmap. Filtering chains FilterTask, which filters a copy of scaledBitmap, into
 * StickerFilterTask, which filters stickerSourceBitmap and puts the result on the current sticker;
 * both share filteredBitmap and workingBitmap. saveAndShowDone captures the composed canvas, saves
 * it and opens DoneFragment.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.RenderScript;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.adapter.FilterAdapter;
import com.TorvaLor.PhotoBlendCollage.adapter.RecyclerViewAdapter;
import com.TorvaLor.PhotoBlendCollage.base.BaseActivity;
import com.TorvaLor.PhotoBlendCollage.crop.UCrop;
import com.TorvaLor.PhotoBlendCollage.model.FilterItem;
import com.TorvaLor.PhotoBlendCollage.model.FilterRepository;
import com.TorvaLor.PhotoBlendCollage.util.FileUtils;
import com.TorvaLor.PhotoBlendCollage.util.ImageUtils;
import com.TorvaLor.PhotoBlendCollage.util.PermissionChecker;
import com.example.gallery.callback.ItemCallback;
import com.example.gallery.ui.GalleryActivity;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.d;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGEImageHandler;

public class BackgroundFragment extends Fragment {


    /**
     * Temp file that the crop writes to. resetFilter sets it, and the 1001 branch of
     * onActivityResult reads it and then deletes the file.
     */
    String imagePath;

    /**
     * Background choices. onClick1 hides filterrecycle whenever it opens this list, and the other
     * way round.
     */
    @BindView(R.id.backgroundrecycle)
    RecyclerView backgroundrecycle;

    @BindView(R.id.filterrecycler)
    RecyclerView filterrecycle;
    RecyclerViewAdapter backgroundAdapter;
    private FilterAdapter filterAdapter;

    /**
     * Shown when a filter run starts and hidden by StickerFilterTask when the chained sticker pass
     * ends.
     */
    @BindView(R.id.isProgressView)
    RelativeLayout isProgressView;

    RelativeLayout canvasLayout;
    ImageView imageView;
    /**
     * Result of the latest applyFilter call: the filtered background after FilterTask, then the
     * filtered sticker bitmap after StickerFilterTask.
     */
    Bitmap filteredBitmap;
    /**
     * Is the same object as filterArray[0]. A filter pick copies its config and settings into it
     * rather than replacing it, and background changes re-apply its config.
     */
    private FilterItem currentFilter;
    private FilterItem[] filterArray;

    Bitmap cropBitmap;

    @BindView(R.id.stickerView)
    StickerView stickerView;
    Bitmap blendBitmap;
    Bitmap overlayBitmap;
    /**
     * Scratch copy passed to applyFilter; both tasks overwrite it.
     */
    Bitmap workingBitmap;

    /**
     * Bitmap the sticker pass filters. It starts as an immutable copy of the main bitmap, and
     * StickerFilterTask.onPreExecute refreshes it from the current sticker.
     */
    Bitmap stickerSourceBitmap;
    Bitmap baseBitmap;

    /**
     * Screen-fitted background before any filter. Every filter run starts from a fresh copy of it,
     * so a second filter replaces the first instead of stacking on it; its size also drives
     * fitLayoutToBitmap.
     */
    Bitmap scaledBitmap;
    /**
     * Bitmap shown in imageView: a copy of scaledBitmap, or, after FilterTask, the filtered
     * background itself.
     */
    Bitmap displayBitmap;

    RenderScript renderScript;
    Bitmap resultBitmap;

    /**
     * Starts a crop of the file at str and writes the output into a new temp file whose path is
     * kept in imagePath.
     */
    private void resetFilter(String str) {
        // The crop comes back to SubActivity as request 1001, whose branch here loads imagePath.
        try {
            // createTempFile adds a unique middle part to the name, so a later pick does not reuse
            // an earlier crop target.
            File out = File.createTempFile("background", ".jpg", getActivity().getExternalCacheDir());
            imagePath = out.getPath();
            UCrop.of(Uri.fromFile(new File(str)), Uri.fromFile(out)).startForResult(getActivity(), 1001);
        } catch (IOException e) {
            // If the temp file can't be created, no crop starts and imagePath keeps its earlier
            // value.
            e.printStackTrace();
        }
    }

    Integer[] defaultIcons = new Integer[]{

            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round,
            R.mipmap.ic_launcher_round
    };

        @BindView(R.id.change)
        TextView btnChange;

        @BindView(R.id.filter)
        TextView btnFilter;

        @BindView(R.id.collage)
        TextView collage;

        boolean isFirstLoad=true;
        List<Integer> backgroundIcons;
        List<Integer> filterIcons;
        /**
         * Holds the same bitmap that applyFilter returns.
         */
        Bitmap filterOutput = null;


        /**
         * Wraps bitmap in a BitmapDrawable, builds a sticker from the drawable and the bitmap, and
         * passes it to stickerView.e. onViewCreated calls this once with stickerSourceBitmap, so
         * the sticker uses that same bitmap object.
         */
        private void addStickerBitmap(Bitmap bitmap) {

            Drawable drawable = new BitmapDrawable(bitmap);
            d sticker = new d(drawable);
            sticker.a(bitmap);
            stickerView.e(sticker);
        }

        /**
         * Acts only when a current sticker exists and is a d. Otherwise nothing changes, including
         * the progress view. On a swap it sets the new drawable, passes the sticker back to
         * stickerView and redraws.
         */
        private void replaceStickerBitmap(Bitmap bitmap) {

            com.xiaopo.flying.sticker.g currentSticker=stickerView.getCurrentSticker();
            if(currentSticker!=null && currentSticker instanceof d) {
                d imgSticker = (d)currentSticker;
                Drawable drawable = new BitmapDrawable(bitmap);
                imgSticker.a(drawable);
                stickerView.c(imgSticker);
                stickerView.invalidate();
                isProgressView.setVisibility(View.GONE);
            }

        }


        /**
         * Runs one filter pass. A CGEImageHandler is loaded with bitmap, given the config string,
         * set to a fixed intensity of 0.5 and processed; its result is stored in filterOutput and
         * returned. Both tasks call it from doInBackground with a copy they just made, so it runs
         * off the UI thread.
         */
        public Bitmap applyFilter(Bitmap bitmap, String filteredImage) {
            org.wysaid.a.b.a().c();
            CGEImageHandler cGEImageHandler = new CGEImageHandler();
            cGEImageHandler.initWithBitmap(bitmap);
            cGEImageHandler.setFilterWithConfig(filteredImage);
            cGEImageHandler.setFilterIntensity(0.5f);
            cGEImageHandler.processFilters();
            this.filterOutput = cGEImageHandler.getResultBitmap();
            return this.filterOutput;
        }


        /**
         * Indexed by list position: positions 1 to 20 map to a1 to a20, so tapping position 3
         * decodes R.drawable.a3. Position 0 opens the gallery instead, so entry 0 is read only for
         * the first background in onViewCreated.
         */
        int[] backgroundResIds = new int[]{R.drawable.a1, R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10, R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14, R.drawable.a15, R.drawable.a16, R.drawable.a17, R.drawable.a18, R.drawable.a19, R.drawable.a20};
        /**
         * The 21 thumbnails shown by the background list, one for each entry of backgroundResIds.
         */
        Integer[] filterIconIds =new Integer[]{R.drawable.a0icon, R.drawable.a1icon, R.drawable.a2icon, R.drawable.a3icon, R.drawable.a4icon, R.drawable.a5icon, R.drawable.a6icon, R.drawable.a7icon, R.drawable.a8icon, R.drawable.a9icon, R.drawable.a10icon, R.drawable.a11icon, R.drawable.a12icon, R.drawable.a13icon, R.drawable.a14icon, R.drawable.a15icon, R.drawable.a16icon, R.drawable.a17icon, R.drawable.a18icon, R.drawable.a19icon, R.drawable.a20icon};
        /**
         * Index of the last chosen filter in FilterRepository.filterList. While it is 0, a
         * background change skips re-filtering.
         */
        int filterSelected=0;
        boolean isEnabled=true;

        // BaseActivity's done item saves only while this is true.
        public boolean canSave() {
            return isEnabled;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View root = inflater.inflate(R.layout.cropactivity, container, false);
            ButterKnife.bind(this, root);
            return root;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // -1 is Activity.RESULT_OK. Any other result is ignored, and super is not called for
            // it.
            if (resultCode == -1) {
                // 504 is the gallery request started from position 0 of the background list.
                if (requestCode == 504) {
                    // Without a "selected_images" extra nothing happens. Only the first path in
                    // the list is used.
                    if (!(data == null || data.getExtras() == null || !data.getExtras().containsKey("selected_images"))) {
                        ArrayList<String> selectedImageList = data.getExtras().getStringArrayList("selected_images");
                        if (selectedImageList != null && selectedImageList.size() > 0) {
                            // The pick is copied to one fixed file in the external storage root,
                            // so each pick overwrites the previous copy.
                            String destImagePath = Environment.getExternalStorageDirectory() + "/tmp_jordan.jpg";
                            // A failed copy is only logged, and the dialog never offers
                            // destImagePath.
                            try {
                                FileUtils.copyFile(selectedImageList.get(0), destImagePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            showChoiceDialog("Select Original or Crop", "Choose how do you want to use image for further operation?", destImagePath);
                        }

                    }
                } else if (requestCode == 1001) {
                    try {
                        // If no crop was started, imagePath is null and the result is dropped.
                        if (imagePath == null) {
                            return;
                        }
                        String str = this.imagePath;
                        // Same load, prepare and scale steps as the dialog's original-image
                        // branch. displayBitmap is a separate copy, so scaledBitmap stays the
                        // unfiltered source for filters.
                        scaledBitmap = scaleToFit(ImageUtils.prepareBitmap(ImageUtils.getInstance().loadBitmap(str)));
                        displayBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), false);
                        fitLayoutToBitmap();
                        imageView.setImageBitmap(displayBitmap);
                        // The crop output is deleted once it is decoded; imagePath still holds its
                        // path.
                        File file = new File(str);
                        if (file.exists()) {
                            file.delete();
                        }
                        // A chosen filter is re-applied to the new background, and through the
                        // task chain to the sticker too.
                        if (filterSelected != 0) {
                            new FilterTask(currentFilter.getConfig()).execute(new Void[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }



        /**
         * Unlike addStickerBitmap, gives the sticker a mutable copy, so the caller's bitmap and
         * the sticker never share an object.
         */
        public void addBitmapSticker(Bitmap bitmap) {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            Drawable b = new BitmapDrawable(bitmap);
            d stickerViews = new d(b);
            stickerViews.a(bitmap);
            stickerView.e(stickerViews);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.backgroundIcons = Arrays.asList(this.defaultIcons);
            this.filterIcons = Arrays.asList(this.filterIconIds);
            this.renderScript = RenderScript.create(getActivity());
            this.filterArray = FilterRepository.filters;
            // filterArray is the FilterRepository.filters array itself, so currentFilter aliases
            // that shared first entry and later changes to currentFilter show up there as well.
            this.currentFilter = this.filterArray[0];


        }



        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Both views must be found before fitLayoutToBitmap runs below, since it resizes them.
            imageView = view.findViewById(R.id.image);
            canvasLayout = view.findViewById(R.id.imagelayout);

            // MainActivity.mainBitmap must be set before this view is created. The sticker
            // gets an immutable copy, while baseBitmap keeps the shared reference.
            this.baseBitmap = MainActivity.mainBitmap;
            this.stickerSourceBitmap = this.baseBitmap.copy(this.baseBitmap.getConfig(), false);
            // The first background is backgroundResIds[0]. The steps after it match a pick from
            // the list.
            this.scaledBitmap=this.scaleToFit(ImageUtils.prepareBitmap(BitmapFactory.decodeResource(getActivity().getResources(),backgroundResIds[0])));
            this.displayBitmap = this.scaledBitmap.copy(this.scaledBitmap.getConfig(), false);
            this.fitLayoutToBitmap();
            this.imageView.setImageBitmap(this.displayBitmap);
            this.addStickerBitmap(this.stickerSourceBitmap);
            this.backgroundrecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            this.filterrecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            this.filterAdapter = new FilterAdapter(getActivity(), this.isProgressView, FilterRepository.filterList, new ItemCallback() {
                @Override
                public void onItemSelected(Object obj) {
                    // Made visible before the task starts; FilterTask.onPreExecute sets it again.
                    isProgressView.setVisibility(View.VISIBLE);
                    FilterItem filterItem = (FilterItem) obj;
                    // Copies config and settings into currentFilter and calls update, keeping the
                    // object itself in place.
                    currentFilter.setConfig(filterItem.getConfig());
                    currentFilter.settings = filterItem.settings;
                    currentFilter.update();
                    // Background changes re-apply the filter at this index.
                    filterSelected = Arrays.asList(FilterRepository.filterList).indexOf(filterItem);
                    // Runs the background pass. StickerFilterTask follows from its onPostExecute.
                    new FilterTask(filterItem.getConfig()).execute(new Void[0]);
                }
            });
            this.filterrecycle.setAdapter(this.filterAdapter);
        // The list shows filterIcons, and the callback receives the tapped position as an Integer.
        this.backgroundAdapter = new RecyclerViewAdapter(getActivity(), 1, filterIcons, new ItemCallback() {
            @Override
            public void onItemSelected(Object obj) {
                int position = ((Integer) obj).intValue();
                if (position == 0) {
                    // If checkPermissions returns false, the tap does nothing here.
                    if (PermissionChecker.getInstance().checkPermissions(getActivity())) {
                        // Asks for exactly one image. Because the fragment starts it, the result
                        // returns to this fragment's onActivityResult as 504.
                        Intent gallaryIntent=new Intent( getActivity(), GalleryActivity.class);
                        gallaryIntent.putExtra("is_multi_select", true);
                        gallaryIntent.putExtra("file_type_selected", false);
                        gallaryIntent.putExtra("max_select_images",1);
                        gallaryIntent.putExtra("exact_select_images", 1);
                        BackgroundFragment.this.startActivityForResult(gallaryIntent, 504);
                    }
                } else {
                    // For example, position 5 decodes R.drawable.a5 and goes through the same
                    // scale, copy and resize steps as a crop result.
                    scaledBitmap = scaleToFit(ImageUtils.prepareBitmap(BitmapFactory.decodeResource(BackgroundFragment.this.getActivity().getResources(),backgroundResIds[position])));
                    displayBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), false);
                    fitLayoutToBitmap();
                    BackgroundFragment.this.imageView.setImageBitmap(BackgroundFragment.this.displayBitmap);
                    if (filterSelected != 0) {
                        new FilterTask(currentFilter.getConfig()).execute(new Void[0]);
                    }
                }
            }
        });

        this.backgroundrecycle.setAdapter(this.backgroundAdapter);
    }
    /**
     * Background half of the filter chain. doInBackground filters a fresh copy of scaledBitmap,
     * and onPostExecute shows the result and then starts StickerFilterTask with the same config,
     * so the sticker pass begins only after the background result is on screen. The AsyncTask
     * overrides only delegate to the named helpers.
     */
    @TargetApi(18)
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        String filterConfig = null;

        public FilterTask(String filterConfig) {
            this.filterConfig = filterConfig;
        }

        protected Void applyFilterInBackground(Void... voidArr) {
            workingBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), false);
            filteredBitmap = applyFilter(workingBitmap, filterConfig);
            return null;
        }

        protected void onFilterApplied(Void aVoid) {
            imageView.setImageBitmap(filteredBitmap);
            // displayBitmap now points at the same object as filteredBitmap. The sticker pass
            // later reassigns filteredBitmap, but displayBitmap keeps this background result.
            displayBitmap = filteredBitmap;
            imageView.setImageBitmap(displayBitmap);
            new StickerFilterTask(this.filterConfig).execute(new Void[0]);
        }

        protected Void doInBackground(Void[] voidArr) {
            return applyFilterInBackground(voidArr);
        }

        protected void onPostExecute(Void aVoid) {
            onFilterApplied(aVoid);
        }

        /**
         * Runs on the UI thread before doInBackground.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            isProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sticker half of the chain. onPreExecute reads the current sticker into stickerSourceBitmap
     * on the UI thread, doInBackground filters a copy of it, and onPostExecute hides the progress
     * view and puts the result on the sticker.
     */
    class StickerFilterTask extends AsyncTask<Void, Void, Void> {
        String filterConfig = null;

        public StickerFilterTask(String filterConfig) {
            this.filterConfig = filterConfig;
        }

        protected Void applyFilterInBackground(Void... args) {
            workingBitmap = stickerSourceBitmap;
            workingBitmap = stickerSourceBitmap.copy(stickerSourceBitmap.getConfig(), false);
            filteredBitmap = applyFilter(workingBitmap, filterConfig);
            return null;
        }

        protected void onStickerFilterDone(Void result) {
            // Hidden here whether or not a sticker is selected, since replaceStickerBitmap hides
            // it only when it makes a swap.
            isProgressView.setVisibility(View.GONE);
            // resultBitmap and filteredBitmap now name the same bitmap.
            resultBitmap = filteredBitmap;
            replaceStickerBitmap(resultBitmap);
        }

        protected Void doInBackground(Void[] params) {
            return applyFilterInBackground(params);
        }

        protected void onPostExecute(Void result) {
            onStickerFilterDone(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            com.xiaopo.flying.sticker.g currentSticker = stickerView.getCurrentSticker();
            // With no current sticker of that type, the previous stickerSourceBitmap is filtered.
            if (currentSticker != null && (currentSticker instanceof d)) {
                stickerSourceBitmap = ((d) currentSticker).e();
            }
        }
    }



        /**
         * Offers the copied pick at path either cropped (positive button, through resetFilter and
         * request 1001) or as it is (negative button). A null title is left unset.
         */
        public void showChoiceDialog(String title, CharSequence message, final String path) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            if (title != null) {
                dialogBuilder.setTitle(title);
            }
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton("Use Crop Image", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    resetFilter(path);
                }
            });
            dialogBuilder.setNegativeButton("Use Original Image", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Loads path directly with the same steps as the crop-result branch, then
                    // deletes the copy.
                    scaledBitmap = scaleToFit(ImageUtils.prepareBitmap(ImageUtils.getInstance().loadBitmap(path)));
                    displayBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), false);
                    fitLayoutToBitmap();
                    imageView.setImageBitmap(displayBitmap);
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (filterSelected != 0) {
                        new FilterTask(currentFilter.getConfig()).execute(new Void[0]);
                    }
                }
            });
            dialogBuilder.show();
        }
        /**
         * Captures canvasLayout, which fitLayoutToBitmap sized to scaledBitmap, then saves the
         * capture and hands its path to DoneFragment before showing the interstitial.
         */
        public void saveAndShowDone() {

            this.stickerView.a(true);

            this.canvasLayout.setDrawingCacheEnabled(true);
            // createBitmap copies the drawing cache, so the capture survives
            // setDrawingCacheEnabled(false) below, which discards the cache.
            Bitmap bitmap = Bitmap.createBitmap(this.canvasLayout.getDrawingCache());
             // baseBitmap now holds the captured composite instead of the shared mainBitmap
             // reference.
             this.baseBitmap = ImageUtils.prepareBitmap(bitmap);
            this.canvasLayout.setDrawingCacheEnabled(false);
            this.stickerView.a(false);


            // saveBitmap returns the written path. The gallery refresh and DoneFragment, under the
            // key "frameLayout", both use it.
            String savedPath = ImageUtils.getInstance().saveBitmap(this.baseBitmap, null);
            ImageUtils.getInstance().refreshGallery(getActivity(), savedPath);
            Bundle b = new Bundle();
            b.putString("frameLayout", savedPath);
            ((BaseActivity) getActivity()).showFragment(DoneFragment.class.getName(), null, b);
            ((BaseActivity) getActivity()).showInterstitial();


        }

        /**
         * Closes at most one panel per call, background list first. With both closed, it falls
         * through to getActivity().finish().
         */
        public void hideFilterPanels() {
            if (backgroundrecycle.getVisibility() == View.VISIBLE) {
                backgroundrecycle.setVisibility(View.GONE);
            } else if (filterrecycle.getVisibility() == View.VISIBLE) {
                filterrecycle.setVisibility(View.GONE);
            } else {
                getActivity().finish();
            }
        }


        /**
         * Scales bitmap to fit an area of screenWidth by screenHeight minus 250, keeping its
         * aspect ratio and enlarging small bitmaps too. The cross-multiplied test avoids division.
         * With a 1080x1920 screen the area is 1080x1670: a 2000x1000 bitmap gives 3,340,000 >=
         * 1,080,000 and becomes 1080x540, while a 1000x3000 bitmap gives 1,670,000 < 3,240,000 and
         * becomes 556x1670.
         */
        public Bitmap scaleToFit(Bitmap bitmap) {
            float bh = bitmap.getHeight();
            float bw = bitmap.getWidth();
            float vh = MainActivity.screenHeight-250;
            float vw = MainActivity.screenWidth;
            float origAspect = bw / bh;
            float inverseAspect = bh / bw;
            float targetWidth;
            float targetHeight;
            // Fit to the screen width unless the height is the tighter side
            if (bw * vh >= bh * vw) {
                targetHeight = vw * inverseAspect;
                targetWidth = vw;
            } else {
                targetWidth = vh * origAspect;
                targetHeight = vh;
            }
            // The casts truncate, as in 556.67 to 556. A side under one pixel becomes 0, which
            // createScaledBitmap rejects with an exception. Passing false skips bilinear
            // smoothing.
            return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, false);
        }

        /**
         * Gives canvasLayout, imageView and stickerView the exact size of scaledBitmap, so the
         * sticker area matches the picture; call it after each change to scaledBitmap. The params
         * are edited in place and set back so the views lay out again.
         */
        public void fitLayoutToBitmap() {
            RelativeLayout.LayoutParams canvasParams = (RelativeLayout.LayoutParams) this.canvasLayout.getLayoutParams();
            canvasParams.height = this.scaledBitmap.getHeight();
            canvasParams.width = this.scaledBitmap.getWidth();
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
            imageParams.height = this.scaledBitmap.getHeight();
            imageParams.width = this.scaledBitmap.getWidth();
            RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) this.stickerView.getLayoutParams();
            stickerParams.height = this.scaledBitmap.getHeight();
            stickerParams.width = this.scaledBitmap.getWidth();
            this.canvasLayout.setLayoutParams(canvasParams);
            this.imageView.setLayoutParams(imageParams);
            this.stickerView.setLayoutParams(stickerParams);
        }

        /**
         * change and filter work as a pair of toggles. A tap hides the other list if it is open
         * and then shows its own, or hides its own if that is already open, so a tap never leaves
         * both open. collage hands off to the host, which must be a SubActivity or the cast fails.
         */
        @OnClick({R.id.change, R.id.filter, R.id.collage})
        void onClick1(View v) {
            switch (v.getId()) {
                case R.id.change:
                    if (this.filterrecycle.getVisibility() == View.VISIBLE) {
                        this.filterrecycle.setVisibility(View.GONE);
                    } else if (this.backgroundrecycle.getVisibility() == View.VISIBLE) {
                        this.backgroundrecycle.setVisibility(View.GONE);
                        return;
                    }
                    this.backgroundrecycle.setVisibility(View.VISIBLE);
                    return;
                case R.id.collage:
                    ((SubActivity) getActivity()).handleAction("EDITGALLERY");

                    return;
                case R.id.filter:
                    if (this.backgroundrecycle.getVisibility() == View.VISIBLE) {
                        this.backgroundrecycle.setVisibility(View.GONE);
                    } else if (this.filterrecycle.getVisibility() == View.VISIBLE) {
                        this.filterrecycle.setVisibility(View.GONE);
                        return;
                    }
                    this.filterrecycle.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }


        }



        /**
         * Several fields can name one bitmap, such as resultBitmap and filteredBitmap after
         * StickerFilterTask, so the isRecycled checks skip a bitmap already recycled through
         * another field.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (this.cropBitmap != null && !this.cropBitmap.isRecycled()) {
                this.cropBitmap.recycle();
            }
            if (this.filteredBitmap != null && !this.filteredBitmap.isRecycled()) {
                this.filteredBitmap.recycle();
            }
            if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
                this.overlayBitmap.recycle();
            }
            if (this.workingBitmap != null && !this.workingBitmap.isRecycled()) {
                this.workingBitmap.recycle();
            }
            if (this.stickerSourceBitmap != null && !this.stickerSourceBitmap.isRecycled()) {
                this.stickerSourceBitmap.recycle();
            }
            // baseBitmap is still MainActivity.mainBitmap unless saveAndShowDone has replaced
            // it.
            if (this.baseBitmap != null && !this.baseBitmap.isRecycled()) {
                this.baseBitmap.recycle();
            }
            if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
                this.resultBitmap.recycle();
            }
            if (this.scaledBitmap != null && !this.scaledBitmap.isRecycled()) {
                this.scaledBitmap.recycle();
            }
            if (this.displayBitmap != null && !this.displayBitmap.isRecycled()) {
                this.displayBitmap.recycle();
            }
        }
    }
