/*
 * Holds one recommended-feed item as read from JSON, with SerializedName mapping the feed's
 * generic keys onto board, topic and author fields, or an ad when adFeed is set. convertTopic
 * turns it into an ExpTopicDto: ads become type "3" wrapping the AdItem, other items become type
 * "1" with board, article, account and attachments filled in. Avatar, availables and attachments
 * come from the extra4 JSON string, which each helper parses afresh on every call.
 */
package net.vallanex.support.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.adgroup.AdItem;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.Validator;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpTopicDto;

public class RecommendDTO {

    @SerializedName("publisher_id")
    private String authorId;
    private String title;
    @SerializedName("item_id")
    private String topicId;
    @SerializedName("extra3")
    private String boardId;
    @SerializedName("category_id")
    private String boardTitle;
    @SerializedName("extra2")
    private String boardName;
    @SerializedName("publish_time")
    private String publishTime;
    @SerializedName("business_id")
    private Integer businessId;
    // JSON object holding extra data such as avatar, availables and attachments
    private String extra4;
    /**
     * Set only by setAdFeed, which keeps it equal to adFeed != null; there is no separate setter.
     */
    private boolean isAd;
    private AdItem adFeed;

    /**
     * Pulls the attachments value out of extra4, serializes it back to JSON and parses that as a
     * list of ExpAttachmentDto; the round trip turns the generic map values into typed objects.
     */
    public List<ExpAttachmentDto> attachments() {
        Map map = SerializeUtil.fromJson(extra4, Map.class);
        Object attachments = map.get("attachments");
        String json = SerializeUtil.toJson(attachments);
        return SerializeUtil.parseList(json, ExpAttachmentDto.class);
    }

    /**
     * Returns 0 when the key is absent or Validator.isNotEmpty rejects it; otherwise parses its
     * text as a double and truncates, so 5.0 gives 5 and 2.9 gives 2.
     */
    public Integer availables() {
        Map map = SerializeUtil.fromJson(extra4, Map.class);
        return Validator.isNotEmpty(map.get("availables")) ? Double.valueOf(map.get("availables").toString()).intValue() : 0;
    }

    /**
     * A missing avatar key yields an empty string rather than null.
     */
    public String avatar() {
        Map map = SerializeUtil.fromJson(extra4, Map.class);
        return map.get("avatar") == null ? "" : map.get("avatar").toString();
    }

    /**
     * For a normal item, publishTime in "yyyy-MM-dd HH:mm:ss" form sets flushTime from the parsed
     * result's getTime; an empty publishTime leaves flushTime unset. The author id also serves as
     * the account name. Since availables, avatar and attachments each parse extra4 again, one
     * conversion parses it three times.
     */
    public ExpTopicDto convertTopic() {
        ExpTopicDto topic = new ExpTopicDto();

        if (isAd) {
            topic.setType("3");
            topic.setAdFeed(getAdFeed());
        } else {
            topic.setType("1");
            topic.setSubject(getTitle());
            topic.setAvailables(availables());
            topic.setBoardId(getBoardId());
            ExpBoardDto board = new ExpBoardDto();
            board.setId(getBoardId());
            board.setName(getBoardName());
            board.setTitle(getBoardTitle());
            topic.setBoard(board);
            if(StringUtils.isNotEmpty(getPublishTime())) {
                topic.setFlushTime(DateUtils.parseDate(getPublishTime(), "yyyy-MM-dd HH:mm:ss").getTime());
            }
            topic.setId(getTopicId());
            ExpArticleDto article = new ExpArticleDto();
            article.setSubject(getTitle());
            article.setAccountId(getAuthorId());
            ExpAccountDto account = new ExpAccountDto();
            account.setName(getAuthorId());
            account.setAvatar(avatar());
            article.setAccount(account);
            article.setAttachments(attachments());
            topic.setArticle(article);

        }

        return topic;
    }

    public AdItem getAdFeed() {
        return adFeed;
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

    public String getBoardTitle() {
        return boardTitle;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public String getExtra4() {
        return extra4;
    }


    public String getPublishTime() {
        return publishTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isAd() {
        return isAd;
    }

    /**
     * Setting a null AdItem clears the ad flag, so the same object converts as a normal topic
     * again.
     */
    public void setAdFeed(AdItem adFeed) {
        this.isAd = adFeed != null;
        this.adFeed = adFeed;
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

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }


    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

}
