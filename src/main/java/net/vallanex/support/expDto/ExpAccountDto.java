package net.vallanex.support.expDto;

import android.text.TextUtils;

import java.io.Serializable;

import net.vallanex.R;
import net.vallanex.util.TextUtil;

/**
 * A forum account. Serializable because ExpBoardDto, which holds a list of them, is.
 */
public class ExpAccountDto implements Serializable {
    private String id;
    private String name;
    private String nick;
    private String avatar;
    private String avatarUrl;
    private Integer score;
    private Integer level;
    private String levelTitle;
    private int gender;         // 0 未知，1 男，2 女
    private String birthday;    // yyyy-MM-dd
    private Long createTime;
    private Integer friendCount;
    private Integer fansCount;
    private Integer articleCount;
    private Integer isFriend;   // 1 已关注
    private boolean isBlack;
    /**
     * The title line, which the profile responses send beside the account as "title".
     */
    private String titleName;

    public Integer getArticleCount() {
        return articleCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * An account without an avatar of its own shows the bundled default avatar.
     */
    public boolean isDefaultAvatar() {
        return TextUtils.isEmpty(avatar);
    }

    public int getDefaultAvatar() {
        return R.drawable.default_avatar;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public Integer getFriendCount() {
        return friendCount;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public Integer getLevel() {
        return level;
    }

    public String getLevelTitle() {
        return levelTitle;
    }

    public String getName() {
        return name;
    }

    /**
     * Search results mark the keyword in name and nick with HTML tags; these strip them.
     */
    public String getNameNoHtml() {
        return TextUtil.stripHtmlTags(name);
    }

    public String getNick() {
        return nick;
    }

    public String getNickNoHtml() {
        return TextUtil.stripHtmlTags(nick);
    }

    public Integer getScore() {
        return score;
    }

    public String getTitleName() {
        return titleName;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlack(boolean black) {
        this.isBlack = black;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
