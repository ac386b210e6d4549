/*
 * Holds an ad record and converts it into an ExpTopicDto. convert copies expId, isAppOpen, adurl,
 * title and createTime onto the topic, fixes the topic type to "3" and attaches a board with a
 * fixed title. It also builds an article from title and remark, with one attachment per
 * comma-separated image URL. The fields boardId, boardName, createUserId, id, isGlobal, kbsId,
 * position, status and type are kept on the bean but not read by convert.
 */
package net.vallanex.support.dto;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.support.Convertible;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpTopicDto;

public class AdDTO   implements Convertible<ExpTopicDto> {

    /**
     * Copied to the topic's adUrl by convert, while imageurl is split on commas into attachment
     * URLs.
     */
    private String adurl;
    private String boardId;
    private String boardName;
    private Long createTime;
    private Integer createUserId;
    private String expId;
    private Integer id;
    private String imageurl;
    private String isAppOpen;
    private String isGlobal;
    private Long kbsId;
    private Integer position;
    private String remark;
    private String status;
    private String title;
    private String type;

    public String getAdurl() {
        return adurl;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public String getExpId() {
        return expId;
    }

    public Integer getId() {
        return id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getIsAppOpen() {
        return isAppOpen;
    }

    public String getIsGlobal() {
        return isGlobal;
    }

    public Long getKbsId() {
        return kbsId;
    }

    public Integer getPosition() {
        return position;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setIsAppOpen(String isAppOpen) {
        this.isAppOpen = isAppOpen;
    }

    public void setIsGlobal(String isGlobal) {
        this.isGlobal = isGlobal;
    }

    public void setKbsId(Long kbsId) {
        this.kbsId = kbsId;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Builds a new topic, board, article and attachment list on each call; the ad bean itself is
     * not changed.
     */
    @Override
    public ExpTopicDto convert() {
        ExpTopicDto topicDto = new ExpTopicDto();
        topicDto.setId(getExpId());
        topicDto.setIsAppOpen(getIsAppOpen());
        topicDto.setAdUrl(getAdurl());
        // Type "3" is set for every converted ad, whatever the ad's own type field holds.
        topicDto.setType("3");
        topicDto.setSubject(getTitle());
        topicDto.setFlushTime(getCreateTime());
        ExpBoardDto boardDto = new ExpBoardDto();
        // The board title is a fixed literal; the ad's boardId and boardName are not copied.
        boardDto.setTitle("广告");

        topicDto.setBoard(boardDto);
        ExpArticleDto article = new ExpArticleDto();
        article.setSubject(getTitle());
        article.setBody(getRemark());
        List<ExpAttachmentDto> attachments = new ArrayList<>();
        // imageurl must not be null. String.split drops trailing empty strings, so "u1,u2," gives
        // two attachments, while "" gives one attachment with an empty URL.
        for (String url : getImageurl().split(",")) {
            ExpAttachmentDto attachmentDto = new ExpAttachmentDto();
            attachmentDto.setUrl(url);
            attachments.add(attachmentDto);
        }
        article.setAttachments(attachments);
        topicDto.setArticle(article);

        return topicDto;
    }
}
