/*
 * Hosts a FindMoreFragment for one column. The "PlatCateName" extra is passed on as the fragment's
 * argument and is also set as the action bar title.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.bhyf.garden.R;

/**
 * 大图栏目 (ShowType B, 如"科学探索") 的全部文章。extras: "PlatCateName" 栏目名
 */
public class ScienceInnovationFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		String name = getIntent().getStringExtra("PlatCateName");
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation such as a rotation, the fragment manager restores the fragment
		// already in R.id.content, so adding only when none is found avoids stacking a second
		// copy.
		if (fm.findFragmentById(R.id.content) == null) {
			Bundle args = new Bundle();
			args.putString("PlatCateName", name);
			FindMoreFragment fragment = new FindMoreFragment();
			fragment.setArguments(args);
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle(name);
	}
}
