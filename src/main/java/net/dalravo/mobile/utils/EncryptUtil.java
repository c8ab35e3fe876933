package net.dalravo.mobile.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密
 */
public class EncryptUtil {

	/**
	 * AES (ECB, PKCS5) 加密, 结果为 Base64 文本; 密钥取 key 的 MD5 (16 字节), 所以任意长度的 key 都可用
	 */
	public static String aesEncrypt(String plain, String key) throws Exception {
		Charset utf8 = Charset.forName("UTF-8");
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(utf8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes(utf8)), Base64.NO_WRAP);
	}
}
