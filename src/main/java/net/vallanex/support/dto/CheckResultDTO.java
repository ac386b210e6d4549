/*
 * Carries the outcome of an app update check: the latest version's details plus an update
 * requirement, with the three constants giving the values the class defines for that requirement.
 */
package net.vallanex.support.dto;

public class CheckResultDTO {
    public static final String UPDATE_STATE_MUST = "must";
    public static final String UPDATE_STATE_NEED = "need";
    public static final String UPDATE_STATE_NONE = "none";

    private  AppVersionDTO latest;//最新版本状态

    private String update;//检查更新后的要求

    public AppVersionDTO getLatest() {
        return latest;
    }

    public String getUpdate() {
        return update;
    }

    public void setLatest(AppVersionDTO latest) {
        this.latest = latest;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
