// Stand-in for XXPermissions 5.x (com.hjq:xxpermissions, renamed here to com.pelvinia.permissions; not on Maven Central):
// permission names and groups.
package com.pelvinia.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
