/*
 * Stores an image file row mapped through the @Table annotation, with its local path, name, url
 * and article or draft ids. listContainPath searches a list of such rows by local path.
 */
package net.vallanex.support.expDto;

import com.orm.dsl.Table;

import java.util.List;

import net.vallanex.entity.BaseEntity;

/**
 * 数据库对象：图片文件
 */
@Table
public class ExpImageDto extends BaseEntity {
    private Long articleId;
    private Long draftId;

    private String localPath;
    private String name;
    private String url;

    /**
     * Scans images in order and returns true at the first element whose localPath equals path. It
     * returns false for an empty list or when nothing matches. images must be non-null and every
     * element's localPath non-null, since equals is called on it; a null path simply matches
     * nothing.
     */
    public static boolean listContainPath(List<ExpImageDto> images, String path) {
        for (ExpImageDto image : images) {
            if (image.getLocalPath().equals(path)) return true;
        }
        return false;
    }

    public Long getArticleId() {
        return articleId;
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
