/*
 * Records that one account has blocked another. It keeps both account ids, optional account
 * objects, a creation time and a memo, and defines its own equality rule.
 */
package net.vallanex.support.expDto;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class ExpBlackDto {
    private String id;
    private String accountId;
    private String blackAccountId;
    private ExpAccountDto account;
    private ExpAccountDto blackAccount;
    private Long createTime;
    private String memo;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ExpBlackDto) {
            ExpBlackDto o2 = (ExpBlackDto) obj;
            return (TextUtils.equals(o2.getAccountId(), getAccountId()) && TextUtils.equals(o2.getBlackAccountId(), getBlackAccountId())) ||
                    (getId() != null && getId().equals(o2.getId()));
        } else {
            return false;
        }
    }

    /**
     * Equality may rest on either the pair or the id, so no single field can feed the hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public ExpAccountDto getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public ExpAccountDto getBlackAccount() {
        return blackAccount;
    }

    public String getBlackAccountId() {
        return blackAccountId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public void setAccount(ExpAccountDto account) {
        this.account = account;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBlackAccount(ExpAccountDto blackAccount) {
        this.blackAccount = blackAccount;
    }

    public void setBlackAccountId(String blackAccountId) {
        this.blackAccountId = blackAccountId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
