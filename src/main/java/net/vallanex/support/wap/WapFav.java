/*
 * Plain data holder for a favourites folder: its id, its father id, bnum, a map from folder id to
 * folder name, and its board entries. Every field is boxed or a collection, so any of them may be
 * null when not set.
 */
package net.vallanex.support.wap;

import java.util.List;
import java.util.Map;

public class WapFav {
    private Integer father;
    private Integer bnum;
    /**
     * Keys are folder ids and values are their display names.
     */
    private Map<Integer, String> folderList;
    private List<WapFavBoard> items;
    private Integer id;


    public Integer getBnum() {
        return bnum;
    }

    public Integer getFather() {
        return father;
    }

    public Map<Integer, String> getFolderList() {
        return folderList;
    }

    public Integer getId() {
        return id;
    }

    public List<WapFavBoard> getItems() {
        return items;
    }

    public void setBnum(Integer bnum) {
        this.bnum = bnum;
    }

    public void setFather(Integer father) {
        this.father = father;
    }

    public void setFolderList(Map<Integer, String> folderList) {
        this.folderList = folderList;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItems(List<WapFavBoard> items) {
        this.items = items;
    }
}
