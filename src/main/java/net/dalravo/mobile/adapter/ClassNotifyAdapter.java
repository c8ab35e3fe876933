/*
 * Binds a list of class notification items to rows that show the sender's avatar, class name,
 * sender name, time and content, and opens a detail screen when a row is tapped. The constructor
 * keeps the caller's list (not a copy) and builds one set of image options that every row shares.
 * getView reuses a recycled row through its HoldView tag, refreshes the holder's views through
 * initView, then fills them from the item at that position. Tapping a row passes the whole item,
 * serialized in a Bundle, to ClassNotifyDetailActivity_.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.bean.ClassNotifyData.ClassNotifyItem;
import net.dalravo.mobile.ui.school.ClassNotifyDetailActivity_;

public class ClassNotifyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	
	private ArrayList<ClassNotifyItem> classNotifyList = new ArrayList<ClassNotifyItem>();

	public ClassNotifyAdapter(Context context,
			ArrayList<ClassNotifyItem> classNotifyList) {

		inflater = LayoutInflater.from(context);
		this.context = context;
		
		// The given list replaces the empty default, so later changes to the caller's list show up
		// after notifyDataSetChanged; passing null makes getCount throw.
		this.classNotifyList = classNotifyList;
		// Stub images, empty URIs and failed loads all show the same default avatar; images are
		// cached in memory and on disc and fade in over 200 ms.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
	}

	@Override
	public int getCount() {
		return classNotifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return classNotifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// A new row gets a fresh holder stored as its tag, so that a recycled row can hand it back
		// in the else branch.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.list_item_class_notify, null);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// This runs for new and recycled rows alike, so the holder's fields are looked up again
		// from the current row on every call.
		initView(holdView, convertView);
		
		final ClassNotifyItem classNotifyItem = classNotifyList.get(position);
		ImageLoader.getInstance().displayImage(
				classNotifyItem.getSendLogo(), holdView.notifySendAvatar,
				options);

		holdView.notifyClass.setText(classNotifyItem.getClassName());
		holdView.notifySendName.setText(classNotifyItem.getSendName());
		holdView.notifySendTime.setText(classNotifyItem.getDateTime());
		holdView.notifyContnet.setText(classNotifyItem.getContent());
		
		// A new listener is attached on each bind, so a recycled row opens the item it now shows,
		// which is captured by the final local above.
		holdView.notifyItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ClassNotifyDetailActivity_.class);
				Bundle bundle = new Bundle();
				// The item travels under the key "key_serializable"; putSerializable requires
				// ClassNotifyItem to be Serializable.
				bundle.putSerializable("key_serializable", classNotifyItem);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class HoldView {
		
		private ImageView notifySendAvatar;
		private TextView notifyClass;
		private TextView notifySendName;
		private TextView notifySendTime;
		private TextView notifyContnet;
		private LinearLayout notifyItemLayout;
	}
	private DisplayImageOptions options;
	
	private void initView(HoldView holdView, View convertView) {

		holdView.notifySendAvatar = (ImageView) convertView
				.findViewById(R.id.class_notify_avatar);
		holdView.notifyClass = (TextView) convertView
				.findViewById(R.id.notify_class_name);
		holdView.notifySendName = (TextView) convertView
				.findViewById(R.id.class_notify_send_name);
		holdView.notifySendTime = (TextView) convertView
				.findViewById(R.id.class_notify_sendtime);
		holdView.notifyContnet = (TextView) convertView
				.findViewById(R.id.class_notify_content);
		holdView.notifyItemLayout = (LinearLayout) convertView
				.findViewById(R.id.page_content_item);
	}

}
