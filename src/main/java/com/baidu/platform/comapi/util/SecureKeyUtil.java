/*
 * Returns the MD5 hex of the file at apkPath, turning the null that Md5Utils gives on a read
 * failure into an IOException that names the path.
 */
package com.baidu.platform.comapi.util;

import java.io.File;
import java.io.IOException;

/**
 * 组件 apk 的安全校验值：文件内容的 MD5。
 */
public class SecureKeyUtil {

    public static String computeSecureKey(String apkPath) throws IOException {
        String md5 = Md5Utils.getFileMd5(new File(apkPath));
        if (md5 == null) {
            throw new IOException("cannot read " + apkPath);
        }
        return md5;
    }
}
