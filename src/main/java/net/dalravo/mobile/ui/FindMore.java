/*
 * Hosts FindMoreFragment under an action bar titled with the intent's "type" extra, with analytics
 * page tracking in onResume and onPause. afterViews reads type, id and provinceId from the intent
 * and adds the fragment only when R.id.content is still empty.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.umeng.UmengAnalytics;

public class FindMore extends BaseFragmentActivity {
	
	String type;
	int id;
	
	private static final String UmengPage = "发现更多：FindMore";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}
	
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
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		id = intent.getIntExtra("id",0);
		int provinceId = intent.getIntExtra("provinceId",0);//省份的id
		//加载FindMoreFragment
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content);
		// Only adds a fragment when none is in the container, so a recreated activity keeps the
		// one already restored.
		if (fragment == null) {
			fragment = new FindMoreFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(id));
			bundle.putInt("provinceId", provinceId);
			fragment.setArguments(getIntent().getExtras());
			// This call replaces the earlier arguments, so the fragment receives only id (as a
			// string) and provinceId.
			fragment.setArguments(bundle);
			fm.beginTransaction().add(R.id.content,fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle(type);
	}
	

}
