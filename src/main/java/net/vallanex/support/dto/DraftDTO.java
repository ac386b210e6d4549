/*
 * Holds a saved post draft as a persisted table row: target board, subject, content and a
 * comma-separated attachments string, plus the list of DraftImage rows for those attachments.
 * imageUrls joins the two, turning each attachment URL into an Image that carries the matching
 * local file path and this draft's id. draftImages must be set whenever attachments is non-empty,
 * since the loop iterates it.
 */
package net.vallanex.support.dto;

import com.orm.dsl.Table;

import java.util.List;

import net.vallanex.entity.BaseEntity;
import net.vallanex.entity.DraftImage;
import net.vallanex.entity.Image;

/**
 * <p>
 * 草稿
 * </p>
 */
@Table
public class DraftDTO extends BaseEntity {
    private String boardId;

    private String boardName;

    private String expBoardId;

    private String subject;

    private String content;

    private String type;

    private String userId;

    private String createTime;

    private String attachments;

    private List<DraftImage> draftImages;

    public String getAttachments() {
        return attachments;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<DraftImage> getDraftImages() {
        return draftImages;
    }

    public String getExpBoardId() {
        return expBoardId;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns one Image per comma-separated entry, in order; e.g. attachments "u1,u2" with a
     * DraftImage whose imgUrl is "u2" gives two Images, only the second holding a local path and
     * draft id. Matching uses exact string equality and stops at the first hit; split drops
     * trailing empty entries, so "u1,u2," also yields two.
     */
    public Image[] imageUrls() {
        // Null or empty attachments give an empty array rather than one blank Image.
        if (attachments == null || attachments.length() <= 0) {
            return new Image[0];
        }

        String[] atts = attachments.split(",");
        Image[] images = new Image[atts.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = new Image();
            for (DraftImage draftImage : draftImages) {
                if (draftImage.getImgUrl().equals(atts[i])) {
                    images[i].setLocalPath(draftImage.getImgLocalPath());
                    images[i].setDraftId(getId());
                    break;
                }
            }
        }
        return images;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDraftImages(List<DraftImage> draftImages) {
        this.draftImages = draftImages;
    }

    public void setExpBoardId(String expBoardId) {
        this.expBoardId = expBoardId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
