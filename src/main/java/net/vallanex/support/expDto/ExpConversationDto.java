/*
 * Carries one conversation between an account and a speaker, each held as both an ExpAccountDto
 * and a string id, plus first and last times, an item count, a status and an unread count. All
 * members are plain getters and setters with no checks.
 */
package net.vallanex.support.expDto;

public class ExpConversationDto {

    private ExpAccountDto account;
    private String accountId;
    private Long firstTime;
    private String id;
    private Integer items;
    private Long lastTime;
    private ExpAccountDto speaker;
    private String speakerId;
    private Integer status;
    /**
     * unread is a primitive int, so it reads 0 when never set, while items, status and the Long
     * times are boxed and read null; unboxing those into primitives without a null check throws
     * NullPointerException.
     */
    private int unread;

    public ExpAccountDto getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public Long getFirstTime() {
        return firstTime;
    }

    public String getId() {
        return id;
    }

    public Integer getItems() {
        return items;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public ExpAccountDto getSpeaker() {
        return speaker;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public Integer getStatus() {
        return status;
    }

    public int getUnread() {
        return unread;
    }

    /**
     * Setting account does not touch accountId, and the same holds for speaker and speakerId; only
     * the caller keeps each pair in step.
     */
    public void setAccount(ExpAccountDto account) {
        this.account = account;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setFirstTime(Long firstTime) {
        this.firstTime = firstTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(Integer items) {
        this.items = items;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setSpeaker(ExpAccountDto speaker) {
        this.speaker = speaker;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
