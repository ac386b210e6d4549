/*
 * Wraps one board with its article and topic counts, a favourite marker and manager accounts. It
 * nests further instances as children, which forms a tree.
 */
package net.vallanex.support.expDto;

import java.util.List;

import net.vallanex.util.CollectionUtils;

public class ExpBoardDataDto {
    private ExpBoardDto board;
    /**
     * Starts as the list from CollectionUtils.toList(), so it is non-null before any addChild.
     * getChildren returns this same list, so changes made through it show here.
     */
    private List<ExpBoardDataDto> children = CollectionUtils.toList();
    private Integer articles;
    private Integer topics;
    private Integer isFavorite;
    private List<ExpAccountDto> managerList;

    public void addChild(ExpBoardDataDto bd) {
        children.add(bd);
    }

    public Integer getArticles() {
        return articles;
    }

    public ExpBoardDto getBoard() {
        return board;
    }

    public List<ExpBoardDataDto> getChildren() {
        return children;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public List<ExpAccountDto> getManagerList() {
        return managerList;
    }

    public Integer getTopics() {
        return topics;
    }

    public void setArticles(Integer articles) {
        this.articles = articles;
    }

    public void setBoard(ExpBoardDto board) {
        this.board = board;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setManagerList(List<ExpAccountDto> managerList) {
        this.managerList = managerList;
    }

    public void setTopics(Integer topics) {
        this.topics = topics;
    }

    /**
     * Appends every element of the given list in order. The argument must be non-null because
     * addAll is called on it.
     */
    public void addChild(List<ExpBoardDataDto> children) {
        this.children.addAll(children);
    }
}
