/*
 * Single-choice picker for a teacher's notice scope: it is started for a result with request code
 * 10014, checks the index passed in SELECT, and returns the tapped index, 0 to 2, in the same
 * extra.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * 老师发通知的发布范围: 本班家长和老师 (0), 本班家长 (1), 本班老师 (2); 选中后以 SELECT 返回
 */
public class NoticeReceiverSelecterByTeacherActivity extends BaseFragmentActivity {

	public static final int Req_Notice_Code = 10014;

	private static final String[] SCOPES = { "本班家长和老师", "本班家长", "本班老师" };

	public static void startActivity(Activity context, int currentSelect) {
		Intent intent = new Intent(context, NoticeReceiverSelecterByTeacherActivity.class);
		intent.putExtra("SELECT", currentSelect);
		context.startActivityForResult(intent, Req_Notice_Code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// afterViews looks up R.id.content and the action bar, so the layout must be set before it
		// is called.
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("发布范围");
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, SCOPES));
		// Without a SELECT extra, index 0 is checked.
		list.setItemChecked(getIntent().getIntExtra("SELECT", 0), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaving by back sets no result, so the caller gets RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().putExtra("SELECT", position));
				finish();
			}
		});
		((FrameLayout) findViewById(R.id.content)).addView(list);
	}
}
