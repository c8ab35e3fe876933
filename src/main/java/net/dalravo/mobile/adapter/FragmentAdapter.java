/*
 * Feeds a ViewPager from a caller-supplied list of fragments, one page per entry, in list order.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页: 给定的各个 Fragment, 按列表顺序
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	/**
	 * The list is held by reference, so changes the caller makes show up in getCount and getItem.
	 */
	private final ArrayList<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager passes positions in the range 0 to size-1.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
