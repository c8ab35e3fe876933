/*
 * Drives a three-tab pager for chat (0), find (1) and contact (2). On each selection it recolors
 * the tab titles and slides the selection line under the chosen tab. The slide is a
 * TranslateAnimation from the old tab's x offset to the new one, using 0, mOffset or 2 × mOffset.
 * It also asks the fragments to refresh: chat's refreshError on every entry, find's
 * refreshActivity on first entry only, and contact's refreshActivity on first entry plus
 * refreshError on every entry. The first-entry checks use static flags on MainActivity. mFragments
 * must hold a TabChat, a TabFind and a TabContact at indices 0, 1 and 2, because the entries are
 * cast by position.
 */
package net.dalravo.mobile.change.listener;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.TabChat;
import net.dalravo.mobile.ui.protal.TabContact;
import net.dalravo.mobile.ui.protal.TabFind;

/**
 * ViewPager页面切换监听器
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	/** tab1聊天 */
	private TextView mTabChatBtn;
	/** tab2发现 */
	private TextView mTabFindBtn;
	/** tab3联系人 */
	private TextView mTabContactBtn;

	/** 显示偏移量 */
	private int mOffset = 0;

	/** Fragment列表 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Index of the page selected before the current event. It is the start point for the next
	 * slide animation.
	 */
	private int mCurrIndex = 0;

	/**
	 * Field initializers run before the constructor body, while mOffset is still 0, so both
	 * offsets stay 0 until the constructor reassigns them.
	 */
	int oneOffset = mOffset;

	int twoOffset = mOffset * 2;

	/** 标签选中条 */
	protected ImageView mTabSelectedLine;

	/** 上下文 */
	private Context mContext;

	public MyOnPageChangeListener(TextView mTabChatBtn,
			TextView mTabFindBtn, TextView mTabContactBtn, int mOffset,
			ArrayList<Fragment> mFragments, int mCurrentItem,
			ImageView mTabSelectedLine, Context mContext) {
		this.mTabChatBtn = mTabChatBtn;
		this.mTabFindBtn = mTabFindBtn;
		this.mTabContactBtn = mTabContactBtn;
		this.mOffset = mOffset;
		this.mFragments = mFragments;
		this.mCurrIndex = mCurrentItem;
		this.mTabSelectedLine = mTabSelectedLine;
		this.mContext = mContext;

		// With mOffset 120, the tab positions are x = 0, 120 and 240.
		oneOffset = mOffset;
		twoOffset = mOffset * 2;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * tab页切换监听事件：切换标签文字颜色、移动选中条，并刷新对应页面
	 */
	@Override
	public void onPageSelected(int position) {

		// Stays null when the new position equals mCurrIndex or falls outside 0 to 2, so no slide
		// runs.
		Animation animation = null;
		switch (position) {
		// 切换到聊天页
		case 0:
			mTabChatBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text));
			mTabFindBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text_not));
			if (mCurrIndex == 1) {
				// From find to chat with mOffset 120, the line moves from x = 120 back to 0.
				animation = new TranslateAnimation(oneOffset, 0, 0, 0);
			} else if (mCurrIndex == 2) {
				animation = new TranslateAnimation(twoOffset, 0, 0, 0);
			}
			// 切换页面时，刷新聊天页面的错误信息显示
			if (mFragments != null && mFragments.size() > 0) {
				TabChat fragment = (TabChat) mFragments.get(0);
				if (fragment != null) {
					fragment.refreshError();
				}
			}
			break;
		// 切换到发现页
		case 1:
			mTabChatBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text));
			mTabContactBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text_not));
			if (mCurrIndex == 0) {
				animation = new TranslateAnimation(0, oneOffset, 0, 0);
			} else if (mCurrIndex == 2) {
				animation = new TranslateAnimation(twoOffset, oneOffset, 0, 0);
			}
			// The flag is static, so it is shared by every listener instance. It is set before the
			// refresh, so later selections skip the refresh unless other code clears the flag.
			if (!MainActivity.isFirstInTabFind) {
				MainActivity.isFirstInTabFind = true;
				// 首次进入时，调用TabFind中的refreshActivity方法刷新页面
				if (mFragments != null && mFragments.size() > 0) {
					TabFind fragment = (TabFind) mFragments.get(1);
					if (fragment != null) {
						fragment.refreshActivity();
					}
				}
			}
			break;
		// 切换到联系人页
		case 2:
			mTabChatBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_line));
			if (mCurrIndex == 0) {
				animation = new TranslateAnimation(0, twoOffset, 0, 0);
			} else if (mCurrIndex == 1) {
				// From find to contact with mOffset 120, the line moves from x = 120 to 240.
				animation = new TranslateAnimation(oneOffset, twoOffset, 0, 0);
			}
			if (!MainActivity.isFirstInTabContact) {
				MainActivity.isFirstInTabContact = true;
				// 首次进入时，调用TabContact中的refreshActivity方法刷新页面
				if (mFragments != null && mFragments.size() > 0) {
					TabContact fragment = (TabContact) mFragments.get(2);
					if (fragment != null) {
						fragment.refreshActivity();
					}
				}
			}

			// 切换页面时，刷新联系人页面的错误信息显示
			if (mFragments != null && mFragments.size() > 0) {
				TabContact fragment = (TabContact) mFragments.get(2);
				if (fragment != null) {
					fragment.refreshError();
				}
			}
			break;
		}
		// The index is updated before the early return, so the next slide always starts from the
		// tab now selected.
		mCurrIndex = position;
		// 没有位移时不播放动画
		if (animation == null) {
			// A TranslateAnimation only moves where the view is drawn, not its layout. The
			// fill-after set below keeps the line drawn at the end offset, which is why each new
			// animation starts from an absolute tab offset rather than from 0.
			return;
		}
		// 设置动画（此属性为设置动画结束后保持动画结束时的位置）
		animation.setFillAfter(true);
		// 设置动画参数
		animation.setDuration(300);
		// 实现页面切换时，带有缓慢滑动效果的标签底部条跟随其动的效果
		mTabSelectedLine.startAnimation(animation);
	}

}
