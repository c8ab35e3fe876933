/*
 * Shows the comments of one article, fetched with a single GET built from the uid, utype and newid
 * String extras. Gson parses the reply into NewCommentList. Then either the list or the empty text
 * is shown, and on failure the empty text shows an error.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.markupartist.android.widget.ActionBar;

import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.adapter.NewCommentAdapter;
import net.dalravo.mobile.ui.bean.NewCommentList;

/**
 * 文章的全部评论(从文章页的"更多"进入, 返回后文章页刷新评论)
 */
public class HuanChuangCmtActivity extends Activity {

	private ListView mListView;
	private TextView mEmptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huanchuang_cmt_layout);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("全部评论");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_all_comment);
		mEmptyText = (TextView) findViewById(R.id.all_comment_empty);
		// Set before loading, so the caller always gets RESULT_OK however this page is closed.
		setResult(RESULT_OK);
		// getStringExtra returns null for a missing extra or one of another type, and null would
		// be appended as the text "null". Page 1 with PageSize 100 means comments beyond the first
		// 100 are not fetched.
		String url = "http://api.school-app.example/photo.asmx/GetNewCommentList?uId=" + getIntent().getStringExtra("uid")
				+ "&uType=" + getIntent().getStringExtra("utype") + "&newId=" + getIntent().getStringExtra("newid")
				+ "&Page=1&PageSize=100";
		new HttpUtils(15000).send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				final List<NewCommentList.DataBean> list = new Gson().fromJson(info.result, NewCommentList.class).getData();
				mEmptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				mListView.setAdapter(new NewCommentAdapter(HuanChuangCmtActivity.this, list) {
					// Overrides the adapter's count so there is exactly one row per loaded
					// comment.
					@Override
					public int getCount() {
						return list.size();
					}
				});
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// On failure the empty text is reused as the error message.
				mEmptyText.setText("加载失败");
				mEmptyText.setVisibility(View.VISIBLE);
			}
		});
	}
}
