package net.dalravo.mobile.ui.friendcircle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogContactService;

public class UploadFriendCircleTalkAdapter extends BaseAdapter {
	/**
	 * View holder stored as the tag of each inflated tile, so a recycled convertView hands back
	 * the same holder object.
	 */
	public class PicHolder {
		public ImageView picture;
		public ImageView addIcon;
		public ImageView deleteIcon;
		public ImageView uploadResult;
		private TextView uploadProgress;
	}

	private int mUploadNumLimit;
	private FriendCircleTalkFragment fragment;
	private Activity activity;
	private AlbumThumbLoad mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * Shared with the caller, because the constructor stores the passed list itself. The
	 * convention is pictures first and, while there is room, one trailing null as the add slot.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private int screenWidthDip;
	private ImgInfo imgInfo;
	private ArrayList<ImgInfo> delList;
	private ArrayList<String> addList;
	/**
	 * Appended to every remote image URL before it is handed to the image loader.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";

	public UploadFriendCircleTalkAdapter(FriendCircleTalkFragment fragment,
			Activity context, AlbumThumbLoad imageLoader,
			ArrayList<AlbumItemInfo> list, int width, int upLoadNum) {
		this.fragment = fragment;
		activity = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageLoader;
		mUploadPicList = list;
		screenWidthDip = width;
		mUploadNumLimit = upLoadNum;
	}

	@Override
	public int getCount() {
		return mUploadPicList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mUploadPicList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View childView = convertView;
		PicHolder albumFileHolder = null;
		if (convertView == null) {
			childView = mInflater.inflate(R.layout.photo_album_detail_item,
					parent, false);
			albumFileHolder = new PicHolder();
			childView.setTag(albumFileHolder);
		} else {
			albumFileHolder = (PicHolder) childView.getTag();
		}
		albumFileHolder.picture = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.deleteIcon = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_check);
		albumFileHolder.uploadResult = (ImageView) childView
				.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.uploadProgress = (TextView) childView
				.findViewById(R.id.photo_album_upload_progress);
		// Each tile is a square one quarter of the width given to the constructor; for example, a
		// width of 720 gives 180 by 180.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				screenWidthDip / 4, screenWidthDip / 4);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);
		// Any slot before the last always holds a picture; only the last slot can be the null add
		// tile.
		if (position != mUploadPicList.size() - 1) {
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			if (mUploadPicList.get(position).isClouded()) {
				String url = "";
				if (mUploadPicList.get(position) != null) {
					url = mUploadPicList.get(position).getPath();
					// Map storage bucket hosts to their image hosts
					if (url.startsWith("http://topic-files-test.oss.example")) {
						url = url.replace("http://topic-files-test.oss.example",
								"http://imgs.example");
					}
					if (url.startsWith("http://cloud-files.oss.example")) {
						url = url.replace("http://cloud-files.oss.example",
								"http://img-cloud.example");
					}
					if (url.startsWith("http://cloud-files-test.oss.example")) {
						url = url.replace("http://cloud-files-test.oss.example",
								"http://img-cloud.example");
					}
				}
				ImageLoader.getInstance().displayImage(
						url + picSuffix,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			} else {
				String url = mUploadPicList.get(position).getPath();
				Integer.parseInt(mUploadPicList.get(position).getId());
				ImageLoader.getInstance().displayImage("file://" + url,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			}
			albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
		} else {
			// A non-null last entry means the list is full of pictures with no add slot, so it is
			// drawn like any other picture; in this branch only the topic host is rewritten before
			// loading.
			if (mUploadPicList.get(position) != null) {
				albumFileHolder.picture
						.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);
				if (mUploadPicList.get(position).isClouded()) {
					String url = "";
					if (mUploadPicList.get(position) != null) {
						url = mUploadPicList.get(position).getPath();
						if (url.startsWith("http://topic-files-test.oss.example")) {
							url = url.replace("http://topic-files-test.oss.example",
									"http://imgs.example");
						}
					}
					ImageLoader.getInstance().displayImage(
							url + picSuffix,
							albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());
				} else {
					String url = mUploadPicList.get(position).getPath();
					ImageLoader.getInstance().displayImage("file://" + url,
							albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());
				}
				albumFileHolder.deleteIcon
						.setImageResource(R.drawable.delete_pic);
				albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				// Null last entry: show the add icon in place of a picture and hide the delete
				// icon.
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setImageResource(R.drawable.add_picture);
				albumFileHolder.deleteIcon.setVisibility(View.GONE);
			}
		}
		// Listeners are set on every bind so that a recycled view acts on its current position
		// rather than an old one.
		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a null slot opens the picker, so taps on a picture slot's add icon do
				// nothing.
				if (mUploadPicList.get(position) == null) {
					showActionSheetDialog();
				}
			}
		});
		albumFileHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deletePicture(position);
			}
		});
		return childView;
	}

	/**
	 * Closes any sheet that is already open before building a new one.
	 */
	private void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		// TreeMap orders the options by their label text, so the sheet shows them in string order
		// rather than in the order they are put.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put(activity.getString(R.string.user_take_photos),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.takePhoto(activity, Utils.Camera_Footprint,
								CameraUtil.genFileName(), 10001);
					}
				});
		map.put(activity.getString(R.string.personal_album_photo),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent intent = new Intent();
						intent.setClass(activity,
								PhotoAlbumFragmentActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_teacher_look", 1);
						// Remaining capacity, counting the trailing null as the add slot rather
						// than as a picture; for example, a limit of 9 and a list of 3 pictures
						// plus null (size 4) gives 9 - 3 = 6.
						bundle.putInt("key_upload_size", mUploadNumLimit
								- (mUploadPicList.size() - 1));
						bundle.putBoolean("key_picture_view", false);
						intent.putExtras(bundle);
						activity.startActivityForResult(intent, 10002);
					}
				});
		ActionSheetDialog.startDialog(activity, map, null);
	}

	private void deletePicture(final int position) {
		DialogContactService.Builder builder = new DialogContactService.Builder(
				activity);
		builder.setTitle("确认删除");
		builder.setCallNumber("确认删除吗？删除后不可恢复。");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The fragment is given the path before the entry is removed, while position still
				// points at it.
				String imgurl = mUploadPicList.get(position).getPath();
				fragment.getdeleteimg(imgurl);
				// When the list was full of pictures (for example, 9 of 9 with no null), removing
				// one adds a null so the add tile comes back: 8 pictures plus null. If the last
				// entry is already null, a plain removal is enough.
				if (mUploadPicList.size() == mUploadNumLimit) {
					if (mUploadPicList.get(mUploadPicList.size() - 1) != null) {
						mUploadPicList.remove(position);
						mUploadPicList.add(null);
					} else {
						mUploadPicList.remove(position);
					}
				} else {
					mUploadPicList.remove(position);
				}
				// Redraws the grid so positions captured by the listeners are rebound to the
				// shortened list.
				notifyDataSetChanged();
			}
		});
		builder.create().show();
	}

}
