/*
 * Holds one attachment's name, URL, size, MIME type and status. It can tell whether the attachment
 * is an image and build a display label from the name.
 */
package net.vallanex.view.bbs;

import android.text.TextUtils;

/**
 * <pre>
 *  @ClassName: AttachmentInfo
 *  @Description: 附件类
 * </pre>
 */
public class AttachmentInfo {
    private String name;//附件名字
    private String url;//附件地址
    private int size;//附件大小
    private String label;
    private String mimeType;//附件类型
    private int status;

    /**
     * The arguments come in the order name, mimeType, url, size, status, which differs from the
     * field order. mimeType can be set only here.
     */
    public AttachmentInfo(String name, String mimeType, String url, int size, int status) {
        this.name = name;
        this.mimeType=mimeType;
        this.url = url;
        this.size = size;
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }



    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public boolean isImage(){
        // "image/png" gives true, while a null or empty type gives false.
        return !TextUtils.isEmpty(mimeType)&&mimeType.startsWith("image");
    }
    public String getDisplayText() {
        // A name of "a.pdf" gives "附件 a.pdf"; a null or empty name gives an empty string.
        return TextUtils.isEmpty(name)?"":String.format("%s %s", "附件", name);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }
}
