/*
 * Carries a picture item: its image URL and title plus the board id and thread id that locate the
 * post it belongs to; it is a plain holder with no logic beyond its accessors.
 */
package net.vallanex.support.dto;

public class PictureDTO {

    private String boardId;
    private String imgUrl;
    private Long threadId;
    private String title;

    public String getBoardId() {
        return boardId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Long getThreadId() {
        return threadId;
    }

    public String getTitle() {
        return title;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
