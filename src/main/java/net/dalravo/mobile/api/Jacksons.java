package net.dalravo.mobile.api;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EBean;

import java.io.IOException;

/**
 * JSON 读写 (Gson)
 */
@EBean
public class Jacksons {

	private final Gson gson = new Gson();

	/** 空内容 (请求失败时的 null 或 "") 返回 null */
	public <T> T getObjectFromString(String json, Class<T> clazz) throws JsonException {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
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

	public static class JsonException extends IOException {

		public JsonException(Exception e) {
			super(e);
		}
	}
}
