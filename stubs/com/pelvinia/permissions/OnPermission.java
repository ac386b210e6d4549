// Stand-in for XXPermissions 5.x (com.hjq:xxpermissions, renamed here to com.pelvinia.permissions; not on Maven Central):
// the result callback of a permission request.
package com.pelvinia.permissions;

import java.util.List;

public interface OnPermission {

    /** Some permissions were granted; isAll tells whether all asked ones were. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions were denied; quick tells whether one of them is denied for good (no more asking). */
    void noPermission(List<String> denied, boolean quick);
}
