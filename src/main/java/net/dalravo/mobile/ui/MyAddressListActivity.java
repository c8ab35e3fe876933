/*
 * Hosts the address-list fragment under its own action bar and reports page start and end to
 * UmengAnalytics. afterViews adds the fragment only when the container is empty, so a recreated
 * activity keeps the fragment it restored. It then makes the back action call onBackPressed and
 * sets the title.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.garden.R;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionnewbar_layout)
public class MyAddressListActivity extends BaseFragmentActivity{
	private static final String UmengPage = "通讯录： MyAddressListActivity";
			 
	private MyAddressListFragment_ fragment_; 
	/**ActionBar*/
	private ActionBar mActionBar;
	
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
        if (fm.findFragmentById(R.id.new_content) == null) {
        	fragment_ = new MyAddressListFragment_();
            // The activity's intent extras are passed on unchanged as the fragment's arguments.
            fragment_.setArguments(getIntent().getExtras());
        	fm.beginTransaction().add(R.id.new_content, fragment_).commit();
        }
        mActionBar = (ActionBar) findViewById(R.id.action_new_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			
			@Override
			public void performAction(View view) {
				// Back goes through onBackPressed, so the normal back-stack handling applies.
				onBackPressed();
			}
		});
        mActionBar.setTitle("通讯录");
	}
}
