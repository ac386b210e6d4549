/*
 * Models a paged response of favorite topics as a tree of plain beans. The root holds a list of
 * FavTopicBean entries and a PagerBean. Each entry wraps a TopicWrapperBean, which carries an
 * ArticleBean (with its AccountBean) and a BoardBean. None of the classes has logic beyond field
 * accessors, so whatever fills them, such as Gson reflection given the SerializedName import,
 * decides which fields get values. When Gson builds them, keys absent from the input leave objects
 * and strings null and numbers and booleans at zero and false. Every nested type is static, so
 * each can be created on its own without an instance of its enclosing class.
 */
package net.vallanex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteTopicEntity {
    /**
     * Entries in the order they were set. The getter hands back this same list, so edits made
     * through it change the entity. It stays null until set.
     */
    private List<FavTopicBean> favTopic;
    /**
     * Paging counters that travel with favTopic; null when no pager was supplied.
     */
    private PagerBean pager;

    /**
     * Returns the stored reference itself, not a copy, so callers share the list with this entity.
     */
    public List<FavTopicBean> getFavTopic() {
        return favTopic;
    }

    public PagerBean getPager() {
        return pager;
    }

    /**
     * Stores the given list reference as is; a later change to that list shows up here too.
     */
    public void setFavTopic(List<FavTopicBean> favTopic) {
        this.favTopic = favTopic;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    /**
     * One favorited entry: a few fields of its own plus the topic itself, held in topicWrapper.
     */
    public static class FavTopicBean {
        /**
         * Held as a long, while readOrder beside it is an int; no unit is fixed by this class.
         */
        private long createTime;
        /**
         * Its getter is named isHasNewReply, the bean-style is prefix added to the field name as
         * it stands. Code that finds the property through its accessor must use that exact name.
         */
        private boolean hasNewReply;
        private String id;
        private int readOrder;
        /**
         * Null when the entry arrives without a topic object, so check it before reaching into
         * article or board.
         */
        private TopicWrapperBean topicWrapper;
        /**
         * Unlike the other fields, this one is public with no getter or setter, so callers read
         * and flip it directly. It starts as false.
         */
        public boolean editable;

        public long getCreateTime() {
            return createTime;
        }

        public boolean isHasNewReply() {
            return hasNewReply;
        }

        public String getId() {
            return id;
        }

        public int getReadOrder() {
            return readOrder;
        }

        public TopicWrapperBean getTopicWrapper() {
            return topicWrapper;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setHasNewReply(boolean hasNewReply) {
            this.hasNewReply = hasNewReply;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReadOrder(int readOrder) {
            this.readOrder = readOrder;
        }

        public void setTopicWrapper(TopicWrapperBean topicWrapper) {
            this.topicWrapper = topicWrapper;
        }

        /**
         * Topic-level data for the entry: identifiers, counters and times, plus the nested article
         * and board objects.
         */
        public static class TopicWrapperBean {
            private ArticleBean article;
            private int availables;
            /**
             * The board object and the boardId string below are separate fields. Nothing here
             * keeps board.getId() and boardId in step, so read whichever the data actually
             * supplies.
             */
            private BoardBean board;
            private String boardId;
            /**
             * This flag is independent of ArticleBean.fav; setting one leaves the other unchanged.
             */
            private boolean fav;
            /**
             * Article ids are plain strings here, while lastArticleOrder is an int position, so
             * the two are not interchangeable.
             */
            private String firstArticleId;
            private long flushTime;
            private String id;
            private String lastArticleId;
            private int lastArticleOrder;
            private long lastPostTime;
            private int likeAvailables;
            /**
             * A bare int with no named constants in this class; its meaning comes from the data
             * source, and an absent value reads as 0.
             */
            private int status;
            private String subject;

            public ArticleBean getArticle() {
                return article;
            }

            public int getAvailables() {
                return availables;
            }

            public BoardBean getBoard() {
                return board;
            }

            public String getBoardId() {
                return boardId;
            }

            public boolean isFav() {
                return fav;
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

            public void setArticle(ArticleBean article) {
                this.article = article;
            }

            public void setAvailables(int availables) {
                this.availables = availables;
            }

            public void setBoard(BoardBean board) {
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
             * An article inside the topic. It carries its author both as an AccountBean object and
             * as the accountId string, and both are stored independently.
             */
            public static class ArticleBean {
                private AccountBean account;
                private String accountId;
                private String boardId;
                /**
                 * Kept as a raw string; renderType beside it is just an int, and nothing here
                 * transforms the body.
                 */
                private String body;
                private long editTime;
                private boolean fav;
                private boolean forbiddenReply;
                private String groupId;
                private String id;
                private long postTime;
                /**
                 * public is a Java keyword and cannot name a field, so the field is called publicX
                 * and the annotation maps it to the JSON key public when Gson reads or writes it.
                 * Its accessors keep the publicX name.
                 */
                @SerializedName("public")
                private boolean publicX;
                private int renderType;
                /**
                 * Null when absent, like every String field in these beans.
                 */
                private String replyId;
                private int score;
                private int size;
                private int status;
                private String subject;
                private String topicId;
                /**
                 * An int position kept apart from topicId; both are just stored as given.
                 */
                private int topicOrder;

                public AccountBean getAccount() {
                    return account;
                }

                public String getAccountId() {
                    return accountId;
                }

                public String getBoardId() {
                    return boardId;
                }

                public String getBody() {
                    return body;
                }

                public long getEditTime() {
                    return editTime;
                }

                public boolean isFav() {
                    return fav;
                }

                public boolean isForbiddenReply() {
                    return forbiddenReply;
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

                public boolean isPublicX() {
                    return publicX;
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

                public void setAccount(AccountBean account) {
                    this.account = account;
                }

                public void setAccountId(String accountId) {
                    this.accountId = accountId;
                }

                public void setBoardId(String boardId) {
                    this.boardId = boardId;
                }

                public void setBody(String body) {
                    this.body = body;
                }

                public void setEditTime(long editTime) {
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
                 * The article's author as a nested object, with the same getter/setter pattern as
                 * its parent beans.
                 */
                public static class AccountBean {
                    private String avatar;
                    /**
                     * avatar and avatarUrl are two separate strings; neither is derived from the
                     * other here.
                     */
                    private String avatarUrl;
                    private long createTime;
                    private int gender;
                    private String id;
                    /**
                     * The getter is isIsBlack and the setter setIsBlack because the field name
                     * already starts with is. Gson maps by field name, so the JSON key is isBlack.
                     */
                    private boolean isBlack;
                    /**
                     * Same naming pattern as isBlack: accessors isIsFans and setIsFans, and the
                     * key as written.
                     */
                    private boolean isFans;
                    private String k3sUrl;
                    /**
                     * level is an int while levelTitle below is a separate string; nothing here
                     * maps one to the other.
                     */
                    private int level;
                    private String levelTitle;
                    private long loginTime;
                    private String name;
                    private String nick;
                    private int score;
                    private int type;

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

                    public boolean isIsBlack() {
                        return isBlack;
                    }

                    public boolean isIsFans() {
                        return isFans;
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
             * The board the topic belongs to, nested under TopicWrapperBean as a sibling of the
             * article.
             */
            public static class BoardBean {
                private int accessScore;
                /**
                 * Its own flag, independent of ArticleBean.forbiddenReply; the two can differ.
                 */
                private boolean forbiddenReply;
                private String groupId;
                private String id;
                /**
                 * Stored as an int rather than a boolean like readOnly, so its getter is
                 * getIsFavorite and callers compare numbers. The values it takes are not defined
                 * here.
                 */
                private int isFavorite;
                private String name;
                private boolean readOnly;
                private String sectionId;
                private int status;
                private String title;
                /**
                 * Plain int counter; it is stored as supplied and not recomputed here.
                 */
                private int todayPostCount;
                private int type;

                public int getAccessScore() {
                    return accessScore;
                }

                public boolean isForbiddenReply() {
                    return forbiddenReply;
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

                public boolean isReadOnly() {
                    return readOnly;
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

    /**
     * Five independent int counters. None is derived from another here; for example, totalPages is
     * not computed from totalItems and pageSize, so each holds exactly what was supplied and reads
     * 0 when missing.
     */
    public static class PagerBean {
        private int currentPage;
        private int pageSize;
        private int start;
        private int totalItems;
        private int totalPages;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getStart() {
            return start;
        }

        public int getTotalItems() {
            return totalItems;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setTotalItems(int totalItems) {
            this.totalItems = totalItems;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }
    }
}
