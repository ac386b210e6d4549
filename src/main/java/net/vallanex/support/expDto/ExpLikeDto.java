/*
 * Holds one like on an article: who gave it (account and accountId), which article (article and
 * articleId), plus a body, score, serial number, status, tag and time. It has only getters and
 * setters, and every field is an object type, so an unset field reads null.
 */
package net.vallanex.support.expDto;

public class ExpLikeDto {

	private ExpAccountDto account;
	private String accountId;
	private ExpArticleDto article;
	private String articleId;
	private String body;
	private String id;
	/**
	 * score, serial and time are boxed, so reading them into int or long without a null check
	 * throws NullPointerException when they were never set.
	 */
	private Integer score;
	private Integer serial;
	private String status;
	private String tag;
	private Long time;

	public ExpAccountDto getAccount() {
		return account;
	}

	public String getAccountId() {
		return accountId;
	}

	public ExpArticleDto getArticle() {
		return article;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getBody() {
		return body;
	}

	public String getId() {
		return id;
	}

	public Integer getScore() {
		return score;
	}

	public Integer getSerial() {
		return serial;
	}

	public String getStatus() {
		return status;
	}

	public String getTag() {
		return tag;
	}

	public Long getTime() {
		return time;
	}

	public void setAccount(ExpAccountDto account) {
		this.account = account;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * setArticle leaves articleId unchanged; only the caller keeps the two in step.
	 */
	public void setArticle(ExpArticleDto article) {
		this.article = article;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public void setSerial(Integer serial) {
		this.serial = serial;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTime(Long time) {
		this.time = time;
	}
}
