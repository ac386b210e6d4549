/*
 * Holds a favourite-board folder's id, name and add time, each with a getter and a setter that
 * store the value as given, without checks.
 */
package net.vallanex.support.expDto;

/**
 * A folder of the favourite boards.
 */
public class ExpFolderDto {
    private int id;
    private String name;
    private int addTime;

    public int getAddTime() {
        return addTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
