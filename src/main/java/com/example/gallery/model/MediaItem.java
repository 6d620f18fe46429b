/*
 * Carries one media store entry as a Parcelable, so it can travel in Intents and Bundles between
 * screens. writeToParcel and the Parcel constructor must list the same fields in the same order
 * and with the same types, or every later field is read from the wrong bytes. CREATOR is the hook
 * the platform calls to rebuild single items and arrays from a Parcel.
 */
package com.example.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media store entry. selected marks it as picked in the grid.
 */
public class MediaItem implements Parcelable {
    public String type;
    public long id;
    public String name;
    public long dateTaken;
    public String path;
    public String bucketName;
    public long duration;
    public long size;
    public int width;
    public int height;
    public int bucketId;
    /**
     * The constructor never sets this, so new items start unselected; unlike the media fields it
     * is UI state, yet it still travels through the parcel.
     */
    public boolean selected;

    public MediaItem(String type, long id, String name, long dateTaken, String path, String bucketName,
                     long duration, long size, int width, int height, int bucketId) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.dateTaken = dateTaken;
        this.path = path;
        this.bucketName = bucketName;
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
        this.bucketId = bucketId;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected MediaItem(Parcel in) {
        type = in.readString();
        id = in.readLong();
        name = in.readString();
        dateTaken = in.readLong();
        path = in.readString();
        bucketName = in.readString();
        duration = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        bucketId = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel stores.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        dest.writeString(bucketName);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bucketId);
        // The flag goes last as a single byte, so it must also stay the last read in the Parcel
        // constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags to report.
        return 0;
    }

    /**
     * Parcelable types need a public static field named exactly CREATOR, which is what
     * unparcelling looks up to rebuild MediaItem objects and MediaItem arrays.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
