/*
 * Pages through image URLs full screen: onCreate reads the extras through two overridable hooks,
 * then showPhotos installs a pager adapter over the list and an index label such as 3/5.
 * Subclasses may override the hooks to read other extras, or call showPhotos again later with new
 * URLs, which replaces the list and the adapter.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;

/**
 * 看图: 左右滑动浏览 photo_url_list 里的图片, 从第 first_photo_index 张开始, 点图片返回
 */
@EActivity
public class ViewPhotoAlbumActivity extends Activity {

	private ViewPager pager;
	private TextView indexText;
	private ArrayList<String> photoUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_circle_view_photo);
		pager = (ViewPager) findViewById(R.id.view_photo_pager);
		indexText = (TextView) findViewById(R.id.view_photo_index);
		Bundle extras = getIntent().getExtras();
		// Without extras the start index is 0 and firstPhotoIndex is not called.
		showPhotos(photoUrls(extras), extras == null ? 0 : firstPhotoIndex(extras));
	}

	/** 从第几张开始 */
	protected int firstPhotoIndex(Bundle extras) {
		return extras.getInt("first_photo_index");
	}

	/** 要看的图片地址 */
	protected ArrayList<String> photoUrls(Bundle extras) {
		return extras == null ? null : extras.getStringArrayList("photo_url_list");
	}

	protected void showPhotos(ArrayList<String> urls, int first) {
		// A null list becomes empty, so the pager shows no pages and the label is blank.
		photoUrls = urls == null ? new ArrayList<String>() : urls;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photoUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView; tapping it closes the viewer.
				ImageView imageView = new ImageView(ViewPhotoAlbumActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(photoUrls.get(position), imageView, ImageViewOptions.getSamplePicOptions());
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
		// ViewPager clamps the index into range, so the label reads back the page it really chose:
		// with 5 URLs and first 2 it shows 3/5.
		pager.setCurrentItem(first);
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Positions are 0-based, hence the + 1.
		indexText.setText(photoUrls.isEmpty() ? "" : (position + 1) + "/" + photoUrls.size());
	}
}
