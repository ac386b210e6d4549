/*
 * Holds one favorite-boards folder: int id, bnum and father, a name, a list of ItemsBean entries
 * and a String-to-String folderList map. Each entry carries its own dirId, a String type, an int
 * addTime and its board as BidBean. As in the other entity classes, there are only private fields
 * with plain accessors. Nothing is initialised, so absent values stay null, 0 or false. Nothing
 * checks that an entry's dirId matches this folder's id.
 */
package net.vallanex.entity;

import java.util.List;
import java.util.Map;

public class FavoriteBoardEntity {

    /**
     * Plain int, while BidBean.id is a String, so matching them needs conversion.
     */
    private int id;
    private String name;
    private int bnum;
    private int father;
    /**
     * Null when not supplied. getItems returns this list itself, so edits through it change the
     * entity.
     */
    private List<ItemsBean> items;
    /**
     * Keys and values are both String. getFolderList returns the stored map itself, not a copy.
     */
    private Map<String, String> folderList;

    public int getBnum() {
        return bnum;
    }

    public int getFather() {
        return father;
    }

    public Map<String, String> getFolderList() {
        return folderList;
    }

    /**
     * Stores the given map reference as is, and a null argument clears the field.
     */
    public void setFolderList(Map<String, String> folderList) {
        this.folderList = folderList;
    }

    public int getId() {
        return id;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setBnum(int bnum) {
        this.bnum = bnum;
    }

    public void setFather(int father) {
        this.father = father;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One favorite entry with its board as BidBean. Its String type is separate from BidBean's int
     * type, and the two aren't related here.
     */
    public static class ItemsBean {
        private int dirId;
        private String type;
        private BidBean bid;
        /**
         * addTime is int, so it holds only values within int range, unlike the long times in the
         * topic classes.
         */
        private int addTime;

        public int getAddTime() {
            return addTime;
        }

        public BidBean getBid() {
            return bid;
        }

        public int getDirId() {
            return dirId;
        }

        public String getType() {
            return type;
        }

        public void setAddTime(int addTime) {
            this.addTime = addTime;
        }

        public void setBid(BidBean bid) {
            this.bid = bid;
        }

        public void setDirId(int dirId) {
            this.dirId = dirId;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Board fields identical in name and type to TopicsBean.BoardBeanX, but a separate class.
         * A change to one is not reflected in the other, and objects of one can't be assigned to
         * the other.
         */
        public static class BidBean {
            private String groupId;
            /**
             * Numeric, not boolean. getIsFavorite returns the raw number, which defaults to 0 when
             * absent.
             */
            private int isFavorite;
            private int type;
            private String title;
            private int status;
            private String name;
            private boolean readOnly;
            private String id;
            private int accessScore;
            private String sectionId;
            private boolean forbiddenReply;
            private int todayPostCount;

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
