/*
 * Lets the user choose local images. Once the read permission check or prompt is done, the media
 * store is queried into mPhotos, newest first, and shown in a grid of thumbnails. Tapping a cell
 * toggles its path in mSelected, up to mUploadSize, and redraws the grid so the check marks
 * follow; the right action returns mSelected as it stands. Both lists are shared by the click
 * handler, the loader and the adapter.
 */
package net.dalravo.mobile.ui.protal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.utils.ToastUtil;

/**
 * 相册选图: 列出手机里的图片, 最多选 key_upload_size 张, 点"完成"把所选图片的本地路径
 * 以 upload_photos_url_list 返回(RESULT_OK).
 */
@EActivity(R.layout.photo_album_layout)
public class PhotoAlbumFragmentActivity extends FragmentActivity {

	private static final int REQUEST_PERMISSION = 1;

	/**
	 * Defaults to 9 when the caller passes no key_upload_size extra.
	 */
	@Extra("key_upload_size")
	int mUploadSize = 9;

	@ViewById(R.id.action_bar)
	ActionBar mActionBar;

	@ViewById(R.id.photo_album_grid)
	GridView mGridView;

	@ViewById(R.id.photo_album_empty)
	TextView mEmptyText;

	private final ArrayList<String> mPhotos = new ArrayList<String>();
	/**
	 * Keeps paths in tap order, so the result lists them in the order they were chosen.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();

	@AfterViews
	void afterViews() {
		mActionBar.setTitle("相册");
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		mActionBar.addRightAction(new ActionBar.IntentAction(this, "完成") {
			@Override
			public void performAction(View view) {
				Intent data = new Intent();
				// May be empty; the caller still gets RESULT_OK.
				data.putStringArrayListExtra("upload_photos_url_list", mSelected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPhotos.get(position);
				// Example with a limit of 9: a tenth new path is refused with a toast, while
				// tapping an already chosen one still removes it.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= mUploadSize) {
					ToastUtil.showMessage(PhotoAlbumFragmentActivity.this, "最多选择" + mUploadSize + "张图片");
				} else {
					mSelected.add(path);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// Android 13 and later read images through READ_MEDIA_IMAGES, earlier versions through
		// READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Below Android 6 permissions are granted at install, so the photos load at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_PERMISSION);
		} else {
			loadPhotos();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Loads whatever the answer was, so the grid shows what the query returns.
		loadPhotos();
	}

	/** 从媒体库读出所有图片, 新的在前 */
	void loadPhotos() {
		// Cleared first so repeated loads do not duplicate paths.
		mPhotos.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty and shows the empty text.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPhotos.add(cursor.getString(0));
			}
			cursor.close();
		}
		mEmptyText.setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Created with the activity, so it exists before afterViews attaches it.
	 */
	private final BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_album_item, parent, false);
			}
			String path = mPhotos.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one eighth of width and height: a 4000 by 3000 photo becomes about 500 by
			// 375.
			options.inSampleSize = 8;
			((ImageView) convertView.findViewById(R.id.photo_album_image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
			convertView.findViewById(R.id.photo_album_check).setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	};
}
