/*
 * Describes one file attached to a post: size, serial, name, id, MIME-style type, hash, status,
 * local path and several address fields. As a Parcelable, an instance can be written to an Android
 * Parcel and rebuilt from one. getCdnUrl chooses between the two remote address fields. The two
 * static helpers work on lists of attachments through these getters.
 */
package net.vallanex.support.expDto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.entity.Image;

public class ExpAttachmentDto implements Parcelable {
    private long size;
    private int serial;
    private String name;
    private String id;
    private String type;  // image/png
    private String hash;
    private String url;
    private Integer status;

    private String localPath;
    private String cdnUrl;
    private String ks3Url;
    /**
     * Transient and left out of writeToParcel, so the bytes never travel in a Parcel and are null
     * after unparcelling.
     */
    private transient byte[] data;

    public ExpAttachmentDto() {
    }

    /**
     * Scans the list in order and returns true at the first element whose local path equals the
     * given one. The list and each element's local path must be non-null, since both are
     * dereferenced.
     */
    public static boolean listContainPath(List<ExpAttachmentDto> attachments, String localPath){
        for (ExpAttachmentDto dto : attachments) {
            if (dto.getLocalPath().equals(localPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each attachment to a new Image carrying getCdnUrl (ks3Url when set) and the local path.
     * Output order follows input, and empty input gives an empty list.
     */
    public static List<Image> toImages(List<ExpAttachmentDto> serverAttachments) {
        List<Image> resultList = new ArrayList<>();
        for (ExpAttachmentDto serverAttachment : serverAttachments) {
            Image image = new Image();
            image.setUrl(serverAttachment.getCdnUrl());
            image.setLocalPath(serverAttachment.getLocalPath());
            resultList.add(image);
        }
        return resultList;
    }

    @Override
    public int describeContents() {
        // Zero means writeToParcel writes no file descriptors.
        return 0;
    }

    public String getCdnUrl() {
        // Returns ks3Url when it is non-empty, otherwise cdnUrl, which may itself be null.
        // Example: ks3Url "" with cdnUrl set gives cdnUrl.
        return TextUtils.isEmpty(getKs3Url()) ? cdnUrl : getKs3Url();
    }

    public String getHash() {
        return hash;
    }

    public String getId() {
        return id;
    }

    public String getKs3Url() {
        return ks3Url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public int getSerial() {
        return serial;
    }

    public long getSize() {
        return size;
    }

    public Integer getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isImage() {
        // Example: "image/png" gives true, "video/mp4" gives false, and null or "" gives false.
        return !TextUtils.isEmpty(type) && type.startsWith("image");
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKs3Url(String ks3Url) {
        this.ks3Url = ks3Url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.size);
        dest.writeInt(this.serial);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.hash);
        dest.writeString(this.url);
        // The nullable Integer is written as a marker byte, 0 for null or 1 followed by the int.
        // The constructor reads the same marker to decide whether an int follows.
        if (this.status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.status);
        }
        dest.writeString(this.localPath);
        dest.writeString(this.cdnUrl);
        dest.writeString(this.ks3Url);
    }

    protected ExpAttachmentDto(Parcel in) {
        this.size = in.readLong();
        this.serial = in.readInt();
        this.name = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.hash = in.readString();
        this.url = in.readString();
        if (in.readByte() == 0) {
            this.status = null;
        } else {
            this.status = in.readInt();
        }
        this.localPath = in.readString();
        this.cdnUrl = in.readString();
        this.ks3Url = in.readString();
    }

    public static final Parcelable.Creator<ExpAttachmentDto> CREATOR = new Parcelable.Creator<ExpAttachmentDto>() {
        @Override
        public ExpAttachmentDto createFromParcel(Parcel source) {
            return new ExpAttachmentDto(source);
        }

        @Override
        public ExpAttachmentDto[] newArray(int size) {
            return new ExpAttachmentDto[size];
        }
    };
}
