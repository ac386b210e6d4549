/*
 * Holds board data read from JSON, with Gson @SerializedName mapping snake_case keys such as
 * current_users and max_online. equals and hashCode take identity from bid and position only. Two
 * boards with the same pair are therefore equal even when their names or counters differ, and a
 * null in either field makes both methods throw.
 */
package net.vallanex.support.dto;

import com.google.gson.annotations.SerializedName;

public class BoardDTO {
    private Long bid;
    @SerializedName( "current_users")
    private Long currentUsers;
    private Long flag;
    private String id;
    @SerializedName( "last_post")
    private Long lastPost;
    private Long level;
    private String manager;
    @SerializedName("max_online")
    private Long maxOnline;
    @SerializedName("max_time")
    private Long maxTime;
    private String name;
    private Long parentId;
    private String parentExpId;
    private Long position;
    private String section;
    private Long total;

    private String expId;

    public BoardDTO() {
    }

    /**
     * Sets only bid and name; position stays null, so equals and hashCode throw
     * NullPointerException until setPosition is called.
     */
    public BoardDTO(Long bid, String name) {
        this.bid = bid;
        this.name = name;
    }

    /**
     * Compares the int values of bid and position on both objects and ignores every other field,
     * so boards with bid 7 and position 2 are equal whatever their names.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BoardDTO)) {
            return false;
        }

        BoardDTO tao = (BoardDTO) o;

        return (this.getBid().intValue() == tao.getBid().intValue()
            && this.getPosition().intValue() == tao.getPosition().intValue());
    }

    public Long getBid() {
        return bid;
    }

    public Long getCurrentUsers() {
        return currentUsers;
    }

    public String getExpId() {
        return expId;
    }

    public Long getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public Long getLastPost() {
        return lastPost;
    }

    public Long getLevel() {
        return level;
    }

    public String getManager() {
        return manager;
    }

    public Long getMaxOnline() {
        return maxOnline;
    }

    public Long getMaxTime() {
        return maxTime;
    }

    public String getName() {
        return name;
    }

    public String getParentExpId() {
        return parentExpId;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    public Long getTotal() {
        return total;
    }

    /**
     * Hashes the sum of bid and position as ints, which equal boards share. Bid 3 with position 5
     * hashes to 8, as does bid 5 with position 3, though equals does not treat those two as equal.
     */
    @Override
    public int hashCode() {
        return Integer.valueOf(this.getBid().intValue() + this.getPosition().intValue()).hashCode();
    }

    public void setBid(Long bid) {
        this.bid = bid;
    }

    public void setCurrentUsers(Long currentUsers) {
        this.currentUsers = currentUsers;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setFlag(Long flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastPost(Long lastPost) {
        this.lastPost = lastPost;
    }

    public void setLevel(Long level) {
        this.level = level;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setMaxOnline(Long maxOnline) {
        this.maxOnline = maxOnline;
    }

    public void setMaxTime(Long maxTime) {
        this.maxTime = maxTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentExpId(String parentExpId) {
        this.parentExpId = parentExpId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setTotal(Long total) {
        this.total = total;
    }


}
