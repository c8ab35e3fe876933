/*
 * Gives activities the application object, a cached title-bar lookup and a back action. It runs
 * afterViews after creation for classes whose name ends in "_".
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;

/**
 * 带标题栏 (布局里的 R.id.action_bar) 的 FragmentActivity。
 * AA 生成的子类 (X_) 在视图绑定之后由这里调用 afterViews(); 普通子类自己调用。
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected MyApplication application;

	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so code running inside it, such as fragments being
		// restored, can already read it.
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate and onStart, when a generated subclass has bound its
		// views. A class without the "_" suffix gets no call here and must call afterViews itself.
		if (getClass().getName().endsWith("_")) {
			afterViews();
		}
	}

	protected void afterViews() {
	}

	public ActionBar getMyActionBar() {
		if (mActionBar == null) {
			// A null result is not cached, so the lookup repeats until the view exists.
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
