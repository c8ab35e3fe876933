/*
 * Hosts the settings fragment in a content container below an action bar titled 设置, adding the
 * fragment only once and passing it the launch extras as arguments; analytics page and session
 * events bracket the time it is in the foreground.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MySettingFragmentActivity extends BaseFragmentActivity {

	private MySettingFragment_ fragment_;
	private static final String UmengPage="我的设置： MySettingFragmentActivity";
	private ActionBar mActionBar;
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	};
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// On recreation the fragment manager restores the earlier fragment itself, so adding only
		// when the container is empty avoids stacking a second copy.
		if(fm.findFragmentById(R.id.content) == null){
			fragment_ = new MySettingFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("设置");
	}
}
