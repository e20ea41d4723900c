package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album: a media bucket (folder), a private vault album, or one of the fixed albums with an id
 * (2, 3 videos, 6 places, 7 camera, 8, 12 privacy, 13 trash, 100 all private). path is the cover
 * image, albumPath the folder; imageSortType / imageSortDesc is the album's own image order.
 */
public class GroupEntity implements Parcelable {
    private int id;
    private int bucketId;
    private String bucketName;
    private String path;
    private String albumPath;
    private int count;
    private long size;
    private int orientation;
    private long dateTaken;
    private long lastModify;
    private int sort;
    private int defaultSort;
    private int albumType;
    private int imageSortType;
    private boolean imageSortDesc;

    public GroupEntity() {
    }

    public GroupEntity(int id, String bucketName) {
        this.id = id;
        this.bucketName = bucketName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    protected GroupEntity(Parcel in) {
        id = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        path = in.readString();
        albumPath = in.readString();
        count = in.readInt();
        size = in.readLong();
        orientation = in.readInt();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        sort = in.readInt();
        defaultSort = in.readInt();
        albumType = in.readInt();
        imageSortType = in.readInt();
        imageSortDesc = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(path);
        dest.writeString(albumPath);
        dest.writeInt(count);
        dest.writeLong(size);
        dest.writeInt(orientation);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeInt(sort);
        dest.writeInt(defaultSort);
        dest.writeInt(albumType);
        dest.writeInt(imageSortType);
        dest.writeInt(imageSortDesc ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
