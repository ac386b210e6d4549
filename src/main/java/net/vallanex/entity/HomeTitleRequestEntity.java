/*
 * Holds one tab's order, type, typeValue and value for a request. It has setters and no getters,
 * so callers fill it and never read it back.
 */
package net.vallanex.entity;

/**
 * One tab as sent to /profile/mynavigation/update.
 */
public class HomeTitleRequestEntity {
    private int order;
    private String type;
    private String typeValue;
    private String value;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
