/*
 * Base for fragments whose layout has a loading spinner and a content root. It caches the
 * application on attach and both views once the view exists, and hide swaps them when data has
 * arrived.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;

/**
 * Fragment 基类: application, 以及布局里的加载圈 (R.id.pb_loading) 和内容 (R.id.root)
 */
public class BaseFragment extends Fragment {

	protected MyApplication application;

	protected ProgressBar progressBar;

	protected View root;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set in onAttach, so subclasses can use it from onCreateView onward.
		application = (MyApplication) activity.getApplication();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		root = view.findViewById(R.id.root);
	}

	/** 数据到了: 收起加载圈, 显示内容 (animate 为是否渐变, 这里直接切换) */
	public void hide(boolean animate) {
		// A view is null when the layout lacks its id; the checks skip it.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (root != null) {
			root.setVisibility(View.VISIBLE);
		}
	}
}
