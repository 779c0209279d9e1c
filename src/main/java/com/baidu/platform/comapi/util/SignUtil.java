/*
 * Hashes the encoded query text with MD5, treating null as empty text.
 */
package com.baidu.platform.comapi.util;

/**
 * 请求签名：对编码后的查询串取 MD5。
 */
public class SignUtil {

    public static String sign(String encodedQuery) {
        return Md5Utils.getMd5(encodedQuery == null ? "" : encodedQuery);
    }
}
