package net.vallanex.entity;

import com.orm.dsl.Table;

/**
 * Per-user switches, one row per user id.
 */
@Table
public class UserConfig extends BaseEntity {

    public static final String OPEN = "1";
    public static final String CLOSE = "0";

    private String userId;

    private String appendTail;   // OPEN: the signature tail is appended to posts

    public String getAppendTail() {
        return appendTail;
    }

    public void setAppendTail(String appendTail) {
        this.appendTail = appendTail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
