/*
 * Describes one notification for an account: the transactor who caused it (object, id, name and
 * avatar string), the cause and target articles, each with an id and an int type, plus subject,
 * status, notification type and creation time. It has only getters and setters.
 */
package net.vallanex.support.expDto;

public class ExpNotifyDto {

	/**
	 * The type constants are ints, matching the int type field; for example, NOTIFY_TYPE_REPLY
	 * gives type 2. They are static but not final, so code can assign new values to them at run
	 * time.
	 */
	public static int NOTIFY_TYPE_AT = 1;
	public static int NOTIFY_TYPE_REPLY = 2;
	public static int NOTIFY_TYPE_LIKE = 3;
	/**
	 * The status constants are Strings, like the status field, so test with
	 * NOTIFY_STATUS_UNREAD.equals(status). That call is also false, rather than throwing, when
	 * status is null.
	 */
	public static String NOTIFY_STATUS_UNREAD = "1";
	public static String NOTIFY_STATUS_READ = "2";

	private ExpAccountDto account;
	private String accountId;
	/**
	 * cause and target are both ExpArticleDto. causeType and targetType are separate ints stored
	 * next to them, not derived from the objects.
	 */
	private ExpArticleDto cause;
	private String causeId;
	private int causeType;
	private long createTime;
	private String id;
	private String status;
	private String subject;
	private ExpArticleDto target;
	private String targetId;
	private int targetType;
	/**
	 * transactorName and transactorAvator are plain strings kept next to the transactor object.
	 * setTransactor does not fill them in, so they can differ from it.
	 */
	private ExpAccountDto transactor;
	private String transactorAvator;
	private String transactorId;
	private String transactorName;
	/**
	 * type, causeType and targetType are primitive ints and read 0 when unset, a value none of the
	 * NOTIFY_TYPE_* constants uses.
	 */
	private int type;

	public ExpAccountDto getAccount() {
		return account;
	}

	public String getAccountId() {
		return accountId;
	}

	public ExpArticleDto getCause() {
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

	public String getTransactorAvator() {
		return transactorAvator;
	}

	public String getTransactorId() {
		return transactorId;
	}

	public String getTransactorName() {
		return transactorName;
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

	public void setCause(ExpArticleDto cause) {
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

	public void setTransactorAvator(String transactorAvator) {
		this.transactorAvator = transactorAvator;
	}

	public void setTransactorId(String transactorId) {
		this.transactorId = transactorId;
	}

	public void setTransactorName(String transactorName) {
		this.transactorName = transactorName;
	}

	public void setType(int type) {
		this.type = type;
	}
}
