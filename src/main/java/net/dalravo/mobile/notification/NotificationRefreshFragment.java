/*
 * Shows the logged-in user's notifications in a pull-to-refresh list. refresh posts the user id to
 * GetNotificationList; it runs once when the view is created and again on each pull. Every reply
 * path ends in onLoaded, which stops the refresh indicator, stamps the update time, hides the
 * loading state and shows an empty-state text when one is given. A good reply replaces
 * mNotifications completely. A failed request keeps the current list and shows an error text only
 * if that list is empty.
 */
package net.dalravo.mobile.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.Util;

/**
 * 通知: 当前帐号收到的通知, 下拉刷新
 */
@EFragment(R.layout.notification_refresh)
public class NotificationRefreshFragment extends BaseFragment {

	/**
	 * Data behind NotificationAdapter. refresh replaces its contents in place, so the adapter
	 * keeps pointing at the same list.
	 */
	private final List<NotificationData.Notification> mNotifications = new ArrayList<NotificationData.Notification>();
	private PullToRefreshListView mRefreshView;
	private NotificationAdapter mAdapter;
	private TextView mEmptyText;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout's root view is the pull-to-refresh list itself.
		mRefreshView = (PullToRefreshListView) root;
		mEmptyText = (TextView) view.findViewById(R.id.notification_empty);
		mAdapter = new NotificationAdapter();
		mRefreshView.setAdapter(mAdapter);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		refresh();
	}

	/** 重新取通知列表 */
	public void refresh() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", String.valueOf(application.getLoginUser().getLoginInfo().getUserid()));
		new HttpUtils().send(HttpMethod.POST, Constants.Http.URL_BASE + "GetNotificationList", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body, a reply without data or a non-zero ErrorCode counts as failure:
				// the current list is left unchanged and the error text is shown over it.
				NotificationData data = TextUtils.isEmpty(responseInfo.result) ? null : new Gson().fromJson(responseInfo.result, NotificationData.class);
				if (data == null || data.ErrorCode != 0 || data.data == null) {
					onLoaded("加载失败");
					return;
				}
				mNotifications.clear();
				mNotifications.addAll(data.data);
				mAdapter.notifyDataSetChanged();
				// Passing null hides the empty text; an empty list instead shows the
				// no-notifications text.
				onLoaded(mNotifications.isEmpty() ? "暂无通知" : null);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastFactory.showToast(getActivity(), "请求失败");
				// If rows are already shown, a failed refresh only shows a toast and keeps them;
				// if there are none, the error text appears.
				onLoaded(mNotifications.isEmpty() ? "加载失败" : null);
			}
		});
	}

	/** 一次请求结束: 收起刷新和加载圈; emptyText 不为 null 时显示它代替列表 */
	private void onLoaded(String emptyText) {
		// onRefreshComplete is called only while a pull-refresh is in progress.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		// The label records when the last request finished, whether it succeeded or failed, as
		// month, day, hour and minute.
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
		hide(false);
		mEmptyText.setText(emptyText);
		mEmptyText.setVisibility(emptyText == null ? View.GONE : View.VISIBLE);
	}

	private class NotificationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNotifications.size();
		}

		@Override
		public NotificationData.Notification getItem(int position) {
			return mNotifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse convertView, and all three texts are set on every bind so no stale values
			// remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
			}
			NotificationData.Notification notification = getItem(position);
			((TextView) convertView.findViewById(R.id.notification_title)).setText(notification.title);
			((TextView) convertView.findViewById(R.id.notification_time)).setText(notification.time);
			((TextView) convertView.findViewById(R.id.notification_content)).setText(notification.content);
			return convertView;
		}
	}
}
