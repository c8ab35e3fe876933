package net.dalravo.mobile.ui;

/**
 * 带标题栏 (布局里的 R.id.action_bar) 的页面, 视图设置好后由子类调用 afterViews()
 */
public abstract class BaseActivity extends BaseFragmentActivity {

	@Override
	protected abstract void afterViews();
}
