/*
 * Manages a five-tab bottom bar for MainNewActivity's pager. On each selection, onPageSelected
 * passes the position to the static changeTextAndImg. That method gives exactly one tab the
 * pressed text color and icon and resets the other four to normal. The listener then reports the
 * new position back to the activity. Whenever page 1 is selected, it checks the "showGuide"
 * preference, and if the guide has not been shown it marks it as shown and makes guideLayout
 * visible, so the guide appears on one visit only. changeTextAndImg is static so that an activity
 * can set the initial tab look without a listener instance.
 */
package net.dalravo.mobile.change.listener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.MainNewActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private int mOffset = 0;

	/**
	 * Last selected page. It is copied to the activity on every selection.
	 */
	private int mCurrIndex = 0;

	private TextView mHomeText;
	private TextView mFindText;
	private TextView mMessageText;
	private TextView mMyselfText;
	private TextView mMyfriendCircleText;

	private ImageView mHomeImg;
	private ImageView mFindImg;
	private ImageView mMessageImg;
	private ImageView mMyselfImg;
	private ImageView mMyfriendCircleImg;

	private Activity mActivity;

	/**
	 * Overlay shown on top of page 1 on the first visit only.
	 */
	private LinearLayout guideLayout;

	public PageChangeListener(TextView mHomeText, TextView mFindText,
			TextView mMessageText, TextView mMyselfText,
			TextView mMyfriendCircleText, ImageView mHomeImg,
			ImageView mFindImg, ImageView mMessageImg, ImageView mMyselfImg,
			ImageView mMyfriendCircleImg, int currIndex, Activity activity,
			LinearLayout guidLayout) {
		this.mHomeText = mHomeText;
		this.mFindText = mFindText;
		this.mMessageText = mMessageText;
		this.mMyselfText = mMyselfText;
		this.mMyfriendCircleText = mMyfriendCircleText;

		this.mHomeImg = mHomeImg;
		this.mFindImg = mFindImg;
		this.mMessageImg = mMessageImg;
		this.mMyselfImg = mMyselfImg;
		this.mMyfriendCircleImg = mMyfriendCircleImg;
		this.mCurrIndex = currIndex;
		this.mActivity = activity;
		this.guideLayout = guidLayout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * tab页切换监听事件
	 */
	@Override
	public void onPageSelected(int position) {
		// The activity itself serves as the Context for resolving colors.
		changeTextAndImg(mHomeText, mFindText, mMessageText, mMyselfText,
				mMyfriendCircleText, mHomeImg, mFindImg, mMessageImg,
				mMyselfImg, mMyfriendCircleImg, position, mActivity);
		mCurrIndex = position;
		// The cast requires the hosting activity to be a MainNewActivity, or it throws
		// ClassCastException.
		MainNewActivity mainNewActivity = (MainNewActivity) mActivity;

		mainNewActivity.setmCurrentPosition(mCurrIndex);

		if (1 == position) {
			// The file name and key are both "showGuide". A missing key reads as true, so on a
			// fresh install the guide shows on the first visit to page 1.
			SharedPreferences shared = mActivity.getSharedPreferences(
					"showGuide", Activity.MODE_PRIVATE);
			if(shared.getBoolean("showGuide", true)){
				// The flag is written false before the overlay is shown, so the guide will not
				// appear again even if the user leaves without dismissing it.
				ajustGuide();
				guideLayout.setVisibility(View.VISIBLE);
			}
		
		}

	}

	/**
	 * 切换成指定页面，activity中使用
	 */
	public static void changeTextAndImg(TextView mHomeText, TextView mFindText,
			TextView mMessageText, TextView mMyselfText,
			TextView mMyfriendCircleText, ImageView mHomeImg,
			ImageView mFindImg, ImageView mMessageImg, ImageView mMyselfImg,
			ImageView mMyfriendCircleImg, int position, Context mContext) {
		// Positions outside 0 to 4 leave every tab unchanged. Each case resets all five icons, so
		// no earlier pressed state survives.
		switch (position) {
		case 0:
			// 文字改变
			mHomeText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_press));
			mFindText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMessageText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyselfText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyfriendCircleText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));

			// 图标换
			mMyfriendCircleImg.setImageResource(R.drawable.center_normal);
			mHomeImg.setImageResource(R.drawable.home_press);
			mFindImg.setImageResource(R.drawable.find_normal);
			mMessageImg.setImageResource(R.drawable.message_normal);
			mMyselfImg.setImageResource(R.drawable.myself_normal);

			break;
		// Position 1 is the find tab, which is also the page that can trigger the guide.
		case 1:
			// 文字改变
			mHomeText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mFindText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_press));
			mMessageText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyselfText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyfriendCircleText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));

			// 图标换
			mMyfriendCircleImg.setImageResource(R.drawable.center_normal);
			mHomeImg.setImageResource(R.drawable.home_normal);
			mFindImg.setImageResource(R.drawable.find_press);
			mMessageImg.setImageResource(R.drawable.message_normal);
			mMyselfImg.setImageResource(R.drawable.myself_normal);
			break;
		// Position 2 is the middle friend-circle tab, message is 3 and myself is 4. This order
		// differs from the constructor's parameter order, so check it when adding or moving tabs.
		case 2:
			// 文字改变
			mHomeText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mFindText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMessageText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyselfText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyfriendCircleText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_press));

			// 图标换
			mMyfriendCircleImg.setImageResource(R.drawable.center_press);
			mHomeImg.setImageResource(R.drawable.home_normal);
			mFindImg.setImageResource(R.drawable.find_normal);
			mMessageImg.setImageResource(R.drawable.message_normal);
			mMyselfImg.setImageResource(R.drawable.myself_normal);
			break;
		case 3:
			// 文字改变
			mHomeText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mFindText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMessageText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_press));
			mMyselfText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyfriendCircleText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));

			// 图标换
			mMyfriendCircleImg.setImageResource(R.drawable.center_normal);
			mHomeImg.setImageResource(R.drawable.home_normal);
			mFindImg.setImageResource(R.drawable.find_normal);
			mMessageImg.setImageResource(R.drawable.message_press);
			mMyselfImg.setImageResource(R.drawable.myself_normal);
			break;

		case 4:
			// 文字改变
			mHomeText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mFindText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMessageText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mMyselfText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_press));
			mMyfriendCircleText.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));

			// 图标换
			mMyfriendCircleImg.setImageResource(R.drawable.center_normal);
			mHomeImg.setImageResource(R.drawable.home_normal);
			mFindImg.setImageResource(R.drawable.find_normal);
			mMessageImg.setImageResource(R.drawable.message_normal);
			mMyselfImg.setImageResource(R.drawable.myself_press);
			break;
		}
	}

	/**
	 * 不再显示新手引导界面
	 */
	private void ajustGuide() {
		SharedPreferences preferences = mActivity.getSharedPreferences(
				"showGuide", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showGuide", false);
		// commit writes to disk synchronously on the calling thread, here the UI thread. Its
		// boolean result is ignored.
		editor.commit();
	}
}
