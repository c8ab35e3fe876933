/*
 * Shows the settings screen and sends taps on its four views through one click handler: two rows
 * open other activities, while clearing the cache and logging out each first ask for confirmation
 * in an action sheet. The views are found and wired in onViewCreated, so onClick can only fire
 * after that. Both confirmations close any open sheet, then build a one-entry map whose listener
 * does the real work when it is picked. Page-start and page-end analytics events are paired across
 * onResume and onPause under the same page name.
 */
package net.dalravo.mobile.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.garden.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.MySelfFragment;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.ClearDisCache;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.layout_mysetting)
public class MySettingFragment extends BaseFragment implements View.OnClickListener{
	
	private  LinearLayout  mUpdatePwdLayout;
	
	private LinearLayout mClearCacheLayout;
	private static final String UmengPage="我的设置： MySettingFragment";
	
	private LinearLayout mCheckUpdate;
	
	private Button mExitLoginBtn;
	
	private Activity mActivity;
	private Jacksons jacksons = new Jacksons();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	};
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mUpdatePwdLayout = (LinearLayout)view.findViewById(R.id.update_pwd_layout);
		mClearCacheLayout = (LinearLayout) view.findViewById(R.id.clear_cache_layout);
		mCheckUpdate = (LinearLayout) view.findViewById(R.id.check_update_layout);
		mExitLoginBtn = (Button)view.findViewById(R.id.exit_login_btn);
		
		mUpdatePwdLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mExitLoginBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent serves the two navigation cases; the action-sheet cases leave it unused.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.update_pwd_layout:
			i.setClass(getActivity(), UpdatePwdFragmentActivity_.class);
			startActivity(i);
			break;
		case R.id.clear_cache_layout:
			// Any sheet still open is closed first, so only this new one is shown.
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
			View.OnClickListener on = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// The sheet is closed before the cache clear starts, and the cache row itself
					// is handed to ClearDisCache along with the activity.
					new ClearDisCache(getActivity(),mClearCacheLayout).execute();
				}
			};
			map.put("清除缓存", on);
			ActionSheetDialog.startDialog(getActivity(), map, null);
			break;
		case R.id.check_update_layout:
			i.setClass(getActivity(), CheckNewVersionFragmentActivity_.class);
			startActivity(i);
			break;
		case R.id.exit_login_btn:
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> changeMap = new TreeMap<String, View.OnClickListener>();
			View.OnClickListener changeListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// The current upload list is saved while it still holds its entries, and only
					// then replaced with an empty list, so the save never sees the emptied list.
					application.saveUploadList();
					ArrayList<UploadVideoListData.VideoUploadData> uploadList = new ArrayList<UploadVideoListData.VideoUploadData>();
					application.setUploadList(uploadList);
					application.getUploadList();
					// 退出登录，清除共享文件数据
					getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("shareParkUrl", "").commit();
					// The stored URL was written with commit, which returns only after the write
					// completes, so it is already empty when the class response is cleared and
					// exitLogin runs as the last step.
					application.setClassRegResponseBean(null);
					
					MySelfFragment.exitLogin(application, getActivity());
				}
			};
			changeMap.put("退出帐号", changeListener);
			ActionSheetDialog.startDialog(getActivity(), changeMap, null);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity is stored before the superclass attach runs.
		this.mActivity=activity;
		super.onAttach(activity);
	}
}
