/*
 * Holds a share link and a result type; ResultHelper sets only mUrl.
 */
package com.baidu.platform.comapi.search;

/**
 * 分享短链
 */
public class ShareUrlResult {
    public String mUrl;
    public int mResultType;
}
