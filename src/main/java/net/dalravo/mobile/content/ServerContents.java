package net.dalravo.mobile.content;

/**
 * 服务器地址
 */
public class ServerContents {

	/** 广告列表, 查询参数直接接在后面 */
	public static String URL_ADVERTISMENT = "http://ads.school-app.example/photo.asmx/GetAdvertisementList?";
}
