package net.vallanex.entity;

import com.orm.dsl.Table;

/**
 * A user protocol version the user has accepted; it is reported to the server at login.
 */
@Table
public class Protocol extends BaseEntity {

    private String version;

    public String getVersion() {
        return version;
    }
}
