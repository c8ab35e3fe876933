/*
 * Runs a private message screen in two modes, set by the data argument. In conversation mode the
 * other party's id and name come from data, the thread is fetched into mMessages, and each send
 * goes to that party and then reloads the thread. In compose mode the receivers are chosen in a
 * picker started for a result and kept in mReceivers until send. In either mode a successful
 * SendPMS saves one local copy per receiver, sets isChatRefresh and sets an activity result.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.protal.NoticeReceiverSelecterActivity;
import net.dalravo.mobile.ui.protal.NoticeReceiverSelecterActivity_;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 私信. 参数里有 data (MessageData) 时是与一个联系人的对话: 显示与对方的往来私信 (GetPMSList), 发给对方;
 * 没有时是写新消息: "选择"按通讯录选收件人 (NoticeReceiverSelecterActivity), 收件人显示在 from_user.
 * 发出的私信 (SendPMS) 记进本地的消息列表. 视图与 application、serviceProvider 由 SendMessageFragment_ 填入
 */
public class SendMessageFragment extends Fragment {

	private static final String TAG = "SendMessageFragment";

	/** 当前对话的对方 (资料页按它取资料) */
	public static String MESSAGERID;

	/** 从推送的消息打开: 返回时回到主界面 */
	public boolean from_msg;

	/** 发过私信, 消息页需刷新 */
	public boolean isChatRefresh;

	/**
	 * Supplies the logged-in user id used by every request and by the local copies.
	 */
	MyApplication application;
	MyServiceProvider serviceProvider;

	Button sendBtn;
	LinearLayout fromUserLayout;
	Button selectUser;
	EditText content;
	RelativeLayout fromUserReLayout;
	View line;
	TextView fromUser;
	TextView fromUserSingle;

	private ListView mMessageList;
	private ArrayAdapter<NewPMSData.NewPMS> mMessageAdapter;
	/**
	 * Backs the list adapter; loadConversation swaps its contents and then notifies the adapter.
	 */
	private final ArrayList<NewPMSData.NewPMS> mMessages = new ArrayList<NewPMSData.NewPMS>();
	/**
	 * Receivers chosen in compose mode, sent to the picker as select_data each time it opens.
	 */
	private ArrayList<ItemData> mReceivers = new ArrayList<ItemData>();
	/**
	 * Null in compose mode; its presence selects conversation mode throughout the class.
	 */
	private MessageData data;
	private ChatDatabaseHlper chatDatabaseHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.send_message_fragment, container, false);
		mMessageList = (ListView) view.findViewById(R.id.send_message_list);
		return view;
	}

	void afterViews() {
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
		// The arguments may be missing entirely, which also means compose mode.
		data = getArguments() == null ? null : (MessageData) getArguments().getSerializable("data");
		mMessageAdapter = new ArrayAdapter<NewPMSData.NewPMS>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, mMessages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base class fills text1 from toString first; both lines are then overwritten
				// with sender plus time and the message body.
				View view = super.getView(position, convertView, parent);
				NewPMSData.NewPMS message = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(message.getSendName() + "  " + message.getSendTime());
				((TextView) view.findViewById(android.R.id.text2)).setText(message.getContent());
				return view;
			}
		};
		mMessageList.setAdapter(mMessageAdapter);
		if (data != null) {
			// Conversation mode hides the receiver row and shows a fixed title instead.
			fromUserReLayout.setVisibility(View.GONE);
			fromUserSingle.setVisibility(View.VISIBLE);
			fromUserSingle.setText("与 " + otherName() + " 的对话");
			// Static, so it keeps the last opened conversation's party even after this fragment is
			// gone.
			MESSAGERID = otherId();
			loadConversation();
		} else {
			selectUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NoticeReceiverSelecterActivity_.class);
					intent.putParcelableArrayListExtra("select_data", mReceivers);
					startActivityForResult(intent, NoticeReceiverSelecterActivity.Req_Notice_Code);
				}
			});
		}
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/** 对方的职位 (资料页用): 对话记着的, 或从通讯录打开时带来的 (家长一栏为家长) */
	public String getJob() {
		// Missing arguments are treated as an empty bundle.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		if (data != null && !TextUtils.isEmpty(data.getJobName())) {
			return data.getJobName();
		}
		// Only the presence of key_is_parent matters, not its value; without it key_t_pos is used,
		// or an empty string.
		return args.containsKey("key_is_parent") ? "家长" : args.getString("key_t_pos", "");
	}

	/** 有新私信 (推送): 重新读对话 */
	public void setRefresh(boolean refresh) {
		// Compose mode has no thread to reload, so the call does nothing there.
		if (refresh && data != null) {
			loadConversation();
		}
	}

	private String myId() {
		// Built as a string so it compares with the string ids in data.
		return application.getLoginUser().getLoginInfo().getUserid() + "";
	}

	private String otherId() {
		// Whichever side is not the user: with user 7, sender 7 and receiver 12 the other is 12;
		// if the user is the receiver, the sender is returned.
		return myId().equals(data.getSendID()) ? data.getReceiverID() : data.getSendID();
	}

	private String otherName() {
		return myId().equals(data.getSendID()) ? data.getReceiverName() : data.getSendName();
	}

	/** 与对方的往来私信, 从早到晚 */
	private void loadConversation() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", myId());
		params.addBodyParameter("otherid", otherId());
		new HttpUtils().send(HttpMethod.POST, Constants.Http.URL_BASE + "GetPMSList", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					JsonObject reply = new Gson().fromJson(info.result, JsonObject.class);
					// A non-zero ErrorCode leaves the shown messages untouched.
					if (reply.get("ErrorCode").getAsInt() == 0) {
						ArrayList<NewPMSData.NewPMS> messages = new Gson().fromJson(reply.get("data"),
								new TypeToken<ArrayList<NewPMSData.NewPMS>>() {
								}.getType());
						// The list is replaced, not appended to, so reloading never duplicates
						// rows.
						mMessages.clear();
						mMessages.addAll(messages);
						mMessageAdapter.notifyDataSetChanged();
					}
				} catch (RuntimeException e) {
					// Malformed JSON or a missing ErrorCode surfaces as a runtime exception and is
					// only logged.
					LogHelper.e(TAG, "GetPMSList: " + e);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				LogHelper.e(TAG, "GetPMSList: " + msg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a confirmed pick changes the receivers; a cancelled picker keeps the previous ones.
		if (requestCode == NoticeReceiverSelecterActivity.Req_Notice_Code && resultCode == Activity.RESULT_OK && intent != null) {
			ArrayList<ItemData> receivers = intent.getParcelableArrayListExtra("datas");
			mReceivers = receivers == null ? new ArrayList<ItemData>() : receivers;
			StringBuilder names = new StringBuilder();
			for (ItemData item : mReceivers) {
				// Titles are joined by a full-width comma; an empty pick clears the label.
				names.append(names.length() > 0 ? "，" : "").append(item.getTitle());
			}
			fromUser.setText(names);
		}
	}

	private void send() {
		// Trimmed, so whitespace alone counts as empty.
		final String text = content.getText().toString().trim();
		final List<ItemData> to = new ArrayList<ItemData>();
		// In conversation mode the single receiver is rebuilt from data, carrying its position for
		// the local copy.
		if (data != null) {
			ItemData other = new ItemData();
			other.setId(otherId());
			other.setTitle(otherName());
			other.setTPos(getJob());
			to.add(other);
		} else {
			to.addAll(mReceivers);
		}
		// Receivers are checked before the text, so with neither the user sees the receiver
		// prompt.
		if (to.isEmpty()) {
			ToastFactory.showToast(getActivity(), "请选择收件人");
			return;
		}
		if (TextUtils.isEmpty(text)) {
			ToastFactory.showToast(getActivity(), "请输入内容");
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (ItemData item : to) {
			// Receiver ids joined by plain commas, e.g. 12,30.
			ids.append(ids.length() > 0 ? "," : "").append(item.getId());
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("sendid", myId());
		params.addBodyParameter("receiverids", ids.toString());
		params.addBodyParameter("content", text);
		new HttpUtils().send(HttpMethod.POST, Constants.Http.URL_BASE + "SendPMS", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				ResultData result = null;
				try {
					result = new Gson().fromJson(info.result, ResultData.class);
				} catch (RuntimeException e) {
					LogHelper.e(TAG, "SendPMS: " + e);
				}
				// An unparsable body and a false result both count as failure, and nothing is
				// saved locally.
				if (result == null || !result.getCommonreturn().isBoolvalue()) {
					ToastFactory.showToast(getActivity(), "发送失败");
					return;
				}
				// Local copies are written only after the server accepted the message, one per
				// receiver.
				for (ItemData item : to) {
					saveSent(item, text);
				}
				isChatRefresh = true;
				// 从通讯录打开时, 通讯录把它转给消息页
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("is_chat_refresh", true));
				}
				// Cleared only on success, so a failed send keeps the typed text.
				content.setText("");
				if (data != null) {
					loadConversation();
				} else {
					ToastFactory.showToast(getActivity(), "发送成功");
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastFactory.showToast(getActivity(), "发送失败");
			}
		});
	}

	/** 发出的一条存进本地库, 带着收件人的职位 */
	private void saveSent(ItemData other, String text) {
		MessageData message = new MessageData();
		// Receiver id then user id, concatenated: receiver 12 and user 7 give 127.
		message.setParentId(other.getId() + myId());
		message.setSendID(myId());
		message.setSendName(application.getLoginUser().getLoginInfo().getCname());
		message.setReceiverID(other.getId());
		message.setReceiverName(other.getTitle());
		message.setJobName(other.getTPos());
		message.setContent(text);
		message.setSendTime(Constance.DateFormat1.format(new Date()));
		try {
			// A database failure is only logged; the sent message and the refresh flags are
			// unaffected.
			serviceProvider.getMyService(application).saveMessageToBase(message, false, chatDatabaseHelper,
					application.getLoginUser().getLoginInfo().getUserid());
		} catch (SQLException e) {
			LogHelper.e(TAG, "saveSent: " + e);
		}
	}
}
