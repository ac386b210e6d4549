/*
 * Bean that holds two strings, menus and summary, on top of BaseEntity, with plain accessors and
 * no logic.
 */
package net.vallanex.entity;

public class LeftMenu extends BaseEntity {

    private String menus;
    
    private String summary;

    public String getMenus() {
        return menus;
    }

    public String getSummary() {
        return summary;
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    
}
