package net.vallanex.entity;

import com.orm.dsl.Table;
import com.orm.query.Condition;
import com.orm.query.Select;

/**
 * A stored key/value setting of the app.
 */
@Table
public class UserSetting extends BaseEntity {

    private String key;

    private String value;

    /**
     * The first setting stored under the key, or null.
     */
    public static UserSetting findByKey(String key) {
        return Select.from(UserSetting.class)
                .where(Condition.prop("KEY").eq(key))
                .first();
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
