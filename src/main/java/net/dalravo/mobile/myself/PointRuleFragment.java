/*
 * Lists the point rules fetched from the server's GetPointRuleList call. onViewCreated puts an
 * adapter over mRules on the root list view and starts the request. A successful reply replaces
 * mRules, refreshes the adapter and hides the loading state. An empty body, a reply without data,
 * a non-zero ErrorCode or a network failure shows an error text instead. The root view must be a
 * ListView, since the code casts it to one.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * 积分规则: 服务器给出的每条规则 (操作, 分值, 说明)
 */
@EFragment(R.layout.point_rule)
public class PointRuleFragment extends BaseFragment {

	/**
	 * Backing list for RuleAdapter. It is final, so the adapter and the callback always see the
	 * same list, which is updated in place.
	 */
	private final List<PointRuleData.PointRule> mRules = new ArrayList<PointRuleData.PointRule>();
	private TextView mErrorText;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mErrorText = (TextView) view.findViewById(R.id.point_rule_error);
		((ListView) root).setAdapter(new RuleAdapter());
		getPointRuleList();
	}

	private void getPointRuleList() {
		new HttpUtils().send(HttpMethod.POST, Constants.Http.URL_BASE + "GetPointRuleList", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body skips parsing and falls into the error branch below.
				PointRuleData data = TextUtils.isEmpty(responseInfo.result) ? null : new Gson().fromJson(responseInfo.result, PointRuleData.class);
				if (data == null || data.ErrorCode != 0 || data.data == null) {
					showError("加载失败");
					return;
				}
				// Clearing before adding means a repeated load replaces the rules instead of
				// appending to them.
				mRules.clear();
				mRules.addAll(data.data);
				((BaseAdapter) ((ListView) root).getAdapter()).notifyDataSetChanged();
				hide(false);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showError("请求失败");
			}
		});
	}

	private void showError(String text) {
		// The progress bar is hidden here directly, because hide is not called on the error paths.
		progressBar.setVisibility(View.GONE);
		mErrorText.setText(text);
		mErrorText.setVisibility(View.VISIBLE);
	}

	private class RuleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRules.size();
		}

		@Override
		public PointRuleData.PointRule getItem(int position) {
			return mRules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_rule_item, parent, false);
			}
			// Rows are reused through convertView, and all three texts are reset on every bind.
			// The point value gets a plus sign, so 5 is shown as +5.
			PointRuleData.PointRule rule = getItem(position);
			((TextView) convertView.findViewById(R.id.point_rule_name)).setText(rule.name);
			((TextView) convertView.findViewById(R.id.point_rule_remark)).setText(rule.remark);
			((TextView) convertView.findViewById(R.id.point_rule_point)).setText("+" + rule.point);
			return convertView;
		}
	}
}
