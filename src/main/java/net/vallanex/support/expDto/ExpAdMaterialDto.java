package net.vallanex.support.expDto;

import java.util.List;

/**
 * What an ad shows and opens. type "4" is GDT, "7" Pangle, "8" a4paradigm, others are drawn by
 * the app in style "1".."4"; openMode "1" opens topicId, "2" opens url.
 */
public class ExpAdMaterialDto {
    private String type;
    private String style;
    private String title;
    private String openMode;
    private String openParam;
    private String topicId;
    private String url;
    private String tsaPlacementId;
    private List<ExpAttachmentDto> attachments;

    public List<ExpAttachmentDto> getAttachments() {
        return attachments;
    }

    public String getOpenMode() {
        return openMode;
    }

    public String getOpenParam() {
        return openParam;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTsaPlacementId() {
        return tsaPlacementId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
