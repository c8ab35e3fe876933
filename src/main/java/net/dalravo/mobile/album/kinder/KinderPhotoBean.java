/*
 * Nests the kindergarten photo type two levels deep. KinderPhoto is Serializable so that a list of
 * them can travel in a Bundle; ViewPhotoActivity reads such a list.
 */
package net.dalravo.mobile.album.kinder;

import java.io.Serializable;

/**
 * 园所相册的图片
 */
public class KinderPhotoBean {

	/** 相册里的一组 */
	public static class Tag {

		/** 一张图片: 原图与缩略图地址 */
		public static class KinderPhoto implements Serializable {
			private static final long serialVersionUID = 1L;

			private String filepath;
			private String thumburl;

			public String getFilepath() {
				return filepath;
			}

			public void setFilepath(String filepath) {
				this.filepath = filepath;
			}

			public void setThumburl(String thumburl) {
				this.thumburl = thumburl;
			}
		}
	}
}
