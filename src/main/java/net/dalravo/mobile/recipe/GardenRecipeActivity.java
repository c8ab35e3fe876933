/*
 * Hosts the recipe list fragment under a back-enabled action bar titled for recipes. afterViews
 * reuses a fragment already restored in R.id.content, or adds a new GardenRecipeRefeshFragment_
 * with the launch extras as its arguments. Once showChildGardenInfo is called, an action lets the
 * user pick a branch garden from the application's list. The choice sets the fragment's gid and
 * asks the fragment to load that garden's recipes, and reSetTitle renames the bar.
 */
package net.dalravo.mobile.recipe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ChildGardenListData;

/**
 * 食谱: 本园的食谱列表 (GardenRecipeRefeshFragment_); 总园的园长可以切换去看各分园的食谱
 */
@EActivity(R.layout.actionbar_layout)
public class GardenRecipeActivity extends BaseFragmentActivity {

	private GardenRecipeRefeshFragment fragment;
	private boolean mGardenActionShown;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		fragment = (GardenRecipeRefeshFragment) fm.findFragmentById(R.id.content);
		// Checking first keeps a recreated activity from stacking a second fragment on top of the
		// restored one.
		if (fragment == null) {
			fragment = new GardenRecipeRefeshFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("食谱");
	}

	/** 分园列表已在 application 里: 标题栏加上"分园"按钮, 点它选要看的园 */
	public void showChildGardenInfo() {
		// The flag makes repeat calls harmless, so only one garden action is ever added.
		if (mGardenActionShown) {
			return;
		}
		mGardenActionShown = true;
		getMyActionBar().addRightAction(new ActionBar.IntentAction(this, "分园") {
			@Override
			public void performAction(View view) {
				chooseGarden();
			}
		});
	}

	private void chooseGarden() {
		final List<ChildGardenListData.ChildGardenInfo> gardens = application.getChildGardenListData().getGardeninfos();
		String[] names = new String[gardens.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = gardens.get(i).getGname();
		}
		new AlertDialog.Builder(this).setTitle("选择园所").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// gid is set before the load call so that the fragment fetches the chosen garden.
				fragment.gid = gardens.get(which).getGid();
				fragment.getOtherChildGardenRecipe(gardens.get(which).getGname());
			}
		}).show();
	}

	/** 标题改为正在看的园 */
	public void reSetTitle(String title) {
		getMyActionBar().setTitle(title + "食谱");
	}
}
