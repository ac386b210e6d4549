/*
 * Carries version record data as a plain mutable bean: build number, download URL, id, state,
 * type, update content, update time and version string. Each field has one getter and one setter,
 * and the bean has no other logic. Its numeric fields are boxed Longs, so a value missing from the
 * source stays null rather than 0.
 */
package net.vallanex.support.dto;

public class AppVersionDTO {
    private Long build;
    private String downloadUrl;
    private Long id;
    private String state;
    private String type;
    private String updateContent;
    private Long updateTime;
    private String version;

    public Long getBuild() {
        return build;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Long getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    public void setBuild(Long build) {
        this.build = build;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
