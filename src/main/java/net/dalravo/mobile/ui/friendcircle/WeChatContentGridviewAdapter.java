/*
 * Drives a picture grid for an expanded item: the cells come from the bean's image list or, for
 * the ClassVideo type, a single video cell, and each cell view is built by
 * FriendCircleGridviewAdapter.gridCell.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.dalravo.mobile.MyApplication;

/**
 * 展开的通知/视频/食谱的图片格子; 班级视频 (ClassVideo) 显示一个播放格子
 */
public class WeChatContentGridviewAdapter extends BaseAdapter {
	private Context context;
	private DisplayMetrics dm;
	private WeChatContentBean bean;
	private boolean video;

	public WeChatContentGridviewAdapter(Context context, DisplayMetrics dm, MyApplication application, WeChatContentBean bean, String wechatType) {
		this.context = context;
		this.dm = dm;
		this.bean = bean;
		this.video = "ClassVideo".equals(wechatType);
	}

	private int imageCount() {
		return bean.getImgs() == null ? 0 : bean.getImgs().size();
	}

	@Override
	public int getCount() {
		// Video mode always reports one cell, whatever the image count.
		return video ? 1 : imageCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 of a video with no images gets a null URL.
		String url = position < imageCount() ? bean.getImgs().get(position).getImg_Url() : null;
		return FriendCircleGridviewAdapter.gridCell(context, dm, convertView, parent, getCount() == 1, url, video);
	}
}
