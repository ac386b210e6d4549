/*
 * Holds one feed topic that is either a regular post or an ad slot, told apart by the type string.
 * Display logic reads through getArticle, which falls back to the first element of articles when
 * no single article was set. The jinghua checks build on getArticle: they look at the article
 * status, or at whether the listed articles match firstArticleId. toString prints the ad feed for
 * ad topics and the whole object otherwise.
 */
package net.vallanex.support.expDto;

import java.util.List;

import net.vallanex.adgroup.AdItem;
import net.vallanex.support.gdt.GDTTopic;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SerializeUtil;

public class ExpTopicDto {

    /**
     * type holds one of these string codes and starts as TYPE_SMTH. Inside this class, only
     * TYPE_AD changes behaviour, in toString.
     */
    public static final String TYPE_SMTH = "1";
    public static final String TYPE_AD = "3";
    public static final String TYPE_ARTICLE = "4";
    public static final String TYPE_MINE_ARTICLE = "5";
    /**
     * adFeed and gdt are transient, so field-based serializers that honour the modifier, Gson by
     * default, leave them out.
     */
    private transient AdItem adFeed;
    /**
     * Initialised so that getAdUrl returns a non-null string until a setter stores null.
     */
    private String adUrl = "";
    private ExpArticleDto article;
    private List<ExpArticleDto> articles;
    private Integer availables;
    private ExpBoardDto board;
    private String boardId;
    private String firstArticleId;
    private Long flushTime;
    private transient GDTTopic gdt;
    private Integer status;

    private String id;
    private Integer index;
    private String isAppOpen = "0";
    private int likeAvailables = 0;
    private Long lastPostTime;
    private String subject;
    private String type = TYPE_SMTH;
    private boolean hasRead = false;

    public AdItem getAdFeed() {
        return adFeed;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public ExpArticleDto getArticle() {
        // 没有article时取列表中的第一条
        if (article == null && CollectionUtils.isNotEmpty(articles)) {
            return articles.get(0);
        }
        // A stored article wins even when articles is also set. With neither present this returns
        // null.
        return article;
    }

    public List<ExpArticleDto> getArticles() {
        return articles;
    }

    public Integer getAvailables() {
        return availables;
    }

    public ExpBoardDto getBoard() {
        return board;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getFirstArticleId() {
        return firstArticleId;
    }

    public Long getFlushTime() {
        return flushTime;
    }

    public GDTTopic getGdt() {
        return gdt;
    }

    public String getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public String getIsAppOpen() {
        return isAppOpen;
    }

    public String getJinghuaBody() {
        // Returns an empty string when neither article nor articles supplies an article; otherwise
        // it returns the body of whichever article getArticle chose.
        if (getArticle() == null) {
            return "";
        }
        return getArticle().getBody();
    }

    public Long getLastPostTime() {
        return lastPostTime;
    }

    public int getLikeAvailables() {
        return likeAvailables;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public boolean isJinghua() {
        ExpArticleDto article = getArticle();
        if (article == null) {
            return false;
        }
        int status = getArticle().getStatus();
        // For example, an article with status 4 counts and one with status 3 does not; only 2 and
        // 4 return true.
        return status == 2
                || status == 4;
    }

    // 判断是否是回复精华
    public boolean isReplyJinghua() {
        if (getArticle() == null) {
            return false;
        }
        // Requires a non-empty list even when the single article is set, because only the list is
        // scanned.
        if (CollectionUtils.isEmpty(articles)) {
            return false;
        }
        // Returns true at the first article whose id differs from firstArticleId: with
        // firstArticleId "a1" and articles [a1, a7], the loop returns true at a7. Each listed id
        // must be non-null, since equals is called on it.
        for (ExpArticleDto articleDto : articles) {
            if (!articleDto.getId().equals(getFirstArticleId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是主贴精华
     * 列表不为空时看其中是否有主贴，否则根据article的状态判断
     */
    public boolean isTopicJinghua() {
        ExpArticleDto article = getArticle();
        if (article == null) {
            return false;
        }

        // When a list exists it decides alone: the result is true only if some listed id equals
        // firstArticleId, whatever any status is.
        if (CollectionUtils.isNotEmpty(articles)) {
            for (ExpArticleDto articleDto : articles) {
                if (articleDto.getId().equals(getFirstArticleId())) {
                    return true;
                }
            }
            return false;
        }

        // The field is read directly here. With the list empty or null, getArticle returned this
        // same field, so the null check above already covers it.
        int status = this.article.getStatus();
        return status == 2
                || status == 4;
    }

    public void setAdFeed(AdItem adFeed) {
        this.adFeed = adFeed;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setArticle(ExpArticleDto article) {
        this.article = article;
    }

    public void setArticles(List<ExpArticleDto> articles) {
        this.articles = articles;
    }

    public void setAvailables(Integer availables) {
        this.availables = availables;
    }

    public void setBoard(ExpBoardDto board) {
        this.board = board;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setFirstArticleId(String firstArticleId) {
        this.firstArticleId = firstArticleId;
    }

    public void setFlushTime(Long flushTime) {
        this.flushTime = flushTime;
    }

    public void setGdt(GDTTopic gdt) {
        this.gdt = gdt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setIsAppOpen(String isAppOpen) {
        this.isAppOpen = isAppOpen;
    }

    public void setLastPostTime(Long lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public void setLikeAvailables(int likeAvailables) {
        this.likeAvailables = likeAvailables;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Ad topics print only the ad feed, passed in explicitly because adFeed is transient;
        // every other type serializes the whole topic.
        return TYPE_AD.equals(type) ? "广告=" + SerializeUtil.toJson(adFeed)
                : "贴子=" + SerializeUtil.toJson(this);
    }
}
