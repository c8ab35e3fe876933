package net.dalravo.mobile.ui.friendcircle;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean;

/**
 * 查看动态的图片: 左右滑动, 点击图片返回
 */
@EActivity(R.layout.friend_circle_view_photo)
public class FriendCircleViewPhotoActivity extends Activity {

	@Extra("transfer_parent_photolist")
	ArrayList<FriendCircleImageBean> photos;

	@Extra("transfer_parent_photoindex")
	int photoIndex;

	@ViewById(R.id.view_photo_pager)
	ViewPager pager;

	@ViewById(R.id.view_photo_index)
	TextView indexText;

	@AfterViews
	void afterViews() {
		if (photos == null) {
			photos = new ArrayList<FriendCircleImageBean>();
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(FriendCircleViewPhotoActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(photos.get(position).getImg_Url(), imageView, ImageViewOptions.getSamplePicOptions());
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(photoIndex);
		showIndex(photoIndex);
	}

	private void showIndex(int position) {
		indexText.setText((position + 1) + "/" + photos.size());
	}
}
