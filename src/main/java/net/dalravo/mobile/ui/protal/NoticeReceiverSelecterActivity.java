/*
 * Lets the user pick notice recipients. startActivity passes the current selection under
 * "select_data" to NoticeReceiverSelecterFragment_. The confirm action returns the fragment's
 * selected items as "datas" and its tag as "tag" with RESULT_OK, which the caller gets under
 * Req_Notice_Code.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.protal.fragment.NoticeReceiverSelecterFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class NoticeReceiverSelecterActivity extends BaseFragmentActivity {

	/**
	 * Request code the caller's onActivityResult must match to read this screen's result.
	 */
	public static final int Req_Notice_Code = 10004;

	public static void startActivity(Activity context, ArrayList<ItemData> mSelectedItems) {
		// Starts the generated NoticeReceiverSelecterActivity_ subclass produced for @EActivity,
		// not this class itself.
		Intent intent = new Intent(context, NoticeReceiverSelecterActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("select_data", mSelectedItems);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, Req_Notice_Code);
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
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new NoticeReceiverSelecterFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			// After recreation the restored fragment is reused, so the confirm action reads the
			// live selection instead of a null field.
			fragment_ = (NoticeReceiverSelecterFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
	
		getMyActionBar().setTitle("发布范围");
		getMyActionBar().addAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "确认") {
			
			@Override
			public void performAction(View view) {
				// The selection is read at tap time, so it includes every change made in the
				// fragment up to confirm.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("datas",
						NoticeReceiverSelecterActivity.this.fragment_.getSelectedItems());
				intent.putExtra("tag", NoticeReceiverSelecterActivity.this.fragment_.tag);
				NoticeReceiverSelecterActivity.this.setResult(RESULT_OK, intent);
				NoticeReceiverSelecterActivity.this.finish();
				
			}
		});

	}

	private static final String UmengPage = "接收通知收件人列表： NoticeReceiverSelecterActivity";
	private NoticeReceiverSelecterFragment_ fragment_;
	private String TAG = "NoticeReceiverSelecterActivity "; // 日志标识
}
