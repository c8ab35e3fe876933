/*
 * Backs a grid of picked local images in which a null entry renders as the add cell. Tapping the
 * add cell opens a sheet offering the camera (request 10001) or the album (request 10002); the
 * hosting activity gets the result and updates the shared list. Deleting a picture removes it from
 * that same list, restores the add cell if none is left, and redraws.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;

/**
 * 选好的本地图片九宫格; 列表末尾的 null 是"添加"格, 点它选拍照 (结果 10001) 或相册 (结果 10002),
 * 结果由页面放进列表. 每张图片可删掉
 */
public class SelectLocalImgAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<AlbumItemInfo> list;
	/**
	 * The picture view and the add view of every cell are forced to an itemWidth square.
	 */
	private final int itemWidth;
	/**
	 * Upper bound on pictures, used to tell the album screen how many more may be picked.
	 */
	private final int maxCount;

	public SelectLocalImgAdapter(Activity activity, ArrayList<AlbumItemInfo> list, int itemWidth, int maxCount) {
		this.activity = activity;
		this.list = list;
		this.itemWidth = itemWidth;
		this.maxCount = maxCount;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.photo_album_detail_item, parent, false);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.photo_album_gridview_imageview);
		ImageView add = (ImageView) convertView.findViewById(R.id.photo_album_gridview_add);
		ImageView delete = (ImageView) convertView.findViewById(R.id.photo_album_gridview_check);
		// The square size is set on every bind because a recycled cell may previously have been an
		// add cell or a picture cell.
		picture.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
		add.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
		AlbumItemInfo item = list.get(position);
		// A null item is the add cell. The picture and delete views are hidden so that a recycled
		// picture cell shows only the add button.
		if (item == null) {
			picture.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showActionSheetDialog();
				}
			});
		} else {
			add.setVisibility(View.GONE);
			picture.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + item.getPath(), picture, ImageViewOptions.getSamplePicOptions());
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured at bind time. notifyDataSetChanged then rebinds every
					// cell, so later taps use fresh positions.
					list.remove(position);
					// If the list had no add cell, one is appended at the end. The contains check
					// prevents a second add cell.
					if (!list.contains(null)) {
						list.add(null);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	private void showActionSheetDialog() {
		// Closes any sheet already showing before building a new one.
		ActionSheetDialog.stopDialog();
		// A TreeMap orders the two choices by their label text, not by the order they are added.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put(activity.getString(R.string.user_take_photos), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The photo comes back to the activity under request code 10001.
				CameraUtil.takePhoto(activity, Utils.Camera_Footprint, CameraUtil.genFileName(), 10001);
			}
		});
		map.put(activity.getString(R.string.personal_album_photo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent(activity, PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				// Example for key_upload_size: maxCount 9 with four pictures plus the add cell
				// (size 5) gives 9 - (5 - 1) = 5 more.
				bundle.putInt("key_teacher_look", 1);
				// 末尾的添加格不算一张图片
				bundle.putInt("key_upload_size", maxCount - (list.size() - 1));
				bundle.putBoolean("key_picture_view", false);
				intent.putExtras(bundle);
				// The album result comes back to the activity under request code 10002.
				activity.startActivityForResult(intent, 10002);
			}
		});
		ActionSheetDialog.startDialog(activity, map, null);
	}
}
