/*
 * Hosts the points-rule screen: once views are ready it puts a PointRuleFragment_ into
 * R.id.content, passing the launching intent's extras as its arguments, then adds the back action
 * and sets the title.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * 积分规则Activity
 */
@EActivity(R.layout.actionbar_layout)
public class PointRuleActivity extends BaseFragmentActivity {

	private ActionBar mActionBar;

	private PointRuleFragment_ fragment_;
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only while the container is empty, so a recreated activity keeps
		// its restored fragment instead of stacking a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PointRuleFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("积分规则");
	}
	
}
