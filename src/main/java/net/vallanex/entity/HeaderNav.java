/*
 * Describes one header navigation entry (board id, title, type, expId and a canDel flag) and can
 * be serialized. Two entries count as the same when their type and expId match, whatever their
 * titles or board ids. The type field is meant to hold one of the TYPE_ constants declared at the
 * top.
 */
package net.vallanex.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class HeaderNav implements Serializable {
    public final static String TYPE_TOP_TEN = "";
    public final static String TYPE_GLOBAL = "global";
    public final static String TYPE_BIG_IMAGE = "album";
    public final static String TYPE_RECOMMEND = "recommend";
    public final static String TYPE_CUSTOM = "2";
    public final static String TYPE_CHANNEL = "channel";
    public final static String TYPE_BOARD = "board";

    private String boardId;
    private String title;
    private String type;
    private String expId;
    private boolean canDel;

    /**
     * canDel is not a constructor argument, so it starts as false and has to be switched on with
     * setCanDel.
     */
    public HeaderNav(String boardId, String title, String type, String expId) {
        this.title = title;
        this.boardId = boardId;
        this.type = type;
        this.expId = expId;
    }

    /**
     * Returns false for null or for any object that is not a HeaderNav. Otherwise it compares only
     * type and expId, so entries that differ only in boardId, title or canDel are equal. The
     * argument's type and expId are dereferenced, so they must be non-null.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null || !(o instanceof HeaderNav)) return false;
        HeaderNav nav = (HeaderNav) o;
        return (nav.getType().equals(this.getType()) && nav.getExpId().equals(this.getExpId()));
    }

    public String getBoardId() {
        return boardId;
    }

    public String getExpId() {
        return expId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return String.format("", this.getType(), this.getExpId()).hashCode();
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
