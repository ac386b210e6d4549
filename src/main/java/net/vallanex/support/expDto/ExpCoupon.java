/*
 * Describes one coupon: two banner/url pairs, condition and discount fields, an exchange score,
 * shop, sort key, state, title, counts and a validity window. It has only getters and setters,
 * with no validation or derived values.
 */
package net.vallanex.support.expDto;

public class ExpCoupon {
    private String banner;
    private String bannerUrl;

    /**
     * condition, discountType, exchangeScore, sort, total, usedTotal, validStart and validEnd are
     * primitive longs, so an unset one reads 0 rather than null; a coupon whose window was never
     * set has validStart 0 and validEnd 0.
     */
    private long condition;

    private String detailBanner;
    private String detailBannerUrl;

    /**
     * discountQuota is a double, so amounts such as 0.1 are not held exactly; compare it with a
     * tolerance rather than ==.
     */
    private double discountQuota;

    private long discountType;
    private long exchangeScore;

    private String id;
    private String intro;
    private String shop;
    private long sort;
    /**
     * state is a String, so compare it with equals, not ==.
     */
    private String state;
    private String title;

    /**
     * Nothing here ties usedTotal to total. For example, total 100 and usedTotal 120 are both
     * stored as given, so total - usedTotal gives -20.
     */
    private long total;

    private long usedTotal;
    /**
     * Nothing checks that validStart is not after validEnd; both setters store whatever they
     * receive.
     */
    private long validEnd;
    private long validStart;

    public String getBanner() {
        return banner;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public long getCondition() {
        return condition;
    }

    public String getDetailBanner() {
        return detailBanner;
    }

    public String getDetailBannerUrl() {
        return detailBannerUrl;
    }

    public double getDiscountQuota() {
        return discountQuota;
    }

    public long getDiscountType() {
        return discountType;
    }

    public long getExchangeScore() {
        return exchangeScore;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getShop() {
        return shop;
    }

    public long getSort() {
        return sort;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public long getTotal() {
        return total;
    }

    public long getUsedTotal() {
        return usedTotal;
    }

    public long getValidEnd() {
        return validEnd;
    }

    public long getValidStart() {
        return validStart;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setCondition(long condition) {
        this.condition = condition;
    }

    public void setDetailBanner(String detailBanner) {
        this.detailBanner = detailBanner;
    }

    public void setDetailBannerUrl(String detailBannerUrl) {
        this.detailBannerUrl = detailBannerUrl;
    }

    public void setDiscountQuota(double discountQuota) {
        this.discountQuota = discountQuota;
    }

    public void setDiscountType(long discountType) {
        this.discountType = discountType;
    }

    public void setExchangeScore(long exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setUsedTotal(long usedTotal) {
        this.usedTotal = usedTotal;
    }

    public void setValidEnd(long validEnd) {
        this.validEnd = validEnd;
    }

    public void setValidStart(long validStart) {
        this.validStart = validStart;
    }
}
