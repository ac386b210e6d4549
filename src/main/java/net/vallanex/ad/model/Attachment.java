/*
 * Mutable holder for one ad attachment's id, size, name, serial, type, url and status, filled by
 * AdFeed's mapping constructor. SplashAdLoader passes the serial and name to ApiClient to build
 * the image URL for a local splash.
 */
package net.vallanex.ad.model;

public class Attachment {

    private long id;
    private int size;
    private String name;
    private String serial;
    private String type;
    private String url;
    /**
     * A boxed Integer, so unlike id and size it can be null.
     */
    private Integer status;


    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public long getId() {
        return id;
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

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
