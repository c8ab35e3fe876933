package net.dalravo.mobile.ui.school;

import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ClassNotifyData.ClassNotifyItem;

/**
 * 一条通知的详情 (key_serializable): 标题, 班级与发布人, 时间, 全文
 */
@EActivity(R.layout.class_notify_detail)
public class ClassNotifyDetailActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("通知详情");
		ClassNotifyItem item = (ClassNotifyItem) getIntent().getSerializableExtra("key_serializable");
		if (item != null) {
			((TextView) findViewById(R.id.class_notify_detail_title)).setText(item.getTitle());
			((TextView) findViewById(R.id.class_notify_detail_from)).setText(item.getClassName() + " " + item.getSendName()
					+ "  " + item.getDateTime());
			((TextView) findViewById(R.id.class_notify_detail_content)).setText(item.getContent());
		}
	}
}
