/*
 * Fills a grid with a post's images as square cells. For a video post, where videoUrl is not
 * empty, it shows exactly one cell with a screenshot and a play icon. gridCell is static, so other
 * grids can build the same cell.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean;

/**
 * 动态的图片格子; 视频动态 (videoUrl 不为空) 显示一张截图和播放图标
 */
public class FriendCircleGridviewAdapter extends BaseAdapter {
	private Context context;
	private DisplayMetrics dm;
	private ArrayList<FriendCircleImageBean> imgs;
	private String videoUrl;

	public FriendCircleGridviewAdapter(Context context, DisplayMetrics dm, MyApplication application, ArrayList<FriendCircleImageBean> imgs, String videoUrl) {
		this.context = context;
		this.dm = dm;
		// A null image list becomes an empty list, so getCount and the size check in getView never
		// meet null.
		this.imgs = imgs == null ? new ArrayList<FriendCircleImageBean>() : imgs;
		this.videoUrl = videoUrl;
	}

	private boolean isVideo() {
		return !TextUtils.isEmpty(videoUrl);
	}

	@Override
	public int getCount() {
		// A video post always shows 1 cell, even when imgs is empty or holds more entries.
		return isVideo() ? 1 : imgs.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position, not the image bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The URL is null when the position is outside imgs. For example, a video post with no
		// screenshot has 0 images and 1 cell, so its cell gets null and shows only the play icon.
		return gridCell(context, dm, convertView, parent, getCount() == 1,
				position < imgs.size() ? imgs.get(position).getImg_Url() : null, isVideo());
	}

	/** 一个格子: 一张图时宽为屏幕一半, 多张时为四分之一 */
	static View gridCell(Context context, DisplayMetrics dm, View convertView, ViewGroup parent, boolean single, String url, boolean video) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_circle_grid_item, parent, false);
		}
		// For a 1080-pixel-wide screen, a single cell is 540 pixels square and each cell of a
		// multi-image grid is 270.
		int size = single ? dm.widthPixels / 2 : dm.widthPixels / 4;
		// AbsListView.LayoutParams is used because the cell's parent is a list-type view such as a
		// GridView.
		convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView image = (ImageView) convertView.findViewById(R.id.friend_circle_grid_image);
		ImageView play = (ImageView) convertView.findViewById(R.id.friend_circle_grid_play);
		play.setVisibility(video ? View.VISIBLE : View.GONE);
		// The image is loaded only when a URL exists; ImageLoader fetches and sets it
		// asynchronously with the shared sample options.
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, image, ImageViewOptions.getSamplePicOptions());
		}
		return convertView;
	}
}
