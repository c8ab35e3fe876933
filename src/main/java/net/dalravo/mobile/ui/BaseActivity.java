package net.dalravo.mobile.ui;

import android.app.Activity;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.garden.R;

/**
 * 带标题栏 (布局里的 R.id.action_bar) 的页面
 */
public abstract class BaseActivity extends Activity {
	private ActionBar mActionBar;

	protected abstract void afterViews();

	public ActionBar getMyActionBar() {
		if (mActionBar == null) {
			mActionBar = (ActionBar) findViewById(R.id.action_bar);
		}
		return mActionBar;
	}

	/** 标题栏左边的返回 */
	protected void addBackAction() {
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this, "返回") {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
