/*
 * MD5 helpers that turn a byte array or a file's contents into a digest, or into a compact base-36
 * string, together with listener helpers that ignore a null listener. The downloader uses the
 * notify helpers to report progress and status.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtils {


    /**
     * Returns null only when the MD5 algorithm is not available.
     */
    public static byte[] md5Bytes(byte[] byteArr) {
        byte[] md5 = null;
        try {
            MessageDigest md5Hash = MessageDigest.getInstance("MD5");
            md5Hash.update(byteArr);
            md5 = md5Hash.digest();
        } catch (NoSuchAlgorithmException e) {

        }
        return md5;
    }

    // Calculate the hash value of the target file.
    public static byte[] md5File(File file) {
        // Returns null for a null or missing file, or when any read error occurs, because the
        // exception is swallowed.
        byte[] md5 = null;
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fin = null;
        try {
            MessageDigest md5Hash = MessageDigest.getInstance("MD5");
            fin = new FileInputStream(file);
            int numRead = 0;
            byte[] buffer = new byte[1024];
            // The file is read in 1 KB chunks, and only the bytes actually read go into the
            // digest.
            while ((numRead = fin.read(buffer)) > 0) {
                md5Hash.update(buffer, 0, numRead);
            }
            md5 = md5Hash.digest();
        } catch (Exception e) {

        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {

                }
            }
        }
        return md5;
    }

    /**
     * The digest is read as a signed big-endian number, its sign is dropped and it is written in
     * base 36. The result is neither hex nor of fixed length, because leading zeros disappear.
     * getBytes uses the platform default charset.
     */
    public static String md5Hash(String fromText) {
        byte[] md5Bytes = md5Bytes(fromText.getBytes());
        BigInteger i = new BigInteger(md5Bytes);
        BigInteger abSVal = i.abs();
        return abSVal.toString(36);
    }

    public static String md5FileHash(File file) {
        // Uses the same base-36 format as md5Hash, and gives null when the file can't be hashed.
        byte[] md5Bytes = md5File(file);
        if (md5Bytes == null) {
            return null;
        }
        BigInteger i = new BigInteger(md5Bytes);
        BigInteger abSVal = i.abs();
        return abSVal.toString(36);
    }

    public static String md5PathHash(String filePath) {
        // An empty path gives null without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return md5FileHash(new File(filePath));
    }

    public static void notifyStatus(UpdateListener listener, UpdateStatus status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    public static void notifyProgress(UpdateListener listener, int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
