/*
 * Stored record of one action with its board, feed, request and device details and a state string,
 * persisted through BaseEntity, so saveOrUpdate either inserts it or updates the row with its id.
 * Only getters and setters live here; BaseEntity.updateById writes only non-null Number and String
 * fields.
 */
package net.vallanex.entity;

import java.util.Date;

public class AdAction extends BaseEntity {
    /**
     * On updateById every String field has its single quotes removed, so an action of "it's" is
     * stored as "its".
     */
    private String action;
    private String appCode;
    private String boardId;
    private String boardName;
    /**
     * A Date is neither Number nor String, so updateById never writes this column and leaves the
     * stored time in place.
     */
    private Date createTime;
    private String feedId;
    private String materialType;
    private String requestId;
    private String state;
    private String userAgent;
    private String userDevice;
    private String userDeviceModel;

    public String getAction() {
        return action;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getState() {
        return state;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUserDevice() {
        return userDevice;
    }

    public String getUserDeviceModel() {
        return userDeviceModel;
    }

    /**
     * Setting a field to null does not clear it through updateById, which skips null fields.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserDevice(String userDevice) {
        this.userDevice = userDevice;
    }

    public void setUserDeviceModel(String userDeviceModel) {
        this.userDeviceModel = userDeviceModel;
    }
}
