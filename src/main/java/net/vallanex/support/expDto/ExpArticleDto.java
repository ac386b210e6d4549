/*
 * Holds one forum post: ids for its board, group, topic, author and reply, timing and score
 * fields, the HTML body, attachments and likes, and flags that block sharing, replying and liking.
 * Most members only store and return values. The derived getters read the body, topicOrder, status
 * or attachments on each call and cache nothing. getQuoteBody and replyShowContent run the same
 * steps on the body: clean it, reduce it to text, drop any nested quote header, and cap it at 60
 * characters. They differ only in what they wrap around the result. gdt and adFeed are set and
 * read only through their own setters and getters.
 */
package net.vallanex.support.expDto;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.adgroup.AdItem;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.support.gdt.GDTArticle;
import net.vallanex.view.bbs.AttachmentInfo;

public class ExpArticleDto {
    private String id;
    private String type;
    private Long postTime;
    private Long editTime;
    private Integer status;
    private Integer score;
    private Integer size;

    private String subject;

    private String boardId;
    private String groupId;
    private String topicId;
    private String accountId;
    private String replyId;

    private ExpBoardDto board;
    private ExpAccountDto account;

    private Long prevPostTime;
    /**
     * Raw position value. getFloorNumber and getTopicOrder subtract one from it and
     * getFloorNumber2 does not; all three map null, zero or negative to 0.
     */
    private Integer topicOrder;
    private List<ExpAttachmentDto> attachments;
    private Long kbsReplyId;
    private Long kbsId;
    private Long kbsGroupId;

    private String body;
    private List<ExpLikeDto> likes;

    private boolean forbiddenShare;
    private boolean forbiddenReply;
    private boolean forbiddenLike;

    private String adUrl;
    private String isAppOpen;

    /**
     * Marked transient, like adFeed, so serializers that honour the modifier skip both fields.
     */
    private transient GDTArticle gdt;

    private transient AdItem adFeed;


    /**
     * Passes the raw body to TextUtil.stripHtmlKeepParagraphs on each call, so a later setBody
     * changes the result.
     */
    public String bodyNoHtml() {
        return TextUtil.stripHtmlKeepParagraphs(body);
    }

    public ExpAccountDto getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public AdItem getAdFeed() {
        return adFeed;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public List<ExpAttachmentDto> getAttachments() {
        return attachments;
    }

    /**
     * Builds a fresh list with one AttachmentInfo for each attachment that is non-null and has a
     * non-empty hash; other attachments are skipped. The URL comes from getCdnUrl, which prefers
     * ks3Url, and width and heigh go unchanged into every entry. A null or empty attachment list
     * gives an empty list, not null.
     */
    public List<AttachmentInfo> getBBSImages(int width, int heigh) {
        List<AttachmentInfo> bbsAttachments = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(getAttachments())) {
            for (ExpAttachmentDto attachment : getAttachments()) {
                if (attachment == null || TextUtils.isEmpty(attachment.getHash())) {
                    continue;
                }
                bbsAttachments.add(
                        new AttachmentInfo(
                                attachment.getName(),
                                attachment.getType(),
                                attachment.getCdnUrl(),
                                width, heigh));
            }
        }
        return bbsAttachments;
    }

    public ExpBoardDto getBoard() {
        return board;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBody() {
        return body;
    }

    public Long getEditTime() {
        return editTime;
    }

    /**
     * Example: topicOrder 5 gives 4 and topicOrder 1 gives 0. Null, 0 or -3 also give 0, so the
     * result is never negative.
     */
    public Integer getFloorNumber() {
        // 楼层从0开始
        return topicOrder != null && topicOrder > 0 ? topicOrder - 1 : 0;
    }

    /**
     * Same guard as getFloorNumber without the subtraction: topicOrder 5 gives 5, and null or 0
     * gives 0.
     */
    public Integer getFloorNumber2() {
        return topicOrder != null && topicOrder > 0 ? topicOrder : 0;
    }

    public GDTArticle getGdt() {
        return gdt;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getIsAppOpen() {
        return isAppOpen;
    }

    public Long getKbsGroupId() {
        return kbsGroupId;
    }

    public Long getKbsId() {
        return kbsId;
    }

    public Long getKbsReplyId() {
        return kbsReplyId;
    }

    public List<ExpLikeDto> getLikes() {
        return likes;
    }

    public Long getPostTime() {
        return postTime;
    }

    public Long getPrevPostTime() {
        return prevPostTime;
    }

    /**
     * Builds the header line that opens a quote block. The pattern in getQuoteBody and
     * replyShowContent matches this shape, so an embedded quote that starts with it gets cut off.
     */
    public String getQuoteAuthor(String replyAuthor) {
        return "【 在 " + replyAuthor + " 的大作中提到: 】";
    }

    /**
     * Plain-text excerpt of the body for quoting, or "" when StringUtils.isNotBlank(body) is false. The body is
     * cleaned and reduced to text, any quote block it carries is cut off, the text is capped at 60
     * characters, and then it goes through getNonBlankText.
     */
    public String getQuoteBody() {
        String quoteBody = "";
        if (StringUtils.isNotBlank(body)) {
            quoteBody = TextUtil.getBodyText(TextUtil.cleanContent(body, true));
            // Keeps only the text before the first quote header. DOTALL lets the trailing .+ run
            // across line breaks, so all the quoted text after the header is removed. Example:
            // "thanks【 在 user 的大作中提到: 】old text" becomes "thanks". The leading group needs at
            // least one character, so a text whose only header sits at the very start is left
            // whole.
            quoteBody = Pattern.compile("(.+?)【\\s?在.+?提到.+", Pattern.DOTALL).matcher(quoteBody).replaceAll("$1");
            // Example: a 100-character text keeps its first 60 chars, counted in UTF-16 units as
            // String.substring counts them. Shorter or blank text passes through unchanged before
            // getNonBlankText.
            quoteBody = TextUtil.getNonBlankText(StringUtils.isNotBlank(quoteBody) && quoteBody.length() > 60 ? quoteBody.substring(0, 60) : quoteBody);
        }
        return quoteBody;
    }

    public String getReplyId() {
        return replyId;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Returns the same value as getFloorNumber, not the raw field. After setTopicOrder(5), this
     * getter returns 4.
     */
    public Integer getTopicOrder() {
        // 楼层从0开始
        return topicOrder != null && topicOrder > 0 ? topicOrder - 1 : 0;
    }

    public String getType() {
        return type;
    }

    /**
     * Counts attachments whose type begins with "image". A null or empty attachment list gives 0.
     */
    public int imageCount() {
        int c = 0;
        if (CollectionUtils.isNotEmpty(getAttachments())) {
            for (ExpAttachmentDto attachment : getAttachments()) {
                c += attachment.isImage() ? 1 : 0;
            }
        }
        return c;
    }

    public boolean isForbiddenLike() {
        return forbiddenLike;
    }

    public boolean isForbiddenReply() {
        return forbiddenReply;
    }

    public boolean isForbiddenShare() {
        return forbiddenShare;
    }

    /**
     * A null status gives false. Status 2 or 4 gives true, and any other value gives false.
     */
    public boolean isJinghua() {
        Integer status = getStatus();
        return status != null && (status == 2 || status == 4);
    }

    /**
     * Quote block for a reply: a newline, the getQuoteAuthor header, a newline, then up to 60
     * characters of body run through addQuotePrefix. The steps match getQuoteBody except that
     * getNonBlankText is not applied. The result is "" when StringUtils.isNotBlank(body) is false.
     */
    public String replyShowContent(String replyAuthor) {
        String replyShowContent = "";
        if (StringUtils.isNotBlank(body)) {
            replyShowContent = TextUtil.getBodyText(TextUtil.cleanContent(body, true));
            replyShowContent = Pattern.compile("(.+?)【\\s?在.+?提到.+", Pattern.DOTALL).matcher(replyShowContent).replaceAll("$1");
            // Same 60-character cap as getQuoteBody. The header and newlines are added after the
            // cap, so they do not count towards it.
            replyShowContent = StringUtils.isNotBlank(replyShowContent) && replyShowContent.length() > 60 ? replyShowContent.substring(0, 60) : replyShowContent;
            replyShowContent = "\n" + getQuoteAuthor(replyAuthor) + "\n" +
                    TextUtil.addQuotePrefix(replyShowContent);
        }
        return replyShowContent;
    }

    public void setAccount(ExpAccountDto account) {
        this.account = account;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAdFeed(AdItem adFeed) {
        this.adFeed = adFeed;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAttachments(List<ExpAttachmentDto> attachments) {
        this.attachments = attachments;
    }

    public void setBoard(ExpBoardDto board) {
        this.board = board;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEditTime(Long editTime) {
        this.editTime = editTime;
    }

    public void setForbiddenLike(boolean forbiddenLike) {
        this.forbiddenLike = forbiddenLike;
    }

    public void setForbiddenReply(boolean forbiddenReply) {
        this.forbiddenReply = forbiddenReply;
    }

    public void setForbiddenShare(boolean forbiddenShare) {
        this.forbiddenShare = forbiddenShare;
    }

    public void setGdt(GDTArticle gdt) {
        this.gdt = gdt;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAppOpen(String isAppOpen) {
        this.isAppOpen = isAppOpen;
    }

    public void setKbsGroupId(Long kbsGroupId) {
        this.kbsGroupId = kbsGroupId;
    }

    public void setKbsId(Long kbsId) {
        this.kbsId = kbsId;
    }

    public void setKbsReplyId(Long kbsReplyId) {
        this.kbsReplyId = kbsReplyId;
    }

    public void setLikes(List<ExpLikeDto> likes) {
        this.likes = likes;
    }

    public void setPostTime(Long postTime) {
        this.postTime = postTime;
    }

    public void setPrevPostTime(Long prevPostTime) {
        this.prevPostTime = prevPostTime;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicOrder(Integer topicOrder) {
        this.topicOrder = topicOrder;
    }

    public void setType(String type) {
        this.type = type;
    }
}
