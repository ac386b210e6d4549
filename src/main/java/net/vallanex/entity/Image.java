/*
 * Stores image records, each with a name, a local path, a URL and Long ids tying it to an article,
 * a draft and an attachment. The class is marked as a Sugar ORM table. listContainPath checks a
 * list of records for a given local path.
 */
package net.vallanex.entity;

import com.orm.dsl.Table;

import java.util.List;

@Table
public class Image extends BaseEntity {
    /**
     * Boxed Longs, so each of the three ids can be null when the image is not tied to that record.
     */
    private Long articleId;
    
    private String name;
    
    private String localPath;
    
    private String url;
    
    private Long draftId;
    
    private Long attachmentId;

    /**
     * Scans the list in order and returns true at the first element whose localPath equals path.
     * For example, with paths "a" and "b", asking for "b" matches on the second element. Each
     * element's localPath must be non-null because equals is called on it. An empty list returns
     * false.
     */
    public static boolean listContainPath(List<Image> list, String path) {
        for (Image i : list) {
            if (i.getLocalPath().equals(path)) return true;
        }
        return false;
    }

    public Long getArticleId() {
        return articleId;
    }

    public Long getAttachmentId() {
        return attachmentId;
    }

    public Long getDraftId() {
        return draftId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public void setAttachmentId(Long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
