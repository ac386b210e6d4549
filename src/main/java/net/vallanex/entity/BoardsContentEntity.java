/*
 * Holds one board's page of content: the board with its section, paging data, topic entries,
 * carousel items, top entries and ads. Every class here has only private fields with plain getters
 * and setters. Values come in through the setters or from a mapper such as Gson (its
 * @SerializedName is used on one field), which writes fields by name and bypasses setters. No
 * field is initialised, so anything not supplied stays null, 0 or false. BoardBean,
 * TopicsBean.BoardBeanX and the favorite-board BidBean carry the same board fields but are
 * separate classes, so each must be edited on its own.
 */
package net.vallanex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpTopicDto;

public class BoardsContentEntity {

    /**
     * Board header, typed with the nested BoardBean. Unlike the topics' BoardBeanX, it also
     * carries a SectionBean.
     */
    private BoardBean board;
    private ExpPager pager;
    /**
     * With Gson, the element type is taken from this generic declaration, so each array element is
     * mapped onto ExpTopicDto fields by name.
     */
    private List<ExpTopicDto> topics;
    /**
     * Wildcard element type. With Gson, elements of an untyped list arrive as generic values (maps
     * for objects, Double for numbers, String, Boolean), so callers must inspect or cast each
     * element.
     */
    private List<?> carouselList;
    /**
     * Same wildcard typing as carouselList, so its elements need the same per-element handling.
     */
    private List<?> tops;
    /**
     * Stays null, not an empty list, when no ads are supplied.
     */
    private List<ExpAdFeedDto> adList;

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object. The other list getters work the same way.
     */
    public List<ExpAdFeedDto> getAdList() {
        return adList;
    }

    public BoardBean getBoard() {
        return board;
    }

    /**
     * May return null, and its elements have no declared type.
     */
    public List<?> getCarouselList() {
        return carouselList;
    }

    public ExpPager getPager() {
        return pager;
    }

    public List<ExpTopicDto> getTopics() {
        return topics;
    }

    public List<?> getTops() {
        return tops;
    }

    /**
     * Stores the given reference as is, with no copy and no null check, so passing null clears the
     * field.
     */
    public void setAdList(List<ExpAdFeedDto> adList) {
        this.adList = adList;
    }

    public void setBoard(BoardBean board) {
        this.board = board;
    }

    public void setCarouselList(List<?> carouselList) {
        this.carouselList = carouselList;
    }

    public void setPager(ExpPager pager) {
        this.pager = pager;
    }

    public void setTopics(List<ExpTopicDto> topics) {
        this.topics = topics;
    }

    public void setTops(List<?> tops) {
        this.tops = tops;
    }

    /**
     * Board description made of flags, counters, string ids and its section. sectionId is a
     * separate field from section, and nothing here keeps the two in agreement. Being static, it
     * can be created without an outer instance, which reflection-based mappers such as Gson rely
     * on.
     */
    public static class BoardBean {
        /**
         * forbiddenReply and readOnly are independent booleans that both default to false when
         * absent.
         */
        private boolean forbiddenReply;
        private SectionBean section;
        private boolean readOnly;
        private String name;
        private String title;
        /**
         * type and status are raw ints. Nothing here checks their range or maps them to names.
         */
        private int type;
        private int status;
        private String sectionId;
        /**
         * Numeric, not boolean, unlike readOnly and forbiddenReply. Its getter is therefore
         * getIsFavorite and returns the raw number.
         */
        private int isFavorite;
        /**
         * Held as int, so a count beyond int range cannot be stored here.
         */
        private int todayPostCount;
        private String groupId;
        /**
         * A String id. FavoriteBoardEntity's own id is an int, so the two can't be compared
         * without conversion.
         */
        private String id;
        private int accessScore;

        public int getAccessScore() {
            return accessScore;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getId() {
            return id;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public String getName() {
            return name;
        }

        /**
         * Null when no section was supplied, so check it before reading cover, description or name
         * from it.
         */
        public SectionBean getSection() {
            return section;
        }

        public String getSectionId() {
            return sectionId;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public int getTodayPostCount() {
            return todayPostCount;
        }

        public int getType() {
            return type;
        }

        /**
         * Boolean accessors use the is prefix, while the int flag isFavorite uses getIsFavorite.
         */
        public boolean isForbiddenReply() {
            return forbiddenReply;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public void setAccessScore(int accessScore) {
            this.accessScore = accessScore;
        }

        public void setForbiddenReply(boolean forbiddenReply) {
            this.forbiddenReply = forbiddenReply;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }

        /**
         * Replacing the section does not update sectionId. Keep the two in step by hand if both
         * are read.
         */
        public void setSection(SectionBean section) {
            this.section = section;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTodayPostCount(int todayPostCount) {
            this.todayPostCount = todayPostCount;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Section attached to a board, with four string fields. Its id is separate from
         * BoardBean.sectionId, and nothing here copies one into the other.
         */
        public static class SectionBean {
            private String cover;
            private String description;
            private String id;
            private String name;

            public String getCover() {
                return cover;
            }

            public String getDescription() {
                return description;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * Paging numbers held as four independent ints. Nothing here checks them or derives one from
     * another, and each reads 0 until set.
     */
    public static class PagerBean {
        private int items;
        private int page;
        private int size;
        private int total;

        public int getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public void setItems(int items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * One topic entry. It holds first and last article ids, two long times, int counters, an
     * ArticleBean and a BoardBeanX. boardId sits beside board, and nothing here checks that they
     * agree.
     */
    public static class TopicsBean {
        private int availables;
        private String firstArticleId;
        private int lastArticleOrder;
        private String id;
        private String lastArticleId;
        /**
         * flushTime and lastPostTime are long, so values beyond int range fit. The int counters in
         * this class do not get that range.
         */
        private long flushTime;
        private String subject;
        /**
         * Null when the entry carries no article, so check getArticle() before use.
         */
        private ArticleBean article;
        private int status;
        private long lastPostTime;
        private int likeAvailables;
        /**
         * Typed as BoardBeanX, which has no section, unlike the outer BoardBean.
         */
        private BoardBeanX board;
        private String boardId;
        /**
         * Boolean, unlike the numeric isFavorite on the board classes. With Gson, a JSON number in
         * this slot fails to parse as a boolean.
         */
        private boolean fav;

        public ArticleBean getArticle() {
            return article;
        }

        public int getAvailables() {
            return availables;
        }

        public BoardBeanX getBoard() {
            return board;
        }

        public String getBoardId() {
            return boardId;
        }

        public String getFirstArticleId() {
            return firstArticleId;
        }

        public long getFlushTime() {
            return flushTime;
        }

        public String getId() {
            return id;
        }

        public String getLastArticleId() {
            return lastArticleId;
        }

        public int getLastArticleOrder() {
            return lastArticleOrder;
        }

        public long getLastPostTime() {
            return lastPostTime;
        }

        public int getLikeAvailables() {
            return likeAvailables;
        }

        public int getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        /**
         * Named isFav because the field is boolean. Gson reads fields, not getters, so renaming
         * this method doesn't change parsing.
         */
        public boolean isFav() {
            return fav;
        }

        public void setArticle(ArticleBean article) {
            this.article = article;
        }

        public void setAvailables(int availables) {
            this.availables = availables;
        }

        public void setBoard(BoardBeanX board) {
            this.board = board;
        }

        public void setBoardId(String boardId) {
            this.boardId = boardId;
        }

        public void setFav(boolean fav) {
            this.fav = fav;
        }

        public void setFirstArticleId(String firstArticleId) {
            this.firstArticleId = firstArticleId;
        }

        public void setFlushTime(long flushTime) {
            this.flushTime = flushTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLastArticleId(String lastArticleId) {
            this.lastArticleId = lastArticleId;
        }

        public void setLastArticleOrder(int lastArticleOrder) {
            this.lastArticleOrder = lastArticleOrder;
        }

        public void setLastPostTime(long lastPostTime) {
            this.lastPostTime = lastPostTime;
        }

        public void setLikeAvailables(int likeAvailables) {
            this.likeAvailables = likeAvailables;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * Article with body text, ids for topic, group, board, account and reply, scores, times
         * and the author as AccountBean. accountId sits beside account, and nothing here keeps
         * them in agreement.
         */
        public static class ArticleBean {
            private boolean fav;
            private String subject;
            private String body;
            private String topicId;
            private AccountBean account;
            private boolean forbiddenReply;
            /**
             * editTime is int while postTime is long, so the two don't cover the same range of
             * values.
             */
            private int editTime;
            /**
             * Wildcard list like carouselList, so its elements need casting or inspection before
             * use.
             */
            private List<?> attachments;

            /**
             * public is a Java keyword and can't be a field name. The field is therefore publicX,
             * and this annotation maps it to the JSON key "public" for both reading and writing.
             */
            @SerializedName("public")
            private boolean publicX;
            private int topicOrder;
            private String groupId;
            private String id;
            private long postTime;
            private String boardId;
            private String accountId;
            /**
             * Kept as a String here, while Draft stores its replyId as Long, so moving a value
             * between them needs conversion.
             */
            private String replyId;
            private int score;
            private int status;
            private int renderType;
            private int size;

            public AccountBean getAccount() {
                return account;
            }

            public String getAccountId() {
                return accountId;
            }

            public List<?> getAttachments() {
                return attachments;
            }

            public String getBoardId() {
                return boardId;
            }

            public String getBody() {
                return body;
            }

            public int getEditTime() {
                return editTime;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getId() {
                return id;
            }

            public long getPostTime() {
                return postTime;
            }

            public int getRenderType() {
                return renderType;
            }

            public String getReplyId() {
                return replyId;
            }

            public int getScore() {
                return score;
            }

            public int getSize() {
                return size;
            }

            public int getStatus() {
                return status;
            }

            public String getSubject() {
                return subject;
            }

            public String getTopicId() {
                return topicId;
            }

            public int getTopicOrder() {
                return topicOrder;
            }

            public boolean isFav() {
                return fav;
            }

            public boolean isForbiddenReply() {
                return forbiddenReply;
            }

            /**
             * Bean-style accessor named after the Java field. The JSON key stays "public" because
             * of the annotation above.
             */
            public boolean isPublicX() {
                return publicX;
            }

            public void setAccount(AccountBean account) {
                this.account = account;
            }

            public void setAccountId(String accountId) {
                this.accountId = accountId;
            }

            public void setAttachments(List<?> attachments) {
                this.attachments = attachments;
            }

            public void setBoardId(String boardId) {
                this.boardId = boardId;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public void setEditTime(int editTime) {
                this.editTime = editTime;
            }

            public void setFav(boolean fav) {
                this.fav = fav;
            }

            public void setForbiddenReply(boolean forbiddenReply) {
                this.forbiddenReply = forbiddenReply;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPostTime(long postTime) {
                this.postTime = postTime;
            }

            public void setPublicX(boolean publicX) {
                this.publicX = publicX;
            }

            public void setRenderType(int renderType) {
                this.renderType = renderType;
            }

            public void setReplyId(String replyId) {
                this.replyId = replyId;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }

            public void setTopicOrder(int topicOrder) {
                this.topicOrder = topicOrder;
            }

            /**
             * Author profile with names, avatar strings, level, score, gender, type and two long
             * times. All fields are independent, and nothing here validates them.
             */
            public static class AccountBean {
                private String nick;
                /**
                 * The field name already starts with is. The JSON key is therefore isBlack, and
                 * the bean getter becomes isIsBlack.
                 */
                private boolean isBlack;
                private String name;
                /**
                 * loginTime and createTime are long, so values beyond int range fit.
                 */
                private long loginTime;
                private String k3sUrl;
                private boolean isFans;
                private String levelTitle;
                private String avatarUrl;
                /**
                 * avatar and avatarUrl are kept as separate strings, and nothing here picks one
                 * over the other.
                 */
                private String avatar;
                private int level;
                private String id;
                private int gender;
                private int score;
                private int type;
                private long createTime;

                public String getAvatar() {
                    return avatar;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public int getGender() {
                    return gender;
                }

                public String getId() {
                    return id;
                }

                public String getK3sUrl() {
                    return k3sUrl;
                }

                public int getLevel() {
                    return level;
                }

                public String getLevelTitle() {
                    return levelTitle;
                }

                public long getLoginTime() {
                    return loginTime;
                }

                public String getName() {
                    return name;
                }

                public String getNick() {
                    return nick;
                }

                public int getScore() {
                    return score;
                }

                public int getType() {
                    return type;
                }

                /**
                 * The doubled prefix comes from applying the boolean getter convention to a field
                 * named isBlack. isIsFans below follows the same pattern.
                 */
                public boolean isIsBlack() {
                    return isBlack;
                }

                public boolean isIsFans() {
                    return isFans;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setAvatarUrl(String avatarUrl) {
                    this.avatarUrl = avatarUrl;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public void setGender(int gender) {
                    this.gender = gender;
                }

                public void setId(String id) {
                    this.id = id;
                }

                /**
                 * The setter keeps the field's full name, giving setIsBlack, to match the getter
                 * pair.
                 */
                public void setIsBlack(boolean isBlack) {
                    this.isBlack = isBlack;
                }

                public void setIsFans(boolean isFans) {
                    this.isFans = isFans;
                }

                public void setK3sUrl(String k3sUrl) {
                    this.k3sUrl = k3sUrl;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public void setLevelTitle(String levelTitle) {
                    this.levelTitle = levelTitle;
                }

                public void setLoginTime(long loginTime) {
                    this.loginTime = loginTime;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNick(String nick) {
                    this.nick = nick;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }

        /**
         * Board as embedded in a topic: the same field set as BoardBean minus section. The two
         * classes are separate, so a field added to one is not added to the other, and values are
         * never copied between them.
         */
        public static class BoardBeanX {
            private boolean forbiddenReply;
            private String name;
            private String title;
            private int type;
            private int status;
            private String sectionId;
            /**
             * Numeric, like BoardBean.isFavorite, while TopicsBean.fav is a boolean.
             */
            private int isFavorite;
            private boolean readOnly;
            private int todayPostCount;
            private String groupId;
            private String id;
            private int accessScore;

            public int getAccessScore() {
                return accessScore;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getId() {
                return id;
            }

            public int getIsFavorite() {
                return isFavorite;
            }

            public String getName() {
                return name;
            }

            public String getSectionId() {
                return sectionId;
            }

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public int getTodayPostCount() {
                return todayPostCount;
            }

            public int getType() {
                return type;
            }

            public boolean isForbiddenReply() {
                return forbiddenReply;
            }

            public boolean isReadOnly() {
                return readOnly;
            }

            public void setAccessScore(int accessScore) {
                this.accessScore = accessScore;
            }

            public void setForbiddenReply(boolean forbiddenReply) {
                this.forbiddenReply = forbiddenReply;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsFavorite(int isFavorite) {
                this.isFavorite = isFavorite;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setReadOnly(boolean readOnly) {
                this.readOnly = readOnly;
            }

            public void setSectionId(String sectionId) {
                this.sectionId = sectionId;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTodayPostCount(int todayPostCount) {
                this.todayPostCount = todayPostCount;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
