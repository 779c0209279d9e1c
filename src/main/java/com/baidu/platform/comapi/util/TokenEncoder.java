package com.baidu.platform.comapi.util;

/**
 * 开放接口 api_token 的编码：取 MD5。
 */
public class TokenEncoder {

    public static String encode(String raw) {
        return Md5Utils.getMd5(raw);
    }
}
