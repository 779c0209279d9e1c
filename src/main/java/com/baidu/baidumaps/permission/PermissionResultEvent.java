/*
 * Holds a permission request's code, permission names and grant results, set once in the
 * constructor and read back through getters; the arrays are stored as passed, not copied.
 */
package com.baidu.baidumaps.permission;

/**
 * The result of a permission request, posted by the host activity.
 */
public class PermissionResultEvent {
    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    public PermissionResultEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
