/*
 * Feeds the base photo pager from a serialized list of image beans: each bean's image URL is
 * copied, in order, into a plain string list, and the start page comes from an int extra that
 * reads 0 when absent.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity;

/**
 * 查看动态的图片 (transfer_parent_photolist, 从第 transfer_parent_photoindex 张开始): 左右滑动, 点击图片返回
 */
@EActivity
public class FriendCircleViewPhotoActivity extends ViewPhotoAlbumActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected ArrayList<String> photoUrls(Bundle extras) {
		ArrayList<String> urls = new ArrayList<String>();
		// The extra must hold a list of image beans; the unchecked cast is what the warning
		// suppression covers.
		for (FriendCircleImageBean photo : (ArrayList<FriendCircleImageBean>) extras.getSerializable("transfer_parent_photolist")) {
			urls.add(photo.getImg_Url());
		}
		return urls;
	}

	@Override
	protected int firstPhotoIndex(Bundle extras) {
		return extras.getInt("transfer_parent_photoindex");
	}
}
