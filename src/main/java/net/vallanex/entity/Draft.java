/*
 * A persisted draft (marked with @Table for the ORM) of a post, reply or edit. Its type and state
 * are stored as string codes that match the TYPE_ and STATE_ constants. Beside plain accessors,
 * getContent(images) returns the stored text with one [upload=N][/upload] placeholder appended per
 * attachment. checkIndex scans text for such placeholders and returns the highest number minus
 * one.
 */
package net.vallanex.entity;

import com.orm.dsl.Table;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.vallanex.util.Validator;
import net.vallanex.util.CollectionUtils;
import net.vallanex.support.dto.AttachmentDTO;

@Table
public class Draft extends BaseEntity {

	/**
	 * The codes are Strings, so compare them to the type field with equals, not ==. The type field
	 * stays null until set.
	 */
	public static final String TYPE_SUBJECT = "1";
	public static final String TYPE_REPLY = "2";
	public static final String TYPE_MODIFY = "3";
	
	/**
	 * State codes are Strings too. A null state matches none of them.
	 */
	public static final String STATE_DEFAULT = "0";
	public static final String STATE_PUBLISH = "1";
	public static final String STATE_DELETE = "2";
	
	private Long articleId;
	
    private String boardId;
    
    private String content;
    
    private String headerText;
    
    private Long replyId;
    
    private String state;		// 0 新编，1 已发布, 2 删除
    
    private String subject;
    
    private String type;		// 1 发主题贴，2 回复，3 修改
    
    private Date updateTime;
    
    private String userId;

	public Long getArticleId() {
		return articleId;
	}

	public String getBoardId() {
		return boardId;
	}

	public String getContent() {
		return content;
	}

	public String getHeaderText() {
		return headerText;
	}

	public Long getReplyId() {
		return replyId;
	}

	public String getState() {
		return state;
	}

	public String getSubject() {
		return subject;
	}

	public String getType() {
		return type;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public void setReplyId(Long replyId) {
		this.replyId = replyId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取草稿中最大的附件占位符下标（从 0 开始）
	 * @param content
	 * @return
	 */
	private int checkIndex(String content) {
		// Starts at 0, so text with no placeholder and text whose highest placeholder is
		// [upload=1] both give 0.
		int index = 0;
		// The non-greedy group stops at the first ], so "[upload=3][/upload]" yields "3". The
		// pattern is recompiled on every call.
		Pattern pattern = Pattern.compile("\\[upload=(.+?)\\]\\[/upload\\]");
		// content must not be null, since Pattern.matcher(null) throws NullPointerException.
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String str = matcher.group(1);
			// A group that isn't a whole int makes parseInt throw NumberFormatException. Example:
			// "[upload=3][/upload][upload=1][/upload]" sets index to 2, then keeps it because 0 is
			// not greater.
			if (Validator.isNotEmpty(str) && index < Integer.parseInt(str) - 1) {
				index = Integer.parseInt(str) - 1;
			}
		}
		return index;
	}
	
	/**
	 * 添加附件在文本中的占位符
	 * @param images 附件列表
	 * @return content
	 */
	public String getContent(List<AttachmentDTO> images) {
		// Null content is treated as "" here; the stored field is not changed.
		String text = content;
		if(text == null) {
			text = "";
		}
		// When images fails the non-empty check, the text comes back with nothing appended.
		if(CollectionUtils.isNotEmpty(images)) {
			for(int i = 0; i < images.size(); i++) {
				AttachmentDTO image = images.get(i);
				// A non-null pos overrides the list position. Two images both with pos 5 each add
				// [upload=5], and duplicates are not removed.
				long index = image.getPos() == null? i + 1: image.getPos().longValue();
				// Appends to a local copy, so the stored field is left as it was. Without
				// pos, positions are 1-based: two such images add [upload=1] and [upload=2].
				text += "\n[upload=" + index + "][/upload]\n";
			}
		}
		return text;
	}
	
	
}
