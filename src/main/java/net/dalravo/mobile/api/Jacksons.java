/*
 * Wraps one Gson instance for JSON conversion. Gson's runtime failures become the checked
 * JsonException, so callers handle them like any IOException.
 */
package net.dalravo.mobile.api;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EBean;

import java.io.IOException;

/**
 * JSON 与对象互转
 */
@EBean
public class Jacksons {

	private final Gson gson = new Gson();

	/** 空文本 (请求失败时) 得到 null; 解析不了时抛 JsonException */
	public <T> T getObjectFromString(String json, Class<T> type) throws JsonException {
		// Example: a body of only spaces returns null without being parsed.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	public String readAsString(Object object) throws JsonException {
		try {
			return gson.toJson(object);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	/** JSON 读写失败 */
	public static class JsonException extends IOException {
		private static final long serialVersionUID = 1L;

		public JsonException(Exception e) {
			super(e);
		}
	}
}
