/*
 * Holds one score-exchange configuration: a begin and end time, an exchange ratio, a limit score
 * and a minimum score, plus id, intro and a state string. It has only getters and setters, and no
 * method relates the fields to each other.
 */
package net.vallanex.support.expDto;

public class ExpScoreExchangeConfigDto {

    private long beginTime;
    private long endTime;
    /**
     * exchangeRatio is a double, so multiplying it by an int score gives a double that must be
     * rounded or truncated explicitly to get a whole score.
     */
    private double exchangeRatio;
    private String id;
    private String intro;
    /**
     * limitScore and minimumScore are primitive ints, so unset values read 0. Nothing checks that
     * minimumScore is at most limitScore or that beginTime is not after endTime.
     */
    private int limitScore;
    private int minimumScore;
    private String state;

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getExchangeRatio() {
        return exchangeRatio;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getLimitScore() {
        return limitScore;
    }

    public int getMinimumScore() {
        return minimumScore;
    }

    public String getState() {
        return state;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExchangeRatio(double exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLimitScore(int limitScore) {
        this.limitScore = limitScore;
    }

    public void setMinimumScore(int minimumScore) {
        this.minimumScore = minimumScore;
    }

    public void setState(String state) {
        this.state = state;
    }
}
