/*
 * Builds a signed list of form parameters. Callers add pairs with addKey and then call
 * gainSignature once; it appends a timestamp in seconds, signs every pair so far and appends the
 * sign pair.
 */
package net.dalravo.mobile.service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;

/**
 * 带签名的表单参数: 先 addKey, 再 gainSignature 加上 timestamp 和 sign
 * (sign = 按参数名排序的 "名=值" 用 & 连接后的 MD5)
 */
public class RequestNamevaluePairList {

	public List<NameValuePair> list = new ArrayList<NameValuePair>();

	public RequestNamevaluePairList(Context context) {
	}

	public void addKey(String key, String value) {
		list.add(new BasicNameValuePair(key, value));
	}

	public String gainSignature() {
		// The timestamp is added before sorting, so it is part of the signed text; sign is added
		// afterwards and is not.
		addKey("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(list);
		// Sorts a copy, so list keeps insertion order. String.compareTo is case-sensitive
		// (uppercase first), and the stable sort keeps duplicate names in insertion order.
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder text = new StringBuilder();
		for (NameValuePair pair : sorted) {
			if (text.length() > 0) {
				text.append('&');
			}
			// E.g. b=2, a=1 and timestamp=T give "a=1&b=2&timestamp=T"; values go in raw, not
			// URL-encoded.
			text.append(pair.getName()).append('=').append(pair.getValue());
		}
		String sign = md5(text.toString());
		addKey("sign", sign);
		return sign;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask maps a negative byte into 0–255, e.g. -1 → 255 → "ff", so the sign is
				// 32 lowercase hex digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
