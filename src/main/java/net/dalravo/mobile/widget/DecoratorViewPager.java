/*
 * A ViewPager that, once given its scrolling parent, stops that parent from taking over touches
 * that start on the pager.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 嵌在可滚动列表里的 ViewPager: 左右拖动时不让外层列表抢走触摸事件
 */
public class DecoratorViewPager extends ViewPager {

	private ViewGroup nestedpParent;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedpParent != null) {
			// Asked again on every event, because a ViewGroup clears this request at each new
			// ACTION_DOWN. Vertical drags that start on the pager then do not scroll the parent
			// either. With no parent set, it behaves as a plain ViewPager.
			nestedpParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
