/*
 * The "me" tab. It shows the logged-in user's name and garden and opens a personal page from each
 * of five rows. All rows share this fragment as their click listener, and onClick picks the target
 * by view id. exitLogin is a static helper that logs out from any activity.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.myself.PointRuleActivity_;
import net.dalravo.mobile.notification.NotificationAcitivity_;
import net.dalravo.mobile.ui.bean.User;

/**
 * 我 (第 5 个标签): 当前帐号, 以及打开各个个人页面的行
 */
public class MySelfFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myself_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((ActionBar) view.findViewById(R.id.action_bar)).setTitle("我");
		User user = ((MyApplication) getActivity().getApplication()).getLoginUser();
		// Without a logged-in user, the two TextViews keep whatever the layout sets.
		if (user != null && user.getLoginInfo() != null) {
			((TextView) view.findViewById(R.id.myself_name)).setText(user.getLoginInfo().getCname());
			((TextView) view.findViewById(R.id.myself_garden)).setText(user.getLoginInfo().getGardenName());
		}
		view.findViewById(R.id.myself_collect_layout).setOnClickListener(this);
		view.findViewById(R.id.myself_contacts_layout).setOnClickListener(this);
		view.findViewById(R.id.myself_point_rule_layout).setOnClickListener(this);
		view.findViewById(R.id.myself_notification_layout).setOnClickListener(this);
		view.findViewById(R.id.myself_setting_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Classes ending in "_" are the generated subclasses; those are the ones to start, since
		// only they bind the views. The switch relies on the R.id values being compile-time
		// constants.
		switch (v.getId()) {
		case R.id.myself_collect_layout:
			startActivity(new Intent(getActivity(), MyCollectListActivity.class));
			break;
		case R.id.myself_contacts_layout:
			startActivity(new Intent(getActivity(), MyAddressListActivity_.class));
			break;
		case R.id.myself_point_rule_layout:
			startActivity(new Intent(getActivity(), PointRuleActivity_.class));
			break;
		case R.id.myself_notification_layout:
			startActivity(new Intent(getActivity(), NotificationAcitivity_.class));
			break;
		case R.id.myself_setting_layout:
			startActivity(new Intent(getActivity(), MySettingFragmentActivity_.class));
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	/** 退出登录: 清除登录用户, 关闭这个任务里的所有页面 */
	public static void exitLogin(MyApplication application, Activity activity) {
		application.setLoginUser(null);
		// finishAffinity finishes this activity and the ones below it in the current task that
		// share its affinity.
		activity.finishAffinity();
	}
}
