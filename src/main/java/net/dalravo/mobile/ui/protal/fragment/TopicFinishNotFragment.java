/*
 * Pull-to-refresh list of unfinished topics that uses TopicFinishNotAdapter, with an optional tip
 * bar that sends an alert request for the current topic. userType sets the mode: any value other
 * than 2 turns the tip on and editing off, and the bar is visible only when the tip is enabled and
 * userType is 1. Tapping the tip text opens a confirmation dialog. Confirming sends the stored
 * topic id and the application's token through WebServer.AddTeacherAlert, and
 * AddTeacherAlertHandler shows the outcome as a toast.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicFinishNotAdapter;
import net.dalravo.mobile.widget.DialogContactService;

@EFragment(R.layout.view_topic_finish_not_tip)
public class TopicFinishNotFragment extends BasePullToRefreshFragment {

	private final String TAG = "TopicFinishNotFragment";
	@ViewById(R.id.fragment_tip_layout)
	public LinearLayout tip_layout;
	@ViewById(R.id.textView_tip)
	public TextView tip_text;
	TopicFinishNotAdapter adapter;
	private TopicListInfo info;
	/**
	 * Defaults to 2, which matches the default flags: tip hidden and editing allowed.
	 */
	private int userType = 2;
	private boolean isEnableEdit = true;
	private boolean enableTip = false;
	private String mTopicID;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter = new TopicFinishNotAdapter(getActivity());
		adapter.setEnableEdit(isEnableEdit);
		adapter.setTopicListInfo(info);
		setAdapter(adapter);
		// Re-applies the stored flag now that tip_layout is bound; an earlier setEnableTip or
		// setUserType call found tip_layout null and only stored the value.
		setEnableTip(enableTip);

		tip_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogContactService.Builder builder = new DialogContactService.Builder(
						getActivity());
				builder.setTitle("确定要提醒家长吗？");
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Read at click time, so the request uses the token the
								// application holds at that moment together with whatever
								// setTopicID last stored.
								MyApplication application = (MyApplication) getActivity()
										.getApplicationContext();
								String Token = application.getToken();
								AddTeacherAlertHandler handler = new AddTeacherAlertHandler(
										getActivity(), "正在提交提醒", "请稍后……");
								// Progress is shown before the request starts, and the same
								// handler object receives the request's result.
								handler.show();
								WebServer.AddTeacherAlert(Token, mTopicID,
										handler);
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	public class AddTeacherAlertHandler extends NetworkResult {

		public AddTeacherAlertHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}

		@Override
		public void handleMessage(Message msg) {
			// 2: request failed, 4: request succeeded
			if (msg.what == 2) {
				// The reply can arrive after the fragment has left its activity, so the toast is
				// skipped when getActivity() returns null.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "提醒失败", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (msg.what == 4) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "提醒成功", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Runs for every message code, including codes other than 2 and 4, which show no
			// toast.
			super.handleMessage(msg);
		}
	}

	public void setTopicID(String topicid) {
		mTopicID = topicid;
	}

	public void setTopicListInfo(TopicListInfo info) {
		this.info = info;
	}

	public void setEnableEdit(boolean isEnableEdit) {
		this.isEnableEdit = isEnableEdit;
	}

	public void setEnableTip(boolean isEnableTip) {
		this.enableTip = isEnableTip;
		if (tip_layout != null) {
			// Example: setUserType(1) sets enableTip to true and userType to 1, so the bar shows;
			// setUserType(3) also enables the tip, but userType 3 fails this check, so the bar is
			// gone.
			if (enableTip && userType == 1) {
				tip_layout.setVisibility(View.VISIBLE);
			} else {
				tip_layout.setVisibility(View.GONE);
			}
		}
	}

	public void setUserType(int userType) {
		// userType is stored first so that the setEnableTip call below checks the new value.
		this.userType = userType;
		if (userType == 2) {
			this.setEnableTip(false);
			// After onActivityCreated this only changes the field; the adapter keeps the flag it
			// was given.
			this.setEnableEdit(true);
		} else {
			this.setEnableTip(true);
			this.setEnableEdit(false);
		}
	}

	/**
	 * Valid only after onActivityCreated, where adapter is created; the boolean comes straight
	 * from the adapter.
	 */
	public boolean setData(ArrayList<TopicInfo> infos) {
		return adapter.setInfos(infos);
	}

	public boolean addData(ArrayList<TopicInfo> infos) {
		return adapter.addInfos(infos);
	}

}
