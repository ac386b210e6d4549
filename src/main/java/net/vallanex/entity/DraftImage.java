/*
 * Persisted record (@Table) that holds a draftId plus an image's local path and URL strings. It
 * has only plain accessors and no link to Draft beyond that id.
 */
package net.vallanex.entity;

import com.orm.dsl.Table;

@Table
public class DraftImage extends BaseEntity {

	private Integer draftId;
	
	private String imgLocalPath;
	
	private String imgUrl;

	public Integer getDraftId() {
		return draftId;
	}

	public String getImgLocalPath() {
		return imgLocalPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setDraftId(Integer draftId) {
		this.draftId = draftId;
	}

	public void setImgLocalPath(String imgLocalPath) {
		this.imgLocalPath = imgLocalPath;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
}
