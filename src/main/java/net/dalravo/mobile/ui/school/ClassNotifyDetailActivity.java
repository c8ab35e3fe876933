/*
 * Shows one notice's details. afterViews shows the item passed in the intent at once, then fetches
 * the full detail by its id on a SafeAsyncTask and shows that over it. show fills the title, class
 * with sender and time, content, sign and images. For items whose sender is the user, it also
 * shows read and unread counts, each opening NoticeReadActivity_ with a status and the notice id.
 * Without the intent extra, only the title bar is set.
 */
package net.dalravo.mobile.ui.school;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ClassNotifyData.ClassNotifyItem;
import net.dalravo.mobile.ui.protal.NoticeReadActivity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;

/**
 * 一条通知的详情 (key_serializable): 标题, 班级与发布人, 时间, 全文, 图片, 签名.
 * 打开时向服务器取详情 (收件人打开即为已读); 发布人还看到已读、未读人数, 点开是名单 (NoticeReadActivity)
 */
@EActivity(R.layout.class_notify_detail)
public class ClassNotifyDetailActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("通知详情");
		// Item from the list screen; shown first so the page is not blank while the detail request
		// runs.
		final ClassNotifyItem item = (ClassNotifyItem) getIntent().getSerializableExtra("key_serializable");
		if (item == null) {
			return;
		}
		show(item);
		final MyService service = new MyService(application);
		new SafeAsyncTask<ClassNotifyItem>() {
			@Override
			public ClassNotifyItem call() throws Exception {
				// Runs on a background thread; only the id of the passed item is used.
				return service.getNoticeDetail(item.getId());
			}

			@Override
			protected void onSuccess(ClassNotifyItem detail) throws Exception {
				show(detail);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// On failure the list item's data stays on screen.
				ToastUtil.showMessage(ClassNotifyDetailActivity.this, "加载失败");
			}
		}.execute();
	}

	/**
	 * Called twice (list item, then detail), and it re-sets every field from item, so the second
	 * call replaces all values from the first.
	 */
	private void show(final ClassNotifyItem item) {
		((TextView) findViewById(R.id.class_notify_detail_title)).setText(item.getTitle());
		((TextView) findViewById(R.id.class_notify_detail_from)).setText(item.getClassName() + " " + item.getSendName()
				+ "  " + item.getDateTime());
		((TextView) findViewById(R.id.class_notify_detail_content)).setText(item.getContent());
		((TextView) findViewById(R.id.class_notify_detail_sign)).setText(item.getSign());
		LinearLayout images = (LinearLayout) findViewById(R.id.class_notify_detail_images);
		// Clears images from an earlier call so they do not pile up.
		images.removeAllViews();
		if (item.getImages() != null) {
			// One full-width view per URL, with height following the image through
			// adjustViewBounds; ImageLoader fills it asynchronously.
			for (String url : item.getImages()) {
				ImageView image = new ImageView(this);
				image.setAdjustViewBounds(true);
				images.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageLoader.getInstance().displayImage(url, image, ImageViewOptions.getSamplePicOptions());
			}
		}
		// Counts and click handlers are set for every item, but the block is visible only when
		// item.isSender() is true.
		findViewById(R.id.class_notify_detail_readers).setVisibility(item.isSender() ? View.VISIBLE : View.GONE);
		TextView read = (TextView) findViewById(R.id.class_notify_detail_read);
		TextView unread = (TextView) findViewById(R.id.class_notify_detail_unread);
		read.setText("已读 " + item.getReadCount() + " 人");
		unread.setText("未读 " + item.getUnreadCount() + " 人");
		// Status 1 opens the read list, 0 the unread list.
		read.setOnClickListener(new ReadersClick(item.getId(), 1));
		unread.setOnClickListener(new ReadersClick(item.getId(), 0));
	}

	/** 打开已读 (1) 或未读 (0) 名单 */
	private class ReadersClick implements View.OnClickListener {
		/**
		 * Fixed per show call, so each handler points at the id of the item shown when it was
		 * created.
		 */
		private final int noticeId;
		private final int status;

		ReadersClick(int noticeId, int status) {
			this.noticeId = noticeId;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			// Passes status and notice id as int extras.
			Intent intent = new Intent(ClassNotifyDetailActivity.this, NoticeReadActivity_.class);
			intent.putExtra("status", status);
			intent.putExtra("noticeid", noticeId);
			startActivity(intent);
		}
	}
}
