package com.baidu.baidumaps.common.network;

import com.baidu.platform.comapi.util.SignUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs form parameters: the MD5 of "k1=v1&k2=v2..." in key order, the sign itself left out.
 */
public class RequestSigner {

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(e.getValue() == null ? "" : e.getValue());
            }
        }
        return SignUtil.sign(sb.toString());
    }
}
