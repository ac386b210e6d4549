/*
 * Carries one score exchange record: the two score amounts, two timestamps, the owning user and a
 * string state code, with getStateTitle turning that code into its Chinese display label.
 */
package net.vallanex.support.expDto;

public class ExpScoreExchangeDto {

    /**
     * exchangeScore and vallanexScore are plain nullable Integers, and this class does no
     * conversion between them.
     */
    private Integer exchangeScore;
    private Long exchangeTime;
    private Long handleTime;

    private String id;
    private Integer vallanexScore;
    // 1:兑换中 2:兑换成功 3:兑换失败
    private String state;
    private String userId;

    public Integer getExchangeScore() {
        return exchangeScore;
    }

    public Long getExchangeTime() {
        return exchangeTime;
    }

    public Long getHandleTime() {
        return handleTime;
    }

    public String getId() {
        return id;
    }

    public Integer getVallanexScore() {
        return vallanexScore;
    }

    public String getState() {
        return state;
    }

    public String getStateTitle() {
        // State must be set before calling this, because a switch on a null String throws
        // NullPointerException. Any code other than "1", "2" or "3", such as "0", yields an empty
        // label rather than an error.
        switch (state) {
            case "1":
                return "兑换中";
            case "2":
                return "兑换成功";
            case "3":
                return "兑换失败";
            default:
                return "";
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setExchangeScore(Integer exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

    public void setExchangeTime(Long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public void setHandleTime(Long handleTime) {
        this.handleTime = handleTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVallanexScore(Integer vallanexScore) {
        this.vallanexScore = vallanexScore;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
