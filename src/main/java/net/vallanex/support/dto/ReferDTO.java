/*
 * Represents one reference entry whose mode tells an @ reference from a reply, carrying the
 * referring article, board and user along with ids, position and time. SerializedName maps the
 * snake_case JSON keys board_id, group_id, re_id and user_id onto the camelCase fields.
 */
package net.vallanex.support.dto;

import com.google.gson.annotations.SerializedName;

public class ReferDTO {
    private ArticleDTO article;
    private BoardDTO board;
    /**
     * Each SerializedName names the JSON key for the field below it; the other fields use their
     * own names as keys.
     */
    @SerializedName("board_id")
    private String boardId;
    private Long flag;
    @SerializedName("group_id")
    private Long groupId;
    private Long id;
    /**
     * A boxed Integer compared against the int constants MODE_REFER and MODE_REPLY; it is null
     * when the JSON omits it, so a comparison such as mode == MODE_REPLY unboxes it and throws on
     * null unless checked first.
     */
    private Integer mode;
    private Integer position;
    @SerializedName("re_id")
    private Long reId;
    private String subject;
    private Long time;
    private UserDTO user;
    @SerializedName("user_id")
    private String userId;

    public static final int MODE_REFER = 1;  //@引用
    public static final int MODE_REPLY = 2;  //回复

    public ArticleDTO getArticle() {
        return article;
    }

    public BoardDTO getBoard() {
        return board;
    }

    public String getBoardId() {
        return boardId;
    }

    public Long getFlag() {
        return flag;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getPosition() {
        return position;
    }

    public Long getReId() {
        return reId;
    }

    public String getSubject() {
        return subject;
    }

    public Long getTime() {
        return time;
    }

    public UserDTO getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setArticle(ArticleDTO article) {
        this.article = article;
    }

    public void setBoard(BoardDTO board) {
        this.board = board;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setFlag(Long flag) {
        this.flag = flag;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setReId(Long reId) {
        this.reId = reId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
