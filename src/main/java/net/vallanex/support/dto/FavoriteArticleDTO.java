/*
 * Represents one favorited article entry with its author, board, thread and timestamps. Identity
 * is defined by id alone: equals and hashCode both use only it, so such entries behave as one in
 * hash sets and maps whatever their other fields hold. getFullFaceUrl turns a stored avatar path
 * into an absolute address.
 */
package net.vallanex.support.dto;

import org.apache.commons.lang3.StringUtils;

import java.util.Objects;

public class FavoriteArticleDTO {

    private String authorId;
    private String boardId;
    private String boardName;
    private String expBoardId;
    private String expTopicId;
    private String faceUrl;
    private String favoriteTime;
    /**
     * The only field used by equals and hashCode; changing it while the object sits in a hash set
     * leaves it in the wrong bucket.
     */
    private Integer id;
    private String subject;
    private String threadId;
    private Long time;
    private String type;
    private String userId;

    /**
     * Two entries are equal when their ids match; two entries with null ids are also equal, since
     * Objects.equals treats null and null as equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof  FavoriteArticleDTO){
            FavoriteArticleDTO favoriteArticleDTO = (FavoriteArticleDTO) o;
            return Objects.equals(this.getId(), favoriteArticleDTO.getId());
        }
        return false;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getExpBoardId() {
        return expBoardId;
    }

    public String getExpTopicId() {
        return expTopicId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getFavoriteTime() {
        return favoriteTime;
    }

    /**
     * Values that are null, empty or already start with "http" come back unchanged; others get the
     * fixed upload prefix, e.g. "bob.png" becomes prefix + "B/bob.png".
     */
    public String getFullFaceUrl() {
        String fullFaceUrl = faceUrl;
        // relative face paths are stored under a folder named by their upper-cased first letter
        if (!StringUtils.isEmpty(faceUrl) && !(faceUrl.startsWith("http") || faceUrl.startsWith("https"))) {
            String firstChar = StringUtils.isEmpty(faceUrl) ? "" : faceUrl.substring(0, 1).toUpperCase();
            fullFaceUrl = StringUtils.isEmpty(faceUrl) ? "" : "http://images.forum.example/nForum/uploadFace/" + firstChar + "/" + faceUrl;
        }
        return fullFaceUrl;
    }



    public Integer getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getThreadId() {
        return threadId;
    }

    public Long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Kept consistent with equals: a null id hashes to 0, otherwise the id's own hash is used, so
     * entries equal by id land in the same bucket.
     */
    @Override
    public int hashCode() {
        return this.getId() == null?0:this.getId().hashCode();
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public void setExpBoardId(String expBoardId) {
        this.expBoardId = expBoardId;
    }

    public void setExpTopicId(String expTopicId) {
        this.expTopicId = expTopicId;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setFavoriteTime(String favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
