package net.vallanex.support.expDto;

/**
 * One change of the user's points. type "2" takes points away; state "1" and "3" are shown apart.
 */
public class ExpScoreTradeDto {
    private String intro;
    private String type;
    private String state;
    private Integer score;
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getIntro() {
        return intro;
    }

    public Integer getScore() {
        return score;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }
}
