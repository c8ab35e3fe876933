package net.dalravo.mobile.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常量
 */
public class Constance {

	/** 存下的时间 (退出时间、查通知时间) 的格式, 也是向服务器查询新消息、新通知时用的格式 */
	public static final DateFormat DateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
}
