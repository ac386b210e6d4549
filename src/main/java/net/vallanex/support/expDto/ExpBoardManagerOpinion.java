/*
 * Holds one user's stance on an application, linked to it by applyId. It also keeps a free-text
 * opinion, the user's id and name, and a creation time.
 */
package net.vallanex.support.expDto;

public class ExpBoardManagerOpinion {
    private String id;
    private String attitude; // 1: 支持, 2: 不支持
    private String opinion;
    /**
     * Primitive long, so an unset time reads as 0.
     */
    private long createTime;
    private String applyId;
    private String userId;
    private String userName;

    public String getApplyId() {
        return applyId;
    }

    public String getAttitude() {
        return attitude;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Values expected in attitude. They are strings, so compare them by equals; an attitude that
     * was never set stays null.
     */
    public static final String ATTITUDE_SUPPORT = "1";      // 支持
    public static final String ATTITUDE_DONT_SUPPORT = "2"; // 不支持
}
