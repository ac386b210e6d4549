/*
 * Describes one board: ids for itself, its group and its section, an access score, a name, an HTML
 * title, status, type, counts, favourite markers and managers. It implements Serializable. It can
 * hold child boards, so addChild can build a whole board tree. isFavoriteBoard decides favourite
 * status from two Integer markers, and getTitleNoHtml returns the title without tags.
 */
package net.vallanex.support.expDto;

import java.io.Serializable;
import java.util.List;

import net.vallanex.util.CollectionUtils;
import net.vallanex.util.TextUtil;

public class ExpBoardDto implements Serializable {
    private String id;
    private String groupId;
    private Integer accessScore;
    private String name;
    private String title;
    private Integer status;
    private Integer type;
    private String sectionId;

    private Integer topics;
    private Integer articles;
    private Integer articleNumbers;
    private Integer isFavorite;
    private Integer isFavorites;
    private boolean favorite = false;

    private ExpSectionDto section;
    /**
     * Two manager lists with different element types are kept; nothing here links them or keeps
     * them in step.
     */
    private List<ExpManagerDto> manager;
    private List<ExpAccountDto> managerList;

    /**
     * Non-null from construction and changed in place by both addChild overloads. getChildren
     * hands out this same list.
     */
    private List<ExpBoardDto> children = CollectionUtils.toList();

    public void addChild(ExpBoardDto bd) {
        children.add(bd);
    }

    public Integer getAccessScore() {
        return accessScore;
    }

    public Integer getArticleNumbers() {
        return articleNumbers;
    }

    public Integer getArticles() {
        return articles;
    }

    public List<ExpBoardDto> getChildren() {
        return children;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public Integer getIsFavorites() {
        return isFavorites;
    }

    public List<ExpManagerDto> getManager() {
        return manager;
    }

    public List<ExpAccountDto> getManagerList() {
        return managerList;
    }

    public String getName() {
        return name;
    }

    public ExpSectionDto getSection() {
        return section;
    }

    public String getSectionId() {
        return sectionId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleNoHtml() {
        // Strips tags with TextUtil.stripHtmlTags on each call; the stored title keeps its markup.
        return TextUtil.stripHtmlTags(title);
    }

    public Integer getTopics() {
        return topics;
    }

    public Integer getType() {
        return type;
    }

    public boolean isFavoriteBoard() {
        // True when either marker equals 1, and null counts as unset. Example: isFavorites null
        // with isFavorite 1 gives true. Both 0 or both null gives false, and 2 in either field
        // does not count.
        return (isFavorites != null && isFavorites == 1) ||
                (isFavorite != null && isFavorite == 1);
    }

    public void setAccessScore(Integer accessScore) {
        this.accessScore = accessScore;
    }

    public void setArticleNumbers(Integer articleNumbers) {
        this.articleNumbers = articleNumbers;
    }

    public void setArticles(Integer articles) {
        this.articles = articles;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsFavorites(Integer isFavorites) {
        this.isFavorites = isFavorites;
    }

    public void setManager(List<ExpManagerDto> manager) {
        this.manager = manager;
    }

    public void setManagerList(List<ExpAccountDto> managerList) {
        this.managerList = managerList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSection(ExpSectionDto section) {
        this.section = section;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(Integer topics) {
        this.topics = topics;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Appends the given boards after the existing children in their order, without checking for
     * duplicates.
     */
    public void addChild(List<ExpBoardDto> children) {
        this.children.addAll(children);
    }
}
