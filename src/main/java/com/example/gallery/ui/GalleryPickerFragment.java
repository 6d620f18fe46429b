/*
 * Loads media rows from the device media store, groups them into folders by bucket name, and shows
 * either a two-column folder grid or a four-column grid of one folder's items in the same
 * RecyclerView. queryMedia fills photos and calls groupByFolder; populateAdapter shows the
 * folders, and tapping one calls showPhotos. One PhotoAdapter lives across folders, and its
 * selectedItems list is the shared selection that the horizontal strip, the action bar title,
 * submitSelection and handleBack read or clear. submitSelection returns the chosen paths to the
 * host activity, and handleBack steps from items to folders before clearing the selection or
 * finishing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gallery.AppResources;
import com.example.gallery.adapter.FolderAdapter;
import com.example.gallery.adapter.PhotoAdapter;
import com.example.gallery.adapter.SelectedPhotoAdapter;
import com.example.gallery.callback.ItemCallback;
import com.example.gallery.model.FolderGroup;
import com.example.gallery.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class GalleryPickerFragment extends VideoGridFragment {
    /**
     * Built by groupByFolder, which clears and refills this same list rather than replacing it;
     * populateAdapter hands this list to the folder adapter.
     */
    private ArrayList<FolderGroup> folders;

    /**
     * Every accepted item from the last completed queryMedia run, refilled in place;
     * populateAdapter shows the empty view when it is null or has no items.
     */
    public ArrayList<MediaItem> photos;
    /**
     * Column order matters: queryMedia reads each column by its position in this array, from index
     * 0 for the id to index 8 for the bucket id.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_ID
    };
    /**
     * Both are copied from the host GalleryActivity in onCreate; a pickAction of 1 makes a single
     * tap submit the selection and keeps the selected strip hidden.
     */
    private boolean isPickMode;
    private int pickAction;
    /**
     * Created on the first showPhotos call and kept afterwards; its selectedItems list survives
     * folder switches and is the selection that every other method reads.
     */
    private PhotoAdapter photoAdapter;
    private GridLayoutManager photoLayoutManager;
    private GridLayoutManager folderLayoutManager;
    private SelectedPhotoAdapter selectedAdapter;

    /**
     * Matches on equal paths, not references, so an equal item from another list still matches;
     * when no path matches it returns 0, the same result as a match at the first position.
     */
    private int indexOfImage(ArrayList<MediaItem> arrayList, MediaItem mediaItem) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).path.equals(mediaItem.path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Does nothing outside pick mode or when a tap submits at once, and hides the strip while the
     * selection is null or empty. The strip adapter is created on the first call; later calls only
     * give it the current list and redraw it.
     */
    private void updateSelectedView() {
        if (isPickMode && pickAction != 1) {
            ArrayList<MediaItem> items = photoAdapter.selectedItems;

            selectedRecyclerView.setVisibility((items == null || items.size() == 0) ? View.GONE : View.VISIBLE);
            if (items == null)
                return;

            if (selectedAdapter == null) {
                // Tapping an item in the strip deselects it: its flag is cleared, it leaves the
                // shared list, the strip and title are refreshed, and the grid adapter is flagged
                // and redrawn.
                selectedAdapter = new SelectedPhotoAdapter(getActivity(), items, new ItemCallback() {
                    @Override
                    public void onItemSelected(Object object) {
                        MediaItem mediaItem = (MediaItem) object;
                        mediaItem.selected = false;
                        photoAdapter.selectedItems.remove(mediaItem);
                        updateSelectedView();
                        // Title example: with 3 items left it shows the selected_count string
                        // formatted with 3; at 0 it falls back to the gallery string.
                        if (photoAdapter.selectedItems.size() == 0)
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(AppResources.Strings.gallery);
                        else
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(getString(AppResources.Strings.selected_count), photoAdapter.selectedItems.size()));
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

    /**
     * Switches the shared RecyclerView to the four-column grid for one folder's items, or to the
     * empty view when the list is null or empty.
     */
    private void showPhotos(final ArrayList<MediaItem> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(photoLayoutManager);
            // The adapter is built once and only its items list is swapped per folder. That keeps
            // its selected items when switching folders.
            if (photoAdapter == null)
                photoAdapter = new PhotoAdapter(getActivity(), arrayList, new ItemCallback() {
                    @Override
                    public void onItemSelected(Object object) {
                        MediaItem mediaItem = (MediaItem) object;
                        // Each tap refreshes the strip and the title from selectedItems before
                        // acting by mode.
                        updateSelectedView();
                        if (photoAdapter.selectedItems.size() == 0)
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(AppResources.Strings.gallery);
                        else
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(getString(AppResources.Strings.selected_count), photoAdapter.selectedItems.size()));

                        if (isPickMode) {
                            // With a pickAction of 1 each tap calls submitSelection, which
                            // returns the result at once.
                            if (pickAction == 1)
                                submitSelection();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("pos", indexOfImage(arrayList, mediaItem));
                            bundle.putParcelableArrayList("list", arrayList);
                        }
                    }
                }, isPickMode);
            else {
                photoAdapter.items = arrayList;
            }
            // Reset each time a folder is shown; only the strip's remove handler sets it back to
            // true.
            photoAdapter.selectionChanged = false;
            // Setting the adapter is what replaces the folder grid, because one RecyclerView
            // serves both views.
            recyclerView.setAdapter(photoAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The casts require the host to be a GalleryActivity; both values are read once here, so
        // later changes on the activity are not seen.
        isPickMode = ((GalleryActivity) getActivity()).isMultiSelect;
        pickAction = ((GalleryActivity) getActivity()).maxSelectCount;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        folderLayoutManager = new GridLayoutManager(getActivity(), 2);
        photoLayoutManager = new GridLayoutManager(getActivity(), 4);
        // The strip height is a fraction of the screen width: on a 1080-pixel-wide screen it is
        // 1080 / 4.5 = 240 pixels.
        int height = (int) (helper.getDisplayMetrics(getActivity()).widthPixels / 4.5f);
        selectedRecyclerView.getLayoutParams().height = height;

        // Orientation 0 is horizontal; the strip starts hidden until updateSelectedView finds a
        // selection.
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        selectedRecyclerView.setVisibility(View.GONE);

        // The adapters outlive the view, so a recreated view gets the folder grid and the strip
        // back with their previous data.
        if (gridAdapter != null) {
            recyclerView.setAdapter(gridAdapter);
        }

        if (selectedAdapter != null) {
            selectedRecyclerView.setAdapter(selectedAdapter);
        }
    }

    /**
     * Builds one FolderGroup per run of consecutive items sharing a bucket name, so the input must
     * already be ordered by bucket, and a name that reappears after another name gets a second
     * folder. Example: names A, A, B give folder A with count 2 and folder B with count 1, each
     * created with its first item's path.
     */
    public void groupByFolder(ArrayList<MediaItem> arrayList) {
        if (folders == null)
            folders = new ArrayList<>();
        else
            folders.clear();

        FolderGroup folderGroup = null;
        String bucket = "";
        int count = 0;
        ArrayList<MediaItem> items = null;

        for (int i = 0; i < arrayList.size(); i++) {
            String name = arrayList.get(i).bucketName;
            if (!TextUtils.equals(bucket, name)) {
                // A group's items and count are written only when the next group starts, so the
                // last group is finished after the loop.
                if (folderGroup != null) {
                    folderGroup.items = items;
                    folderGroup.count = count;
                }
                folderGroup = new FolderGroup(name, arrayList.get(i).path);
                folders.add(folderGroup);
                bucket = name;
                count = 0;
                items = new ArrayList<>();
            }

            count++;
            items.add(arrayList.get(i));
        }

        if (folderGroup != null) {
            folderGroup.items = items;
            folderGroup.count = count;
        }
    }

    /**
     * Reuses the folder adapter and gives it the current folders list; tapping a folder opens its
     * items through showPhotos.
     */
    @Override
    protected void populateAdapter() {
        if (photos != null && photos.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(folderLayoutManager);
            if (this.gridAdapter == null)
                this.gridAdapter = new FolderAdapter(getActivity(), folders, new ItemCallback() {
                    @Override
                    public void onItemSelected(Object object) {
                        FolderGroup folderGroup = (FolderGroup) object;
                        showPhotos(folderGroup.items);
                    }
                });
            else
                this.gridAdapter.items = folders;
            recyclerView.setAdapter(this.gridAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing outside pick mode. The checks run in order. An empty selection shows the
     * select_images message. Fewer than exactSelectCount items shows a count message; with 3
     * required and 2 picked, it is formatted with 3. Otherwise each selected path goes into a
     * string list under selected_images, the result is set to RESULT_OK, and the activity
     * finishes.
     */
    public void submitSelection() {
        if (isPickMode) {
            if (photoAdapter == null || photoAdapter.selectedItems == null || photoAdapter.selectedItems.size() == 0)
                helper.showSnackbar(recyclerView, getString(AppResources.Strings.select_images));
            else {
                if (photoAdapter == null || photoAdapter.selectedItems == null || photoAdapter.selectedItems.size() < ((GalleryActivity) getActivity()).exactSelectCount)
                    helper.showSnackbar(recyclerView, String.format(getString(AppResources.Strings.select_count_images), ((GalleryActivity) getActivity()).exactSelectCount));
                else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < photoAdapter.selectedItems.size(); i++) {
                        arrayList.add(photoAdapter.selectedItems.get(i).path);
                    }

                    bundle.putStringArrayList("selected_images", arrayList);
                    intent.putExtras(bundle);

                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Back has three steps. From an open folder it returns to the folder grid. From the folder
     * grid with a selection it clears each item's flag and then the list. Otherwise it finishes
     * the activity.
     */
    public void handleBack() {
        if (photoAdapter != null && recyclerView.getAdapter() == photoAdapter)
            populateAdapter();
        else if (recyclerView.getAdapter() == gridAdapter && photoAdapter != null && photoAdapter.selectedItems != null && photoAdapter.selectedItems.size() > 0) {
            for (int i = 0; i < photoAdapter.selectedItems.size(); i++) {
                photoAdapter.selectedItems.get(i).selected = false;
            }
            photoAdapter.selectedItems.clear();
            updateSelectedView();
            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(AppResources.Strings.gallery);
        } else
            getActivity().finish();
    }

    /**
     * Reads every row of the query from last to first. The rows are sorted by bucket id, so items
     * from one bucket stay together for groupByFolder.
     */
    @Override
    protected void queryMedia() {
        Cursor query = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, MediaStore.Video.Media.BUCKET_ID);
        if (query != null) {
            ArrayList arrayList = new ArrayList(query.getCount());
            if (query.moveToLast()) {
                do {
                    // Thread.interrupted also clears the flag; the cursor is closed before the
                    // early return, and photos and folders keep their previous contents.
                    if (Thread.interrupted()) {
                        query.close();
                        return;
                    }
                    long j = query.getLong(query.getColumnIndex(this.projection[0]));
                    String string = query.getString(query.getColumnIndex(this.projection[1]));
                    long j2 = query.getLong(query.getColumnIndex(this.projection[2]));
                    String string2 = query.getString(query.getColumnIndex(this.projection[3]));
                    String string3 = query.getString(query.getColumnIndex(this.projection[4]));
                    long j3 = query.getLong(query.getColumnIndex(this.projection[5]));
                    int i = query.getInt(query.getColumnIndex(this.projection[6]));
                    int i2 = query.getInt(query.getColumnIndex(this.projection[7]));
                    int i3 = query.getInt(query.getColumnIndex(this.projection[8]));
                    File file = new File(string2);
                    // GIF files are skipped
                    boolean add = true;
                    try {
                        // Takes the text after the last dot; with no dot lastIndexOf gives -1, so
                        // the whole path is compared. Example: /a/b/c.GIF yields GIF, which
                        // matches without regard to case, so the row is skipped.
                        String substring = string2.substring(string2.lastIndexOf(".") + 1, string2.length());

                        add = !substring.equalsIgnoreCase("gif");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (add) {
                        // Rows whose file is missing or whose size column is 0 are dropped.
                        if (file.exists() && 0 != j3) {
                            arrayList.add(new MediaItem("TYPE_PHOTO", j, string, j2, string2, string3, 0, j3, i, i2, i3));
                        }
                    }
                } while (query.moveToPrevious());
            }
            query.close();
            if (this.photos == null)
                this.photos = new ArrayList<>();

            // The list is cleared and refilled in place and then regrouped, so folders matches the
            // scan just finished.
            this.photos.clear();
            this.photos.addAll(arrayList);
            groupByFolder(photos);
        }
    }
}
