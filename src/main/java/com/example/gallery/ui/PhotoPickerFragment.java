/*
 * Lets the user pick photos. queryMedia runs on the base class's worker, reads the external image
 * store into photos, and groupByFolder splits that list into folders, which populateAdapter shows
 * as a two-column grid. Tapping a folder swaps in a four-column grid of its photos. Selections
 * live in the photo adapter's selectedItems list, are mirrored in a horizontal strip and the
 * toolbar title, and are returned as file paths by submitSelection. handleBack walks back from
 * photos to folders, then clears a selection, then finishes.
 */
package com.example.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gallery.AppResources;
import com.example.gallery.adapter.FolderAdapter;
import com.example.gallery.adapter.PhotoAdapter;
import com.example.gallery.adapter.SelectedPhotoAdapter;
import com.example.gallery.model.FolderGroup;
import com.example.gallery.model.MediaItem;
import com.example.gallery.callback.ItemCallback;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerFragment extends PhotoGridFragment {
    // Columns read from the image media store
    private final String[] mediaProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_ID
    };
    /**
     * Filled on the worker by queryMedia and refilled in place on every reload, so the list object
     * stays the same.
     */
    public ArrayList<MediaItem> photos;
    private PhotoAdapter photoAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private boolean isMultiSelect;
    private int maxSelectCount;
    /**
     * Built by groupByFolder and handed to the folder adapter; cleared and refilled rather than
     * replaced on reload.
     */
    private ArrayList<FolderGroup> folders;
    private GridLayoutManager photoLayoutManager, folderLayoutManager;

    private int indexOfItem(ArrayList<MediaItem> items, MediaItem item){
        // Items are matched by file path, not by reference. When no path matches the result is 0,
        // the same as a match on the first item.
        for(int i=0; i< items.size(); i++){
            if(items.get(i).path.equals(item.path))
                return i;
        }
        return 0;
    }

    private void updateSelectedStrip() {
        // The strip is used only when several photos may be picked; for single pick or a limit of
        // 1 it is never shown.
        if (isMultiSelect && maxSelectCount != 1) {
            ArrayList<MediaItem> items = photoAdapter.selectedItems;
            if (items == null || items.size() == 0)
                selectedRecyclerView.setVisibility(View.GONE);
            else
                selectedRecyclerView.setVisibility(View.VISIBLE);

            if (items != null) {
                // The strip adapter is created once with the photo adapter's selectedItems list;
                // later calls point it at the current list and refresh it.
                if (selectedAdapter == null) {
                    selectedAdapter = new SelectedPhotoAdapter(getActivity(), items, new ItemCallback() {
                        @Override
                        public void onItemSelected(Object item) {
                            // Removing a photo from the strip unmarks it, drops it from the shared
                            // selection and refreshes the strip and title. selectionChanged is
                            // then set before the photo grid is redrawn so the cleared mark shows.
                            MediaItem mediaItem = (MediaItem) item;
                            mediaItem.selected = false;
                            photoAdapter.selectedItems.remove(mediaItem);
                            updateSelectedStrip();

                            if (photoAdapter.selectedItems.size() == 0) {
                                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(AppResources.Strings.gallery);
                            } else {
                                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(getString(AppResources.Strings.selected_count),
                                        photoAdapter.selectedItems.size()));
                            }

                            photoAdapter.selectionChanged = true;
                            photoAdapter.notifyDataSetChanged();
                        }
                    });
                    selectedRecyclerView.setAdapter(selectedAdapter);
                } else {
                    selectedAdapter.items = items;
                    selectedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showPhotos(final ArrayList<MediaItem> items) {
        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The same RecyclerView shows both levels; switching to the four-column manager is
            // what turns the folder grid into a photo grid.
            recyclerView.setLayoutManager(photoLayoutManager);

            // One photo adapter is reused for every folder and only its items are swapped, so a
            // selection made in one folder persists when another is opened.
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(getActivity(),
                        items,
                        new ItemCallback() {
                            @Override
                            public void onItemSelected(Object item) {
                                MediaItem mediaItem = (MediaItem) item;
                                updateSelectedStrip();
                                // The title shows the selection count; for example, three picked
                                // photos format the selected_count string with 3. With none picked
                                // it falls back to the gallery title.
                                if (photoAdapter.selectedItems.size() == 0) {
                                    ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(AppResources.Strings.gallery);
                                } else {
                                    ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(
                                            getString(AppResources.Strings.selected_count),
                                            photoAdapter.selectedItems.size()));
                                }
                                // A multi-select pick with a limit of 1 submits as soon as an item
                                // is chosen, since the done action is hidden in that case.
                                if (isMultiSelect) {
                                    if (maxSelectCount == 1) {
                                        submitSelection();
                                    }
                                } else {
                                    Bundle extras = new Bundle();
                                    extras.putInt("pos", indexOfItem(items, mediaItem));
                                    extras.putParcelableArrayList("list", items);
                                }
                            }
                        }, isMultiSelect);
            } else {
                photoAdapter.items = items;
            }

            photoAdapter.selectionChanged = false;
            recyclerView.setAdapter(photoAdapter);
        } else {
            // A folder with no items shows the empty view instead of the grid.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These copies are taken once; GalleryActivity sets the fields from its intent before
        // adding this fragment.
        this.isMultiSelect = ((GalleryActivity) getActivity()).isMultiSelect;
        this.maxSelectCount = ((GalleryActivity) getActivity()).maxSelectCount;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        folderLayoutManager = new GridLayoutManager(getActivity(), 2);
        photoLayoutManager = new GridLayoutManager(getActivity(), 4);

        DisplayMetrics metrics = helper.getDisplayMetrics(getActivity());
        // The strip is one row of thumbnails sized to 1/4.5 of the screen width; for example, 1080
        // px gives 240 px.
        int photoSize = (int) (metrics.widthPixels / 4.5f);
        selectedRecyclerView.getLayoutParams().height = photoSize;
        selectedRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        );
        selectedRecyclerView.setVisibility(View.GONE);

        // When the view is rebuilt while the fragment instance survives, the adapters built
        // earlier are attached again. This restores folders, photos and selection, and makes the
        // handler skip populateAdapter after the next load.
        if (gridAdapter != null)
            recyclerView.setAdapter(gridAdapter);
        if (selectedAdapter != null)
            selectedRecyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Groups runs of consecutive items with the same bucketName, so the input must already be
     * ordered by bucket; a name that reappears after another starts a second group. For names A,
     * A, B the result is folder A with count 2 and folder B with count 1, each taking its first
     * item's path as cover.
     */
    public void groupByFolder(ArrayList<MediaItem> images){
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        } else {
            this.folders.clear();
        }
        ArrayList<MediaItem> imageFolders = null;
        FolderGroup currentFolder = null;
        String currentBucket = "";
        int currentCount = 0;

        for (int i = 0; i < images.size(); i++) {
            String bucket = images.get(i).bucketName;
            if (!TextUtils.equals(currentBucket, bucket)) {
                // Before a new group starts, the finished one receives its items and count.
                if (currentFolder != null) {
                    currentFolder.items = imageFolders;
                    currentFolder.count = currentCount;
                }
                currentFolder = new FolderGroup(bucket, images.get(i).path);
                folders.add(currentFolder);
                imageFolders = new ArrayList<>();
                currentCount = 0;
                currentBucket = bucket;
            }
            currentCount++;
            imageFolders.add(images.get(i));
        }

        // The last group is closed here, because the loop only closes a group when the next one
        // begins.
        if (currentFolder != null) {
            currentFolder.items = imageFolders;
            currentFolder.count = currentCount;
        }
    }

    @Override
    protected void populateAdapter() {
        if (photos != null && photos.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Returns the shared RecyclerView to the two-column folder level.
            recyclerView.setLayoutManager(folderLayoutManager);
            // The folder adapter is created once and kept; later calls point it at the current
            // folders list and reattach it, which rebinds its rows.
            if (gridAdapter == null) {
                gridAdapter = new FolderAdapter(getActivity(),
                        folders,
                        new ItemCallback() {
                            @Override
                            public void onItemSelected(Object item) {
                                FolderGroup group = (FolderGroup) item;
                                // Opening a folder shows its photos in the same RecyclerView.
                                showPhotos(group.items);
                            }
                        });
            } else {
                gridAdapter.items = folders;
            }
            recyclerView.setAdapter(gridAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void submitSelection() {
        // Only multi-select mode returns a result here; in single pick this method does nothing.
        if (isMultiSelect) {
            // An empty or missing selection is refused with a prompt to select images.
            if (this.photoAdapter == null || this.photoAdapter.selectedItems == null || this.photoAdapter.selectedItems.size() == 0) {
                helper.showSnackbar(recyclerView, getString(AppResources.Strings.select_images));
                return;
            }

            // exactSelectCount acts as a minimum: with 3 required and 2 picked, the snackbar asks
            // for 3 and nothing is returned.
            if (this.photoAdapter == null
                    || this.photoAdapter.selectedItems == null
                    || (this.photoAdapter.selectedItems.size() < ((GalleryActivity) getActivity()).exactSelectCount)) {
                helper.showSnackbar(recyclerView, String.format(getString(AppResources.Strings.select_count_images), ((GalleryActivity) getActivity()).exactSelectCount));
                return;
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Paths are returned in selection-list order under "selected_images", with RESULT_OK.
            ArrayList<String> selectedImages = new ArrayList<String>();
            for (int i = 0; i < this.photoAdapter.selectedItems.size(); i++) {
                selectedImages.add(this.photoAdapter.selectedItems.get(i).path);
            }
            bundle.putStringArrayList("selected_images", selectedImages);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public void handleBack() {
        // Back has three levels. From a photo list it returns to folders. At the folder grid with
        // a selection, it clears the selection and resets the title. Otherwise it finishes the
        // activity.
        if (photoAdapter != null && recyclerView.getAdapter() == photoAdapter) {
            populateAdapter();
        } else if (recyclerView.getAdapter() == gridAdapter && photoAdapter != null && photoAdapter.selectedItems != null && photoAdapter.selectedItems.size() > 0) {
            for (int i = 0; i < photoAdapter.selectedItems.size(); i++)
                photoAdapter.selectedItems.get(i).selected = false;
            photoAdapter.selectedItems.clear();
            updateSelectedStrip();
            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(AppResources.Strings.gallery);
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void queryMedia() {
        // Sorting by BUCKET_ID keeps each bucket's photos in one run, which groupByFolder relies
        // on; the cursor is then walked from last row to first.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mediaProjection,
                null,
                null,
                MediaStore.Images.Media.BUCKET_ID);
        // A null cursor ends the load and leaves photos and folders as they were.
        if (cursor == null)
            return;

        ArrayList<MediaItem> mediaItems = new ArrayList<>(cursor.getCount());
        if (cursor.moveToLast()) {
            do {
                // Checked on every row so stopLoading's interrupt ends the query quickly; the
                // cursor is closed and the previous photos are kept.
                if (Thread.interrupted()) {
                    cursor.close();
                    return;
                }

                long id = cursor.getLong(cursor.getColumnIndex(mediaProjection[0]));
                String name = cursor.getString(cursor.getColumnIndex(mediaProjection[1]));
                long dateTaken = cursor.getLong(cursor.getColumnIndex(mediaProjection[2]));
                String path = cursor.getString(cursor.getColumnIndex(mediaProjection[3]));
                String bucketName = cursor.getString(cursor.getColumnIndex(mediaProjection[4]));
                long size = cursor.getLong(cursor.getColumnIndex(mediaProjection[5]));
                int width = cursor.getInt(cursor.getColumnIndex(mediaProjection[6]));
                int height = cursor.getInt(cursor.getColumnIndex(mediaProjection[7]));
                int bucketId = cursor.getInt(cursor.getColumnIndex(mediaProjection[8]));

                File file = new File(path);
                boolean isValid;
                // With allowGifs false, the text after the last dot is compared with "gif",
                // ignoring case. A path with no dot is compared whole, and any exception counts
                // the file as valid.
                if (((GalleryActivity) getActivity()).allowGifs) {
                    isValid = true;
                } else {
                    try {
                        isValid = !path.substring(path.lastIndexOf(".") + 1, path.length()).equalsIgnoreCase("gif");
                    } catch (Exception e) {
                        isValid = true;
                        e.printStackTrace();
                    }
                }

                // Validate if the file exists and file size is greater than 0.
                if (isValid && file.exists() && size != 0) {
                    MediaItem mediaItem = new MediaItem("TYPE_PHOTO",
                            id,
                            name,
                            dateTaken,
                            path,
                            bucketName,
                            0, size,
                            width, height,
                            bucketId);
                    mediaItems.add(mediaItem);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // The list is refilled in place so holders of this reference see the new rows, and is then
        // regrouped into folders.
        if (this.photos == null) {
            this.photos = new ArrayList<>();
        }
        this.photos.clear();
        this.photos.addAll(mediaItems);

        groupByFolder(photos);
    }
}
