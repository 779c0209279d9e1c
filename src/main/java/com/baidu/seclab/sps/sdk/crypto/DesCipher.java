/*
 * Encrypts and decrypts byte arrays with a DES key built from a seed string and an IV built from a
 * second string. The key factory and cipher transformation names are fetched through
 * SdkUtil.getString with the keys "1" and "2". Both methods catch every exception, print it and
 * return null, so callers must treat null as failure.
 */
package com.baidu.seclab.sps.sdk.crypto;

import android.content.Context;

import com.baidu.seclab.sps.sdk.SdkUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher {

	public static byte[] encrypt(String seedkey, byte[] cleartext,
			String ivkey, Context context) {
		byte[] rawKeyData = null;
		try {
			SecretKeyFactory secretKeyFactory = null;
			// DESKeySpec reads the first 8 bytes of the seed's default-charset encoding. A seed
			// shorter than 8 bytes throws, and the method then returns null.
			DESKeySpec desKeySpec = new DESKeySpec(seedkey.getBytes());
			secretKeyFactory = SecretKeyFactory.getInstance(SdkUtil.getString(context, "1"));
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance(SdkUtil.getString(context, "2"));
			// The IV is the raw bytes of ivkey. If the transformation needs an IV of a fixed
			// length and the length does not match, init throws and the result is null.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey,
					new IvParameterSpec(ivkey.getBytes()));
			rawKeyData = cipher.doFinal(cleartext);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rawKeyData;
	}

	public static byte[] decrypt(String seedkey, byte[] encrypted,
			String ivkey, Context context) {
		byte[] rawKeyData = null;
		try {
			SecretKeyFactory secretKeyFactory = null;
			DESKeySpec desKeySpec = new DESKeySpec(seedkey.getBytes());
			secretKeyFactory = SecretKeyFactory.getInstance(SdkUtil.getString(context, "1"));
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance(SdkUtil.getString(context, "2"));
			cipher.init(Cipher.DECRYPT_MODE, secretKey,
					new IvParameterSpec(ivkey.getBytes()));
			// A wrong key, wrong IV or bad padding makes doFinal throw, so null here means
			// decryption failed; it does not mean the plaintext was empty.
			rawKeyData = cipher.doFinal(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rawKeyData;
	}
}
