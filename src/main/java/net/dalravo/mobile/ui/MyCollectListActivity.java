/*
 * Hosts CollectListFragment in the layout's content area, with a back action and a title, and
 * reports page start and end to UmengAnalytics. onCreate sets the layout, runs afterViews and only
 * then assigns application, so afterViews must not rely on that field.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.umeng.UmengAnalytics;

public class MyCollectListActivity extends BaseFragmentActivity{
	public static final String UmengPage = "收藏：MyCollectListActivity";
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
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.actionbar_layout);
		afterViews();
		application = (MyApplication) getApplication();
	}
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
        // A restored fragment is reused; a new one is added only when the container is empty.
        if (fm.findFragmentById(R.id.content) == null) {
        	CollectListFragment fragment = new CollectListFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("我的收藏");
        
        
	}

}
