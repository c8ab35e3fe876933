/*
 * Turns the version-check reply into a Version and collapses every kind of failure into null.
 */
package net.dalravo.mobile.autoupdate.internal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 解析版本查询 (GetAppVersion) 的回复:
 * {"ErrorCode":0,"data":{"code":2,"version":"1.1","content":"更新说明","downloadUrl":"..."}}
 */
public class SimpleJSONParser {

	/** 回复里的最新版本; 回复出错或无法解析时为 null */
	public Version parse(String response) {
		try {
			JsonObject reply = new Gson().fromJson(response, JsonObject.class);
			// A non-zero ErrorCode or no data field returns null. A missing ErrorCode throws
			// inside the try and also ends as null.
			if (reply == null || reply.get("ErrorCode").getAsInt() != 0 || !reply.has("data")) {
				return null;
			}
			// Fields missing from data keep Java defaults, so a reply without code gives 0.
			return new Gson().fromJson(reply.get("data"), Version.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 一个版本: 版本号 (与 versionCode 比较), 版本名, 更新说明, 下载地址 */
	public static class Version {
		public int code;
		public String version;
		public String content;
		public String downloadUrl;
	}
}
