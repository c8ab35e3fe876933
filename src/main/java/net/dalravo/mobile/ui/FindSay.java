/*
 * Hosts a FindMoreFragment for the "说说" column, turning the intent extras into its arguments with
 * findTalk set to true.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.bhyf.garden.R;

/**
 * 发现页顶部的"说说"栏目: 全部文章, 点开用 WebViewForFindTalkActivity。
 * extras: "type" 栏目名, "id" 栏目 id (int), "provinceId"
 */
public class FindSay extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the restored fragment already sits in R.id.content, so no second one is
		// added.
		if (fm.findFragmentById(R.id.content) == null) {
			Bundle args = new Bundle();
			// The fragment reads "id" with getString, so the int extra is converted, and a missing
			// one becomes "0".
			args.putString("id", String.valueOf(getIntent().getIntExtra("id", 0)));
			args.putInt("provinceId", getIntent().getIntExtra("provinceId", 0));
			args.putBoolean("findTalk", true);
			FindMoreFragment fragment = new FindMoreFragment();
			fragment.setArguments(args);
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle(getIntent().getStringExtra("type"));
	}
}
