/*
 * Plain holder for one selected image, filled through setters. Only the path has a getter here, so
 * clouded and id are set but not read in this class.
 */
package net.dalravo.mobile.album;

/**
 * 选中的一张图片: 路径, 是否已在云端, 来源 id ("0" 拍照, "-1" 相册)
 */
public class AlbumItemInfo {

	private String path;
	private boolean clouded;
	private String id;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setClouded(boolean clouded) {
		this.clouded = clouded;
	}

	public void setId(String id) {
		this.id = id;
	}
}
