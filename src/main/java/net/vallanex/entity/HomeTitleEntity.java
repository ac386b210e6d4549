package net.vallanex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of the home screen. type is one of global, album, channel, topTen, recommend, board or
 * "2"; value is what the tab opens (e.g. the board name).
 */
public class HomeTitleEntity {
    /**
     * The navigation responses name it "typeId".
     */
    @SerializedName(value = "id", alternate = {"typeId"})
    private String id;
    private String name;
    private String type;
    private String value;

    public HomeTitleEntity() {
    }

    public HomeTitleEntity(String name, String id, String type, String value) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
