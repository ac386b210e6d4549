/*
 * Stored board record with ids, names, level, flag, a sort key and a type string, persisted
 * through BaseEntity. Its Long fields go into updateById as numbers and its String fields as
 * quoted text, so any field left null keeps its stored value on update. QueryResult is a
 * one-method callback for passing back a value of type T.
 */
package net.vallanex.entity;

public class Board extends BaseEntity {
    /**
     * Long rather than long, so an unset id is null and updateById leaves its column unchanged.
     */
    private Long boardId;
    private String englishName;
    private Long flag;
    private Long groupId;
    private Long level;
    private String name;
    private Long sectionId;
    private String sectionName;
    private String sonMenusJson;
    /**
     * Held as text, so any ordering by it is character-wise unless converted; for example, "10"
     * sorts before "9".
     */
    private String sort;
    private String type;

    public static String BOARD_TYPE_BOARD = "board";
    public static String BOARD_TYPE_DIR = "dir";

    /**
     * A null handler is skipped instead of throwing, so callers may pass null when no result is
     * wanted.
     */
    private static <T> void queryResult(QueryResult<T> handler, T result) {
        if (handler != null) {
            handler.result(result);
        }
    }

    public Long getBoardId() {
        return boardId;
    }

    public String getEnglishName() {
        return englishName;
    }

    public Long getFlag() {
        return flag;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSonMenusJson() {
        return sonMenusJson;
    }

    public String getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public void setBoardId(Long boardId) {
        this.boardId = boardId;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setFlag(Long flag) {
        this.flag = flag;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setLevel(Long level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSonMenusJson(String sonMenusJson) {
        this.sonMenusJson = sonMenusJson;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }

    public interface QueryResult<T> {
        void result(T dao);
    }
}
