/*
 * Hosts NotificationRefreshFragment_ in R.id.content and keeps a reference to it, whether newly
 * added with the intent's extras as arguments or restored by the FragmentManager. Each new intent
 * delivered to this activity then refreshes that fragment. onResume and onPause report page start
 * and end plus resume and pause to UmengAnalytics.
 */
package net.dalravo.mobile.notification;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class NotificationAcitivity extends BaseFragmentActivity {

	private NotificationRefreshFragment_ fragment_;
	private int selectPosition = 0;
	private static final String NotificationAcitivity = "NotificationAcitivity ";
	private static final String UmengPage = "通知： NotificationAcitivity";

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new NotificationRefreshFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			// Taking the restored fragment keeps fragment_ non-null after recreation, which
			// onNewIntent depends on when it calls refresh.
			fragment_ = (NotificationRefreshFragment_) fm.findFragmentById(R.id.content);
		}

		addBackAction();
		getMyActionBar().setTitle("幼教生活");
	}

	public void reSetTitle(String title) {
		getMyActionBar().setTitle(title);
	}

	private void setActionVisible() {
		getMyActionBar().setActionVisible();
	}

	private void setActionGone() {
		getMyActionBar().setActionGone();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getBooleanExtra("key_refresh", false);
		fragment_.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);

	}

}
