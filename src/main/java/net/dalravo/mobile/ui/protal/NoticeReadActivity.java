/*
 * Hosts a NoticeReadFragment_ that gets this activity's intent extras and sets the title from the
 * "status" extra: 1 gives the read-list title, and any other value gives the unread-list title.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.NoticeReadFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class NoticeReadActivity extends BaseFragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}


	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Skips the add when the FragmentManager restored a fragment after recreation.
		if (fm.findFragmentById(R.id.content) == null) {
			NoticeReadFragment_ fragment_ = new NoticeReadFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		// getInt returns 0 for a missing "status" key, which selects the unread title.
		int readType = getIntent().getExtras().getInt(
				"status");
		if (readType == 1)
			getMyActionBar().setTitle("已阅读通知名单");
		else
			getMyActionBar().setTitle("未阅读通知名单");


	}
	private static final String UmengPage = "阅读通知人数： NoticeReadActivity";

}
