/*
 * Lists the user's conversations from ChatData rows. A tap clears the row's unread state in the
 * local database and opens the message screen with a MessageData describing the other party. The
 * caller supplies the list and the database helper. The adapter changes the tapped ChatData in
 * place and then redraws.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 消息页的对话列表: 对方头像、名字、最后一条与时间、未读数; 点一行清零未读数并打开与对方的对话
 */
public class MessageChatAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<ChatData> chats;
	private final ChatDatabaseHlper helper;
	private final int userid;

	public MessageChatAdapter(Activity activity, ArrayList<ChatData> chats, ChatDatabaseHlper helper, int userid) {
		this.activity = activity;
		this.chats = chats;
		this.helper = helper;
		this.userid = userid;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView still assume a non-null list.
		return chats == null ? 0 : chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field and the click listener are rebound below; nothing from
		// the previous row survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.message_chat_item, parent, false);
		}
		final ChatData chat = chats.get(position);
		ImageLoader.getInstance().displayImage(chat.getLogo(), (ImageView) convertView.findViewById(R.id.chat_avatar),
				ImageViewOptions.getRoundPersonPicOptions());
		((TextView) convertView.findViewById(R.id.chat_name)).setText(chat.getName());
		((TextView) convertView.findViewById(R.id.chat_content)).setText(chat.getContent());
		((TextView) convertView.findViewById(R.id.chat_time)).setText(chat.getTime());
		TextView count = (TextView) convertView.findViewById(R.id.chat_count);
		count.setText(chat.getCount() + "");
		// Example: a count of 3 shows "3", and a count of 0 hides the badge.
		count.setVisibility(chat.getCount() > 0 ? View.VISIBLE : View.GONE);
		// The listener captures this row's ChatData, which is why it is replaced on every bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChat(chat);
			}
		});
		return convertView;
	}

	private void openChat(ChatData chat) {
		// The read state is set before the database update. If the update throws, the error is
		// only logged and the row still shows as read in memory.
		chat.setCount(0);
		chat.setWarm(false);
		try {
			helper.getChatDataDao().update(chat);
		} catch (SQLException e) {
			LogHelper.e("MessageChatAdapter", "update: " + e);
		}
		// Redrawing now removes the badge before the conversation screen opens.
		notifyDataSetChanged();
		MessageData data = new MessageData();
		// The other party goes in as sender and this user as receiver, the same roles a received
		// message has when it is stored.
		data.setSendID(chat.getContactId());
		data.setSendName(chat.getName());
		data.setReceiverID(userid + "");
		data.setLogo(chat.getLogo());
		data.setJobName(chat.getJobName());
		// parentId is built as in MyService.saveChatRecordToBase (contact id, then user id), so it
		// matches the parentId stored with received messages.
		data.setParentId(chat.getContactId() + userid);
		Intent intent = new Intent(activity, SendMessageFragmentActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
