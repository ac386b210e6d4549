/*
 * Describes one attachment and builds its download URL. A non-blank url field wins; otherwise the
 * URL is composed from a fixed base, a location and the attachment's pos.
 */
package net.vallanex.support.dto;

import org.apache.commons.lang3.StringUtils;

public class AttachmentDTO {
    private Long pos;
    private String name;
    private String mime;
    private Long size;
    private String url;

    /**
     * For board "Test", articleId 42 and pos 0 with no url, the result ends in "/Test/42/0"; a
     * null pos is written as "null".
     */
    public String formatUrlForArticle(String board,Long articleId){
        if(StringUtils.isNotBlank((CharSequence) url)) {
            return url;
        } else {
            return "http://www.bbs.example/nForum/att/" + board + "/" + articleId + "/" + pos;
        }
    }

    /**
     * Same rule as formatUrlForArticle, with a fixed "inbox" segment in place of the board: mailId
     * 7 and pos 1 end in "/inbox/7/1".
     */
    public String formatUrlForMail(Long mailId){
        if(StringUtils.isNotBlank((CharSequence) url)) {
            return url;
        } else {
            return "http://www.bbs.example/nForum/att/inbox/" + mailId + "/" + pos;
        }
    }

    public String getMime() {
        return mime;
    }

    public String getName() {
        return name;
    }

    public Long getPos() {
        return pos;
    }

    public Long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPos(Long pos) {
        this.pos = pos;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
