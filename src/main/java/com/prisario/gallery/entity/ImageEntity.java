package com.prisario.gallery.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

import file.operation.model.FileOperationData;

/**
 * One photo or video: its MediaStore fields, where it is going (target path), and its vault state
 * (private album / time, trash time, original path). Two entities are equal when their paths are.
 */
public class ImageEntity implements FileOperationData, Parcelable {
    private long id;
    private long mediaId;
    private String path;
    private String targetPath;
    private String originalPath;
    private String displayPath;
    private long size;
    private long dateTaken;
    private long dateModified;
    private long duration;
    private int width;
    private int height;
    private int orientation;
    private int bucketId;
    private String bucketName;
    private int groupId;
    private int mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private boolean favorite;
    private String privateAlbum;
    private long privateTime;
    private long recycleTime;
    private String subtitlePath;
    private int scanState;
    private int priority;
    private double latitude;
    private double longitude;
    private String address;
    private String countryName;
    private String adminArea;
    private String subAdminArea;
    private String cityName;
    private String locality;
    private String subLocality;
    private String thoroughfare;

    public ImageEntity() {
    }

    public ImageEntity copy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ImageEntity copy = new ImageEntity(parcel);
        parcel.recycle();
        return copy;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    /** Kept as the id of the MediaStore row the hidden file came from. */
    public void setHiddenId(long hiddenId) {
        this.mediaId = hiddenId;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setEncryptedPath(String encryptedPath) {
        this.targetPath = encryptedPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    /** The file name of the current path. */
    @Override
    public String getName() {
        return path == null ? null : new File(path).getName();
    }

    /** The name shown to the user: from the path the item had before it was hidden, if any. */
    public String getDisplayName() {
        String shown = displayPath != null ? displayPath : originalPath != null ? originalPath : path;
        return shown == null ? null : new File(shown).getName();
    }

    /** The media URI known from a rescan, or null (callers then look the path up). */
    @Override
    public Uri getUri(int type) {
        if (mediaId <= 0) return null;
        return MediaStore.Files.getContentUri("external", mediaId);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setModifiedTime(long modifiedTime) {
        this.dateModified = modifiedTime;
    }

    /** Date taken, else date modified (0 when neither is known). */
    public long getDate() {
        return dateTaken != 0 ? dateTaken : dateModified;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Resolution text for info lines, e.g. "4000x3000"; empty when unknown. */
    public String getDescription() {
        return width > 0 && height > 0 ? width + "x" + height : "";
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

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /** Legacy cache type: 3 video, anything else image. */
    public void setFileInfoType(int type) {
        this.mediaType = type == 3 ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

    public boolean isImage() {
        return mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public boolean isVideo() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public boolean isGif() {
        String name = getDisplayName();
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isMarked() {
        return favorite;
    }

    /** Kept in the vault (also while in the trash). */
    public boolean isPrivate() {
        return privateTime > 0;
    }

    public long getPrivateTime() {
        return privateTime;
    }

    public void setPrivateTime(long privateTime) {
        this.privateTime = privateTime;
    }

    public void setEncryptTime(long encryptTime) {
        this.privateTime = encryptTime;
    }

    /** The private album the item is hidden in (null: the default vault). */
    public String getPrivateAlbum() {
        return privateAlbum;
    }

    public void setPrivateAlbum(String privateAlbum) {
        this.privateAlbum = privateAlbum;
    }

    public void setAlbumName(String albumName) {
        this.privateAlbum = albumName;
    }

    public void setTempEncryptAlbum(String album) {
        this.privateAlbum = album;
    }

    /** In the trash. */
    public boolean isRecycled() {
        return recycleTime > 0;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public void setTrashTime(long trashTime) {
        this.recycleTime = trashTime;
    }

    /** Items in the trash can only be deleted for good. */
    public boolean isRestricted() {
        return isRecycled();
    }

    /** Kept in the vault store (hidden or trashed) rather than the media database. */
    public boolean isInDatabase() {
        return privateTime > 0 || recycleTime > 0;
    }

    public String getSubtitle() {
        return subtitlePath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitlePath = subtitle;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFullAddress(String address) {
        this.address = address;
    }

    public void setLocation(String location) {
        this.cityName = location;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageEntity)) return false;
        String other = ((ImageEntity) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    protected ImageEntity(Parcel in) {
        id = in.readLong();
        mediaId = in.readLong();
        path = in.readString();
        targetPath = in.readString();
        originalPath = in.readString();
        displayPath = in.readString();
        size = in.readLong();
        dateTaken = in.readLong();
        dateModified = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        groupId = in.readInt();
        mediaType = in.readInt();
        favorite = in.readInt() != 0;
        privateAlbum = in.readString();
        privateTime = in.readLong();
        recycleTime = in.readLong();
        subtitlePath = in.readString();
        scanState = in.readInt();
        priority = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        countryName = in.readString();
        adminArea = in.readString();
        subAdminArea = in.readString();
        cityName = in.readString();
        locality = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeString(targetPath);
        dest.writeString(originalPath);
        dest.writeString(displayPath);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(groupId);
        dest.writeInt(mediaType);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeString(privateAlbum);
        dest.writeLong(privateTime);
        dest.writeLong(recycleTime);
        dest.writeString(subtitlePath);
        dest.writeInt(scanState);
        dest.writeInt(priority);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(countryName);
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(cityName);
        dest.writeString(locality);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
