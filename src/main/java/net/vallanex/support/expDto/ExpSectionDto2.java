/*
 * Models a JSON response whose data is a list of entries, each nesting a topic that in turn nests
 * its board and one article with the author's account. Gson fills the fields by name, including
 * the one key that clashes with a Java keyword. Every class implements Serializable, so a parsed
 * tree can also travel through Java object serialization. The classes hold no logic: each getter
 * and setter reads or writes one field, so the shape of the incoming JSON alone decides what is
 * populated.
 */
package net.vallanex.support.expDto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level envelope. code and kbsCode are plain ints, so an absent key leaves 0, which cannot be
 * told apart from a real 0 in the response.
 */
public class ExpSectionDto2 implements Serializable {

    private int code;
    private String message;
    private int kbsCode;
    /**
     * Stays null when the response has no data key, so callers must check before iterating.
     */
    private List<DataBean> data;

    /**
     * The accessors below neither validate nor copy their values.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getKbsCode() {
        return kbsCode;
    }

    /**
     * Returns the field itself, so changes made through this list alter the parsed response.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setKbsCode(int kbsCode) {
        this.kbsCode = kbsCode;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing ExpSectionDto2 instance. Each
     * element of data becomes one of these.
     */
    public static class DataBean implements Serializable{

        /**
         * type and status are raw ints that no code in this file compares; both default to 0 when
         * absent.
         */
        private int type;
        private String sectionId;
        private String groupId;
        private int popularity;
        /**
         * Null when the entry carries no topic object. The nested board and article are reachable
         * only through it.
         */
        private TopicBean topic;
        private String id;
        private String name;
        private int status;
        /**
         * name and title are independent strings; nothing here falls back from one to the other
         * when one is missing.
         */
        private String title;

        /**
         * Null ids or negative counts pass through these accessors unchanged.
         */
        public int getType() {
            return type;
        }

        public String getSectionId() {
            return sectionId;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getPopularity() {
            return popularity;
        }

        public TopicBean getTopic() {
            return topic;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setPopularity(int popularity) {
            this.popularity = popularity;
        }

        public void setTopic(TopicBean topic) {
            this.topic = topic;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Topic node. It carries the board both as the boardId string and as the nested board
         * object, and nothing here keeps the two consistent.
         */
        public static class TopicBean implements Serializable {

            private int status;
            /**
             * firstArticleId and lastArticleId are plain strings; the nested article is a single
             * object and is not looked up by either id.
             */
            private String firstArticleId;
            private String subject;
            /**
             * board can be null even when boardId is set, because each is filled only from its own
             * key.
             */
            private BoardBean board;
            private String id;
            private String boardId;
            private String lastArticleId;
            /**
             * fav is a boolean, whereas the nested board reports favourite state through the int
             * isFavorite.
             */
            private boolean fav;
            /**
             * These counters default to 0 when their keys are missing, the same as a reported
             * zero.
             */
            private int lastArticleOrder;
            private int availables;
            private ArticleBean article;
            /**
             * lastPostTime and flushTime are primitive longs, so a missing key reads as 0 rather
             * than null. Their unit is whatever the response uses.
             */
            private long lastPostTime;
            private long flushTime;
            private int likeAvailables;

            public int getStatus() {
                return status;
            }

            public String getFirstArticleId() {
                return firstArticleId;
            }

            public String getSubject() {
                return subject;
            }

            public BoardBean getBoard() {
                return board;
            }

            public String getId() {
                return id;
            }

            public String getBoardId() {
                return boardId;
            }

            public String getLastArticleId() {
                return lastArticleId;
            }

            /**
             * Boolean getters use the is prefix. Gson ignores accessors and binds the field fav,
             * so renaming the field, not the method, changes which JSON key is read.
             */
            public boolean isFav() {
                return fav;
            }

            public int getLastArticleOrder() {
                return lastArticleOrder;
            }

            public int getAvailables() {
                return availables;
            }

            public ArticleBean getArticle() {
                return article;
            }

            public long getLastPostTime() {
                return lastPostTime;
            }

            public long getFlushTime() {
                return flushTime;
            }

            public int getLikeAvailables() {
                return likeAvailables;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setFirstArticleId(String firstArticleId) {
                this.firstArticleId = firstArticleId;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setBoard(BoardBean board) {
                this.board = board;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setBoardId(String boardId) {
                this.boardId = boardId;
            }

            public void setLastArticleId(String lastArticleId) {
                this.lastArticleId = lastArticleId;
            }

            public void setFav(boolean fav) {
                this.fav = fav;
            }

            public void setLastArticleOrder(int lastArticleOrder) {
                this.lastArticleOrder = lastArticleOrder;
            }

            public void setAvailables(int availables) {
                this.availables = availables;
            }

            public void setArticle(ArticleBean article) {
                this.article = article;
            }

            public void setLastPostTime(long lastPostTime) {
                this.lastPostTime = lastPostTime;
            }

            public void setFlushTime(long flushTime) {
                this.flushTime = flushTime;
            }

            public void setLikeAvailables(int likeAvailables) {
                this.likeAvailables = likeAvailables;
            }

            /**
             * Board node nested inside a topic. It carries its own sectionId and groupId, which
             * are not checked here against the entry-level ids.
             */
            public static class BoardBean implements Serializable{

                private int status;
                private String name;
                /**
                 * isFavorite is an int, unlike the boolean fav flags elsewhere, so the JSON must
                 * supply a number; Gson fails with a parse error if it finds true or false here.
                 */
                private int isFavorite;
                private String title;
                private int todayPostCount;
                /**
                 * readOnly and forbiddenReply default to false when absent.
                 */
                private boolean readOnly;
                private String sectionId;
                private boolean forbiddenReply;
                private String groupId;
                /**
                 * accessScore and todayPostCount are ints; a JSON number beyond the int range
                 * makes parsing fail instead of wrapping around.
                 */
                private int accessScore;
                private int type;
                /**
                 * The board's own id; Gson does not link it to the topic's separate boardId
                 * string.
                 */
                private String id;

                public int getStatus() {
                    return status;
                }

                public String getName() {
                    return name;
                }

                public int getIsFavorite() {
                    return isFavorite;
                }

                public String getTitle() {
                    return title;
                }

                public int getTodayPostCount() {
                    return todayPostCount;
                }

                public boolean isReadOnly() {
                    return readOnly;
                }

                public String getSectionId() {
                    return sectionId;
                }

                public boolean isForbiddenReply() {
                    return forbiddenReply;
                }

                public String getGroupId() {
                    return groupId;
                }

                public int getAccessScore() {
                    return accessScore;
                }

                public int getType() {
                    return type;
                }

                public String getId() {
                    return id;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setIsFavorite(int isFavorite) {
                    this.isFavorite = isFavorite;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setTodayPostCount(int todayPostCount) {
                    this.todayPostCount = todayPostCount;
                }

                public void setReadOnly(boolean readOnly) {
                    this.readOnly = readOnly;
                }

                public void setSectionId(String sectionId) {
                    this.sectionId = sectionId;
                }

                public void setForbiddenReply(boolean forbiddenReply) {
                    this.forbiddenReply = forbiddenReply;
                }

                public void setGroupId(String groupId) {
                    this.groupId = groupId;
                }

                public void setAccessScore(int accessScore) {
                    this.accessScore = accessScore;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            /**
             * Article node: one post of the topic, with its author, body text and attachments.
             */
            public static class ArticleBean implements Serializable{

                private int status;
                private int size;
                /**
                 * Kept as the raw string from the response, with no decoding or trimming here.
                 */
                private String body;
                private String accountId;
                private boolean fav;
                /**
                 * The JSON key "public" is a Java reserved word, so this annotation binds it to
                 * publicX. Without it the key would be ignored and publicX would stay false.
                 */
                @SerializedName("public")
                private boolean publicX;
                private boolean forbiddenReply;
                /**
                 * replyId, topicId and boardId are plain strings linking this article to other
                 * records; the nested account is the only linked object carried inline.
                 */
                private String replyId;
                private int renderType;
                private String id;
                private String groupId;
                private AccountBean account;
                private String boardId;
                private String topicId;
                /**
                 * editTime and postTime default to 0 when absent, so a zero value cannot tell a
                 * missing time from one set to zero.
                 */
                private long editTime;
                private long postTime;
                private int topicOrder;
                /**
                 * This article score is separate from the score on the nested account.
                 */
                private int score;
                private String subject;

                /**
                 * With a wildcard element type Gson has no concrete class to build, so each
                 * attachment comes back in its generic JSON form: maps for objects, lists for
                 * arrays, and strings, doubles or booleans for scalars.
                 */
                private List<?> attachments;

                public int getStatus() {
                    return status;
                }

                public int getSize() {
                    return size;
                }

                public String getBody() {
                    return body;
                }

                public String getAccountId() {
                    return accountId;
                }

                public boolean isFav() {
                    return fav;
                }

                /**
                 * The getter and setter keep the Java-side name publicX; only the field annotation
                 * decides the JSON key.
                 */
                public boolean isPublicX() {
                    return publicX;
                }

                public boolean isForbiddenReply() {
                    return forbiddenReply;
                }

                public String getReplyId() {
                    return replyId;
                }

                public int getRenderType() {
                    return renderType;
                }

                public String getId() {
                    return id;
                }

                public String getGroupId() {
                    return groupId;
                }

                public AccountBean getAccount() {
                    return account;
                }

                public String getBoardId() {
                    return boardId;
                }

                public String getTopicId() {
                    return topicId;
                }

                public long getEditTime() {
                    return editTime;
                }

                public long getPostTime() {
                    return postTime;
                }

                public int getTopicOrder() {
                    return topicOrder;
                }

                public int getScore() {
                    return score;
                }

                public String getSubject() {
                    return subject;
                }

                /**
                 * Returns the live list or null; callers must cast its elements from Object.
                 */
                public List<?> getAttachments() {
                    return attachments;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setSize(int size) {
                    this.size = size;
                }

                public void setBody(String body) {
                    this.body = body;
                }

                public void setAccountId(String accountId) {
                    this.accountId = accountId;
                }

                public void setFav(boolean fav) {
                    this.fav = fav;
                }

                public void setPublicX(boolean publicX) {
                    this.publicX = publicX;
                }

                public void setForbiddenReply(boolean forbiddenReply) {
                    this.forbiddenReply = forbiddenReply;
                }

                public void setReplyId(String replyId) {
                    this.replyId = replyId;
                }

                public void setRenderType(int renderType) {
                    this.renderType = renderType;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setGroupId(String groupId) {
                    this.groupId = groupId;
                }

                public void setAccount(AccountBean account) {
                    this.account = account;
                }

                public void setBoardId(String boardId) {
                    this.boardId = boardId;
                }

                public void setTopicId(String topicId) {
                    this.topicId = topicId;
                }

                public void setEditTime(long editTime) {
                    this.editTime = editTime;
                }

                public void setPostTime(long postTime) {
                    this.postTime = postTime;
                }

                public void setTopicOrder(int topicOrder) {
                    this.topicOrder = topicOrder;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public void setSubject(String subject) {
                    this.subject = subject;
                }

                public void setAttachments(List<?> attachments) {
                    this.attachments = attachments;
                }

                /**
                 * Author account of the article, the deepest level of the tree, holding profile
                 * data with no behaviour.
                 */
                public static class AccountBean implements Serializable{

                    private int score;
                    private String nick;
                    /**
                     * avatar and avatarUrl are separate fields; nothing here derives one from the
                     * other.
                     */
                    private String avatar;
                    private String avatarUrl;
                    private long loginTime;
                    private int level;
                    private String name;
                    private int type;
                    private String k3sUrl;
                    /**
                     * gender, level and type are bare ints whose default of 0 also covers a
                     * missing key.
                     */
                    private int gender;
                    private long createTime;
                    private String id;
                    private String levelTitle;
                    /**
                     * Gson binds these by the field names isBlack and isFans, so the JSON keys
                     * must carry the is prefix. The accessors double the prefix, as in isIsBlack
                     * and setIsBlack.
                     */
                    private boolean isBlack;
                    private boolean isFans;

                    public int getScore() {
                        return score;
                    }

                    public String getNick() {
                        return nick;
                    }

                    public String getAvatar() {
                        return avatar;
                    }

                    public String getAvatarUrl() {
                        return avatarUrl;
                    }

                    public long getLoginTime() {
                        return loginTime;
                    }

                    public int getLevel() {
                        return level;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getType() {
                        return type;
                    }

                    public String getK3sUrl() {
                        return k3sUrl;
                    }

                    public int getGender() {
                        return gender;
                    }

                    public long getCreateTime() {
                        return createTime;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getLevelTitle() {
                        return levelTitle;
                    }

                    public boolean isIsBlack() {
                        return isBlack;
                    }

                    public boolean isIsFans() {
                        return isFans;
                    }

                    public void setScore(int score) {
                        this.score = score;
                    }

                    public void setNick(String nick) {
                        this.nick = nick;
                    }

                    public void setAvatar(String avatar) {
                        this.avatar = avatar;
                    }

                    public void setAvatarUrl(String avatarUrl) {
                        this.avatarUrl = avatarUrl;
                    }

                    public void setLoginTime(long loginTime) {
                        this.loginTime = loginTime;
                    }

                    public void setLevel(int level) {
                        this.level = level;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public void setK3sUrl(String k3sUrl) {
                        this.k3sUrl = k3sUrl;
                    }

                    public void setGender(int gender) {
                        this.gender = gender;
                    }

                    public void setCreateTime(long createTime) {
                        this.createTime = createTime;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setLevelTitle(String levelTitle) {
                        this.levelTitle = levelTitle;
                    }

                    public void setIsBlack(boolean isBlack) {
                        this.isBlack = isBlack;
                    }

                    public void setIsFans(boolean isFans) {
                        this.isFans = isFans;
                    }
                }
            }
        }
    }
}
