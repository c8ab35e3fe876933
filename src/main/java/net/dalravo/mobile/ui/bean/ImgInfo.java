package net.dalravo.mobile.ui.bean;

/**
 * 上传好的一张图片, 以 JSON 数组随通知发给服务器: [{"ImgUrl":"..."}]
 */
public class ImgInfo {

	private String ImgUrl;

	public ImgInfo(String imgUrl) {
		ImgUrl = imgUrl;
	}
}
