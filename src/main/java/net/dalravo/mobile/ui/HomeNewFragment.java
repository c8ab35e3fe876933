/*
 * The home tab. It titles the bar with the logged-in user's garden name and places the trend list
 * fragment into this fragment's container through the activity's FragmentManager.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.trend.TrendRefeshFragment_;
import net.dalravo.mobile.ui.bean.User;

/**
 * 首页 (第 1 个标签): 标题为本园名, 下面是本园的园区动态 (TrendRefeshFragment_)
 */
public class HomeNewFragment extends Fragment {

	private static final String TREND_TAG = "home_trend";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_new_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requires a logged-in user with login info; neither is null-checked here.
		User user = ((MyApplication) getActivity().getApplication()).getLoginUser();
		((ActionBar) view.findViewById(R.id.action_bar)).setTitle(user.getLoginInfo().getGardenName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 这个 support 库的 Fragment 不能嵌套, 动态页由页面的 FragmentManager 放进本页的容器里
		FragmentManager fm = getFragmentManager();
		// The tag check keeps a recreated activity, which restores that fragment itself, from
		// getting a second copy. onActivityCreated follows onViewCreated, so
		// R.id.home_trend_content already exists.
		if (fm.findFragmentByTag(TREND_TAG) == null) {
			fm.beginTransaction().add(R.id.home_trend_content, new TrendRefeshFragment_(), TREND_TAG).commit();
		}
	}
}
