/*
 * Builds the Universal Image Loader display options used across the app. Each public getter calls
 * one private builder. The getters differ only in the placeholder shown while loading and in the
 * image shown for an empty URI or a failed load.
 */
package net.dalravo.mobile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.bhyf.garden.R;

/**
 * Universal Image Loader 显示选项
 */
public class ImageViewOptions {

	/**
	 * Each call returns a new options object that caches in memory and on disk and fades the image
	 * in over 200 ms. The fail image covers both the empty-URI case and the load-failure case.
	 */
	private static DisplayImageOptions build(int stub, int fail) {
		return new DisplayImageOptions.Builder().showStubImage(stub).showImageForEmptyUri(fail)
				.showImageOnFail(fail).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
	}

	/** 文章、广告等普通图片 */
	public static DisplayImageOptions getSamplePicOptions() {
		return build(R.drawable.pic_loading, R.drawable.pic_fail);
	}

	/** 园所头像 */
	public static DisplayImageOptions getkinderPicOptions() {
		return build(R.drawable.avatar_kinder, R.drawable.avatar_kinder);
	}

	/** 老师头像 */
	public static DisplayImageOptions getteacherPicOptions() {
		return build(R.drawable.avatar_teacher, R.drawable.avatar_teacher);
	}

	/** 家长头像 */
	public static DisplayImageOptions getparentPicOptions() {
		return build(R.drawable.avatar_parent, R.drawable.avatar_parent);
	}

	/** 圆角图片 (收藏封面等) */
	public static DisplayImageOptions getRoundPersonPicOptions() {
		return build(R.drawable.avatar_person, R.drawable.pic_fail);
	}
}
