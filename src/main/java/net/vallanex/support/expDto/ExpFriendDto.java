/*
 * Links an account to a friend, each held both as an ExpAccountDto and as a string id, plus the
 * link's own id. Setting an object never updates its id field, so callers must keep each pair
 * consistent.
 */
package net.vallanex.support.expDto;

public class ExpFriendDto {

	private ExpAccountDto account;
	private String accountId;
	private ExpAccountDto friend;
	private String friendId;
	private String id;

	public ExpAccountDto getAccount() {
		return account;
	}

	public String getAccountId() {
		return accountId;
	}

	public ExpAccountDto getFriend() {
		return friend;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getId() {
		return id;
	}

	public void setAccount(ExpAccountDto account) {
		this.account = account;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setFriend(ExpAccountDto friend) {
		this.friend = friend;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public void setId(String id) {
		this.id = id;
	}
}
