package net.vallanex.support.expDto;

/**
 * One ad slot of the "adList" / "carouselList" responses.
 */
public class ExpAdFeedDto {
    private String feedId;
    private String requestId;
    private String boardName;
    private String tags;
    private Integer weight;
    /**
     * 1-based place in the list; null means no place.
     */
    private Integer position;
    /**
     * "1" keeps only this ad of its group.
     */
    private String mode;
    private boolean emptyAd;
    private ExpAdMaterialDto material;

    public String getBoardName() {
        return boardName;
    }

    public String getFeedId() {
        return feedId;
    }

    public ExpAdMaterialDto getMaterial() {
        return material;
    }

    public String getMode() {
        return mode;
    }

    public Integer getPosition() {
        return position;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTags() {
        return tags;
    }

    public Integer getWeight() {
        return weight;
    }

    public boolean isEmptyAd() {
        return emptyAd;
    }
}
