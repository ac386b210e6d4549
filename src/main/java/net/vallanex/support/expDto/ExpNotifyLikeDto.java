/*
 * Has the same fields as ExpNotifyDto, except that the cause is an ExpLikeDto rather than an
 * article and there are no transactor name or avatar strings. It is a plain carrier with getters
 * and setters only, and each object is stored independently of its id.
 */
package net.vallanex.support.expDto;

public class ExpNotifyLikeDto {

	/**
	 * The int type and String status fields have the same types as ExpNotifyDto's NOTIFY_TYPE_*
	 * and NOTIFY_STATUS_* constants, so those values fit here; compare status with equals, not ==.
	 */
	private ExpAccountDto account;
	private String accountId;
	/**
	 * cause is the like itself, so the liked article can be reached both as target and as
	 * cause.getArticle(). This class does not check that the two match.
	 */
	private ExpLikeDto cause;
	private String causeId;
	private int causeType;
	/**
	 * createTime is a primitive long, and type, causeType and targetType are primitive ints, so
	 * unset ones read 0 rather than null.
	 */
	private long createTime;
	private String id;
	private String status;
	private String subject;
	private ExpArticleDto target;
	private String targetId;
	private int targetType;
	private ExpAccountDto transactor;
	private String transactorId;
	private int type;

	public ExpAccountDto getAccount() {
		return account;
	}

	public String getAccountId() {
		return accountId;
	}

	public ExpLikeDto getCause() {
		return cause;
	}

	public String getCauseId() {
		return causeId;
	}

	public int getCauseType() {
		return causeType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getSubject() {
		return subject;
	}

	public ExpArticleDto getTarget() {
		return target;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getTargetType() {
		return targetType;
	}

	public ExpAccountDto getTransactor() {
		return transactor;
	}

	public String getTransactorId() {
		return transactorId;
	}

	public int getType() {
		return type;
	}

	public void setAccount(ExpAccountDto account) {
		this.account = account;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setCause(ExpLikeDto cause) {
		this.cause = cause;
	}

	public void setCauseId(String causeId) {
		this.causeId = causeId;
	}

	public void setCauseType(int causeType) {
		this.causeType = causeType;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTarget(ExpArticleDto target) {
		this.target = target;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setTransactor(ExpAccountDto transactor) {
		this.transactor = transactor;
	}

	public void setTransactorId(String transactorId) {
		this.transactorId = transactorId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
