package com.baidu.baidumaps.events;

/**
 * The request that map controls post; the host activity handles it as a
 * {@link com.baidu.baidumaps.permission.PermissionRequestEvent}.
 */
public class PermissionRequestEvent extends com.baidu.baidumaps.permission.PermissionRequestEvent {

    public PermissionRequestEvent(String[] permissions, int requestCode) {
        super(permissions, requestCode);
    }
}
