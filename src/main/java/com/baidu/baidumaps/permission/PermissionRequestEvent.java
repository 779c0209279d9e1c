/*
 * Holds the permission names to request and the code to request them under; both fields are final,
 * set in the constructor and only read through getters.
 */
package com.baidu.baidumaps.permission;

/**
 * Asks the host activity to request permissions under requestCode.
 */
public class PermissionRequestEvent {
    private final String[] permissions;
    private final int requestCode;

    public PermissionRequestEvent(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
