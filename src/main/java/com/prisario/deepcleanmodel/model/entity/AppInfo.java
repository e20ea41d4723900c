/*
 * Holds one app or file entry for a cleaning list: its sizes, flags, selection state and optional
 * parent group. It implements OperationSource by exposing its path, and returns no Uri. It
 * implements Parcelable so it can travel in Intents and Bundles. Identity depends on packageName
 * and path only. setSelected keeps three selection fields in step. writeToParcel and the Parcel
 * constructor must list the fields in the same order.
 */
package com.prisario.deepcleanmodel.model.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import util.StringUtils;

import file.operation.model.OperationSource;

public class AppInfo implements OperationSource, Parcelable {
    private int mediaType;// 类型
    private String name;// 名称
    private String title;
    private String path;// 路径
    private String packageName;// 包名
    private String label;// 应用名
    private long codeSize;// 包代码大小
    private long cacheSize;// 缓存大小
    private long dataSize;
    private long extraSize;
    private long externalSize;
    private long size;// 大小
    private long timestamp;// 修改日期
    private boolean selected;// 是否被选中
    private boolean system;// 是否是系统级别
    private boolean hasIcon;
    private boolean locked;
    private boolean expanded;
    private long lastUsed;
    private boolean favorite;
    /**
     * setSelected stores 1 for selected and 0 for not; isAllSelected reads this field rather than
     * selected.
     */
    private int selectState;
    /**
     * Holds a copy of size taken at the moment of selection, so a later setSize or addSize does
     * not change it.
     */
    private long selectedSize;
    private boolean enabled = true;
    /**
     * Written into the parcel as a nested Parcelable and restored with AppInfoGroup's class
     * loader.
     */
    private AppInfoGroup group;

    public AppInfo() {
    }

    /**
     * Adds to the running total, for example size 100 followed by addSize(50) gives 150.
     */
    public void addSize(long value) {
        size = size + value;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AppInfo appInfo = (AppInfo) o;
        // Only packageName and path are compared. Entries that differ only in size, selection or
        // flags count as the same entry in lists and sets.
        return StringUtils.isEqual(packageName, appInfo.packageName) && StringUtils.isEqual(path, appInfo.path);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counted as 0, so equal entries always
        // produce equal hashes. For example, when both fields are null the hash is 0.
        int result = packageName != null ? packageName.hashCode() : 0;
        return 31 * result + (path != null ? path.hashCode() : 0);
    }

    public String getTitle() {
        return title;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public boolean isAllSelected() {
        return selectState == 1;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Uri getUri(int type) {
        // Returns null for every type, so callers must work from getPath.
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean isSelected) {
        // The size is captured now, so setSize must be called before selection for selectedSize to
        // be right. For example, size 2048 with setSelected(true) gives selectedSize 2048,
        // selectState 1 and selected true.
        selectedSize = isSelected ? size : 0;
        selectState = isSelected ? 1 : 0;
        selected = isSelected;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "path='" + path + '\'' +
                "size=" + size +
                "\'" +
                "packageName==" + packageName +
                "\'" +
                "mediaType==" + mediaType +
                "\'" +
                "name=" + name +
                "'select= " + selected +
                "}'";
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format. The Parcel constructor reads back in the same order,
        // so a new field needs matching positions in both places. Booleans are stored as the bytes
        // 1 and 0.
        dest.writeInt(this.mediaType);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.packageName);
        dest.writeString(this.path);
        dest.writeString(this.label);
        dest.writeLong(this.codeSize);
        dest.writeLong(this.cacheSize);
        dest.writeLong(this.size);
        dest.writeLong(this.selectedSize);
        dest.writeLong(this.dataSize);
        dest.writeLong(this.externalSize);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.system ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasIcon ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastUsed);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.selectState);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.group, flags);
        dest.writeLong(this.extraSize);
        dest.writeLong(this.timestamp);
    }

    protected AppInfo(Parcel in) {
        this.mediaType = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.packageName = in.readString();
        this.path = in.readString();
        this.label = in.readString();
        this.codeSize = in.readLong();
        this.cacheSize = in.readLong();
        this.size = in.readLong();
        this.selectedSize = in.readLong();
        this.dataSize = in.readLong();
        this.externalSize = in.readLong();
        // Any nonzero byte reads back as true.
        this.selected = in.readByte() != 0;
        this.system = in.readByte() != 0;
        this.hasIcon = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        this.lastUsed = in.readLong();
        this.favorite = in.readByte() != 0;
        this.selectState = in.readInt();
        this.enabled = in.readByte() != 0;
        // A group is restored through AppInfoGroup's class loader, which matches the type written
        // by writeParcelable.
        this.group = in.readParcelable(AppInfoGroup.class.getClassLoader());
        this.extraSize = in.readLong();
        this.timestamp = in.readLong();
    }

    /**
     * Android looks up this public static field, which must be named CREATOR, to rebuild instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

}
