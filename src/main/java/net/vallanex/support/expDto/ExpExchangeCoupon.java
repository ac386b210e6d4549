/*
 * Records one exchange of score for a coupon by a user: the coupon as object and couponId, the
 * score spent, the exchange time, an order number, a code and a state. The four STATE_* constants
 * are String values of the same type as the state field.
 */
package net.vallanex.support.expDto;

public class ExpExchangeCoupon {
    /**
     * These constants are Strings, so test state with STATE_APPLY.equals(state) rather than ==.
     * Calling equals on the constant also returns false, rather than throwing, when state is null.
     */
    public static final String STATE_APPLY = "1";
    public static final String STATE_EXCHANGE_SUCCESS = "2";
    public static final String STATE_EXCHANGE_FAIL = "3";
    public static final String STATE_WRITTENOFF = "4";

    private String code;
    private ExpCoupon coupon;

    private String couponId;
    /**
     * exchangeScore is an int here, while ExpCoupon keeps its exchangeScore as a long. Copying
     * from the coupon therefore needs a narrowing cast, which wraps values above
     * Integer.MAX_VALUE.
     */
    private int exchangeScore;
    private long exchangeTime;
    private String id;
    private String orderNo;
    private String state;

    private String userId;

    public String getCode() {
        return code;
    }

    public ExpCoupon getCoupon() {
        return coupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getExchangeScore() {
        return exchangeScore;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoupon(ExpCoupon coupon) {
        this.coupon = coupon;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setExchangeScore(int exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
