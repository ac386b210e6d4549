/*
 * Describes one menu entry, which may hold child entries in subMenus, so a list of these forms a
 * menu tree. Besides the server fields, an int index picks the bundled icon pair: getMenuIcon maps
 * it to a normal and a light drawable resource id, and isDri reports whether the entry has
 * children. MenuIcon is a non-static inner class, so each icon instance is tied to the MenuDTO
 * that created it.
 */
package net.vallanex.support.dto;

import java.util.List;

import net.vallanex.R;
import net.vallanex.util.CollectionUtils;

public class MenuDTO {

    private String expId;
    private Long groupId;
    private Long id;
    /**
     * A primitive, so an entry whose index is never set reads as 0 and gets no icon.
     */
    private int index;  // 内部图标index的使用
    private Long level;
    private String name;
    private String nameEn;
    private Integer scoreLimit;
    private Long sectionId;
    private Long sort;
    /**
     * Child entries of the same type; this class puts no limit on nesting depth.
     */
    private List<MenuDTO> subMenus;
    private String type;

    public String getExpId() {
        return expId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public Long getLevel() {
        return level;
    }

    /**
     * Builds a new MenuIcon on each call. Index 1 to 10 selects the matching pair, e.g. 3 gives
     * new_menu_icon_3 and menu_icon_3_light; any other index, including the default 0, falls
     * through the switch and leaves both ids at 0, so callers get 0 for both.
     */
    public MenuIcon getMenuIcon() {
        MenuIcon icon = new MenuIcon();
        switch (getIndex()){
            case 1:
                icon.setIcon(R.drawable.new_menu_icon_1);
                icon.setLightIcon(R.drawable.menu_icon_1_light);
                break;
            case 2:
                icon.setIcon(R.drawable.new_menu_icon_2);
                icon.setLightIcon(R.drawable.menu_icon_2_light);
                break;
            case 3:
                icon.setIcon(R.drawable.new_menu_icon_3);
                icon.setLightIcon(R.drawable.menu_icon_3_light);
                break;
            case 4:
                icon.setIcon(R.drawable.new_menu_icon_4);
                icon.setLightIcon(R.drawable.menu_icon_4_light);
                break;
            case 5:
                icon.setIcon(R.drawable.new_menu_icon_5);
                icon.setLightIcon(R.drawable.menu_icon_5_light);
                break;
            case 6:
                icon.setIcon(R.drawable.new_menu_icon_6);
                icon.setLightIcon(R.drawable.menu_icon_6_light);
                break;
            case 7:
                icon.setIcon(R.drawable.new_menu_icon_7);
                icon.setLightIcon(R.drawable.menu_icon_7_light);
                break;
            case 8:
                icon.setIcon(R.drawable.new_menu_icon_8);
                icon.setLightIcon(R.drawable.menu_icon_8_light);
                break;
            case 9:
                icon.setIcon(R.drawable.new_menu_icon_9);
                icon.setLightIcon(R.drawable.menu_icon_9_light);
                break;
            case 10:
                icon.setIcon(R.drawable.new_menu_icon_10);
                icon.setLightIcon(R.drawable.menu_icon_10_light);
                break;
        }
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public Integer getScoreLimit() {
        return scoreLimit;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public Long getSort() {
        return sort;
    }

    public List<MenuDTO> getSubMenus() {
        return subMenus;
    }

    public String getType() {
        return type;
    }

    /**
     * True when CollectionUtils.isNotEmpty reports subMenus non-empty, i.e. the entry has child
     * menus to expand.
     */
    public boolean isDri(){
        return CollectionUtils.isNotEmpty(this.subMenus);
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLevel(Long level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setScoreLimit(Integer scoreLimit) {
        this.scoreLimit = scoreLimit;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public void setSubMenus(List<MenuDTO> subMenus) {
        this.subMenus = subMenus;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Holds a pair of drawable resource ids; both stay 0 unless getMenuIcon sets them.
     */
    public class MenuIcon{
        private int icon;
        private int lightIcon;

        public int getIcon() {
            return icon;
        }

        public int getLightIcon() {
            return lightIcon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setLightIcon(int lightIcon) {
            this.lightIcon = lightIcon;
        }
    }
}
