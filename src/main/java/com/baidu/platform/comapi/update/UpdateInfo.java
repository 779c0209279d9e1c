/*
 * Public-field holder for the update text and two package sizes.
 */
package com.baidu.platform.comapi.update;

/**
 * 新版本信息：说明（HTML）、全量包与增量包大小。
 */
public class UpdateInfo {
    public String message;
    public int fullSize;
    public int patchSize;
}
