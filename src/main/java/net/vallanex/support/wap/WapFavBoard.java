/*
 * One entry in a favourites folder: a type string, the board DTO held in bid, and the time it was
 * added. All fields may be null until set.
 */
package net.vallanex.support.wap;

import net.vallanex.support.expDto.ExpBoardDto;

public class WapFavBoard {
    private String type;
    private ExpBoardDto bid;
    private Long addTime;


    public Long getAddTime() {
        return addTime;
    }

    public ExpBoardDto getBid() {
        return bid;
    }

    public String getType() {
        return type;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public void setBid(ExpBoardDto bid) {
        this.bid = bid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
