/*
 * Holds one ad feed entry, mostly built from an ExpAdFeedDto by the mapping constructor. That
 * constructor turns the material type string into an adType code and placement id, copies each
 * attachment into an Attachment, and parses style and open mode with fallbacks for non-numeric
 * input. SplashAdLoader reads adType to choose how to load the ad, then reads the placement id or
 * the first attachment. Every field also has a public setter, so a no-arg instance can be filled
 * by hand.
 */
package net.vallanex.ad.model;

import android.text.TextUtils;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.util.CollectionUtils;

public class AdFeed {
    private String feedId;
    private String requestId;
    private String title;
    /**
     * Set only by the mapping constructor; stays false on a no-arg instance unless the title came
     * from a dto.
     */
    private boolean titleEmpty;
    private String boardName;
    private String extraInfo;
    private String tags;
    //第三方广告位id
    private String tsaPlacementId;
    private String url;
    private String topicId;
    /**
     * 0 when the dto carries no weight.
     */
    private int weight;
    private String type;
    /**
     * Falls back to 1 when the material style is not a digits-only string.
     */
    private int style;
    /**
     * Falls back to 0 when the material open mode is not a digits-only string.
     */
    private int openMode;
    private String openParam;
    //广告类型 1：自带，2：腾讯广告，3：头条广告，4：4p广告
    private int adType;
    /**
     * Keeps the dto's order; after the mapping constructor it is never null, possibly empty, and
     * SplashAdLoader shows only element 0.
     */
    private List<Attachment> attachments;

    /**
     * Leaves strings and attachments null and numeric fields 0 until setters run.
     */
    public AdFeed() {
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getBoardName() {
        return this.boardName;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getFeedId() {
        return this.feedId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getTags() {
        return this.tags;
    }

    public String getTitle2() {
        return this.title;
    }

    public String getTopicId2() {
        return this.topicId;
    }

    public String getUrl2() {
        return this.url;
    }

    public int getWeight() {
        return this.weight;
    }

    public boolean isTitleEmpty() {
        return this.titleEmpty;
    }

    /**
     * Requires a non-null dto with a non-null material and material type, since the type is
     * compared with equals before any other check.
     */
    public AdFeed(ExpAdFeedDto expAdFeedDto) {
        int adType = 0;
        String placementId = "";
        // Only types "4", "7" and "8" keep the material's placement id; for example "7" gives
        // adType 3 with that id, while "1" or any other string gives adType 1 and an empty id.
        if (expAdFeedDto.getMaterial().getType().equals("4")) {
            adType = 2;
            placementId = expAdFeedDto.getMaterial().getTsaPlacementId();
        } else if (expAdFeedDto.getMaterial().getType().equals("7")) {
            adType = 3;
            placementId = expAdFeedDto.getMaterial().getTsaPlacementId();
        } else if (expAdFeedDto.getMaterial().getType().equals("8")) {
            adType = 4;
            placementId = expAdFeedDto.getMaterial().getTsaPlacementId();
        } else {
            adType = 1;
            placementId = "";
        }

        // Built fresh, so a null or empty dto list still yields an empty, non-null list.
        List<Attachment> attachments = new ArrayList<>();
        List<ExpAttachmentDto> list = expAdFeedDto.getMaterial().getAttachments();
        if (CollectionUtils.isNotEmpty(list)) {
            for (ExpAttachmentDto expAttachmentDto : list) {
                Attachment attachment = new Attachment();
                // toLong yields 0 for a null or non-numeric id, so "12a" becomes 0 instead of
                // throwing.
                attachment.setId(NumberUtils.toLong(expAttachmentDto.getId()));
                attachment.setName(expAttachmentDto.getName());
                attachment.setSerial(String.valueOf(expAttachmentDto.getSerial()));
                // The cast narrows the dto's size to int.
                attachment.setSize((int) expAttachmentDto.getSize());
                attachment.setStatus(expAttachmentDto.getStatus());
                attachment.setType(expAttachmentDto.getType());
                attachment.setUrl(expAttachmentDto.getUrl());
                attachments.add(attachment);
            }
        }
        int style = 1;
        // isNumeric accepts digits only, so null, "", "-1" or "1.5" keep the default 1 while "3"
        // gives 3; the same rule guards openMode below.
        if (StringUtils.isNumeric(expAdFeedDto.getMaterial().getStyle())) {
            style = Integer.parseInt(expAdFeedDto.getMaterial().getStyle());
        }
        int openMode = 0;
        if (StringUtils.isNumeric(expAdFeedDto.getMaterial().getOpenMode())) {
            openMode = Integer.parseInt(expAdFeedDto.getMaterial().getOpenMode());
        }
        this.setAdType(adType);
        this.setFeedId(expAdFeedDto.getFeedId());
        this.setRequestId(expAdFeedDto.getRequestId());
        this.setTitle(expAdFeedDto.getMaterial().getTitle());
        this.setBoardName(expAdFeedDto.getBoardName());
        this.setTsaPlacementId(placementId);
        this.setAttachments(attachments);
        this.setStyle(style);
        this.setOpenMode(openMode);
        this.setTags(expAdFeedDto.getTags());
        this.setOpenParam(expAdFeedDto.getMaterial().getOpenParam());
        this.setTopicId(expAdFeedDto.getMaterial().getTopicId());
        this.setUrl(expAdFeedDto.getMaterial().getUrl());
        this.setType(expAdFeedDto.getMaterial().getType());
        // A null weight maps to 0 rather than failing on unboxing.
        this.setWeight(expAdFeedDto.getWeight() != null ? expAdFeedDto.getWeight() : 0);
        // Tests the raw title, so a title of only spaces is not counted as empty.
        this.titleEmpty = TextUtils.isEmpty(expAdFeedDto.getMaterial().getTitle()) ? true : false;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public int getAdType() {
        return this.adType;
    }

    public List<Attachment> getAttachments2() {
        return this.attachments;
    }

    public void setTsaPlacementId(String tsaPlacementId) {
        this.tsaPlacementId = tsaPlacementId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenParam(String openParam) {
        this.openParam = openParam;
    }

    public String getTsaPlacementId2() {
        return this.tsaPlacementId;
    }

    public String getType2() {
        return this.type;
    }

    public int getOpenMode2() {
        return this.openMode;
    }

    public String getOpenParam2() {
        return this.openParam;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStyle2() {
        return this.style;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
