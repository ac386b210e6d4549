/*
 * Holds one carousel entry: a banner string, a banner name, an embedded ExpCoupon with its
 * couponId, and the entry's own id. All members are plain getters and setters.
 */
package net.vallanex.support.expDto;

public class ExpCarouselCoupon {
    private String banner;
    private String bannerName;

    private ExpCoupon coupon;
    private String couponId;

    private String id;

    public String getBanner() {
        return banner;
    }

    public String getBannerName() {
        return bannerName;
    }

    public ExpCoupon getCoupon() {
        return coupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getId() {
        return id;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    /**
     * setCoupon and setCouponId are independent, and setting one never updates the other, so the
     * caller must keep the object and its id consistent.
     */
    public void setCoupon(ExpCoupon coupon) {
        this.coupon = coupon;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
