/*
 * A fragment type whose only member reports whether external storage is mounted.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Environment;
import android.support.v4.app.Fragment;

/**
 * 个人资料
 */
public class MyProfileFragment extends Fragment {

	/** 是否有可用的存储卡 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
