/*
 * Holds one draft: its author (account and accountId), its board (board and boardId), subject,
 * body, a reply id, a token, attachment previews and create/update times. It has only getters and
 * setters, and each object and its id string are set separately and never synced.
 */
package net.vallanex.support.expDto;

import java.util.List;

public class ExpDraftDto {

	private ExpAccountDto account;
	private String accountId;
	private ExpBoardDto board;
	private String boardId;
	private String body;
	/**
	 * createTime and updateTime are primitive longs, so unset values read 0 rather than null.
	 */
	private long createTime;
	private String id;
	private List<ExpPreviewDto> previews;
	private String replyId;
	private String subject;
	private String token;
	private long updateTime;

	public ExpAccountDto getAccount() {
		return account;
	}

	public String getAccountId() {
		return accountId;
	}

	public ExpBoardDto getBoard() {
		return board;
	}

	public String getBoardId() {
		return boardId;
	}

	public String getBody() {
		return body;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public List<ExpPreviewDto> getPreviews() {
		return previews;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getSubject() {
		return subject;
	}

	public String getToken() {
		return token;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setAccount(ExpAccountDto account) {
		this.account = account;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setBoard(ExpBoardDto board) {
		this.board = board;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The list is stored by reference, so later changes to the caller's list show through
	 * getPreviews. A null list stays null.
	 */
	public void setPreviews(List<ExpPreviewDto> previews) {
		this.previews = previews;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
