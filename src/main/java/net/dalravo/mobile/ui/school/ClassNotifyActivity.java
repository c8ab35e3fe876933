/*
 * Shows a paged list of notices inside a Fragment. onViewCreated binds the list to the shared
 * mNotices through the adapter and loads page 1. Scrolling to the last row loads the next page.
 * load runs the request on a SafeAsyncTask, and on the UI thread it either replaces mNotices (page
 * 1) or appends to it, then records the page and whether more can follow. onFinally hides the
 * spinner and shows the empty text only when nothing is listed. mFetching and mLastPage gate the
 * scroll trigger, and subclasses change only the server method via noticeMethod.
 */
package net.dalravo.mobile.ui.school;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.ClassNotifyAdapter;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.ui.bean.ClassNotifyData.ClassNotifyItem;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 班级通知 (园长的通知页第一个标签; 虽叫 Activity, 是一个 Fragment): 本园各班发的通知,
 * 点一条看详情, 滑到末尾取下一页. 收到的、发出的通知两页也是这个列表, 只是向服务器要的不同 (noticeMethod)
 */
public class ClassNotifyActivity extends Fragment {

	/**
	 * A page shorter than this marks the last one; e.g. 50 requested and 37 returned sets
	 * mLastPage to true, and scrolling stops fetching.
	 */
	private static final int PAGE_SIZE = 50;

	/**
	 * Shared with the adapter by reference, so it is changed in place and never reassigned.
	 */
	private final ArrayList<ClassNotifyItem> mNotices = new ArrayList<ClassNotifyItem>();
	private ClassNotifyAdapter mAdapter;
	private View mLoading;
	private TextView mEmpty;
	/**
	 * Last page loaded successfully; it changes only in onSuccess, so after a failed request the
	 * next scroll asks for the same page again.
	 */
	private int mPage = 1;
	/**
	 * True while a request is outstanding: set before the task starts and cleared in onFinally
	 * whether it succeeded or failed.
	 */
	private boolean mFetching;
	private boolean mLastPage;

	/** 取这一页通知的接口 */
	protected String noticeMethod() {
		return "GetClassNoticeList";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.class_notify_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLoading = view.findViewById(R.id.class_notify_loading);
		mEmpty = (TextView) view.findViewById(R.id.class_notify_empty);
		mAdapter = new ClassNotifyAdapter(getActivity(), mNotices);
		ListView list = (ListView) view.findViewById(R.id.class_notify_listview);
		list.setAdapter(mAdapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 到了列表末尾: 取下一页, 直到一页不满
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mFetching && !mLastPage) {
					load(mPage + 1);
				}
			}
		});
		// Loads page 1 on creation; refresh() can be called later to reload from the start.
		refresh();
	}

	/** 重新取通知 */
	public void refresh() {
		load(1);
	}

	private void load(final int page) {
		mFetching = true;
		// Built on the UI thread because call() below runs on a background thread.
		final MyService service = new MyService((MyApplication) getActivity().getApplication());
		new SafeAsyncTask<ArrayList<ClassNotifyItem>>() {
			@Override
			public ArrayList<ClassNotifyItem> call() throws Exception {
				return service.getNotices(noticeMethod(), page, PAGE_SIZE);
			}

			@Override
			protected void onSuccess(ArrayList<ClassNotifyItem> notices) throws Exception {
				// Page 1 replaces the list (a refresh); later pages append.
				if (page == 1) {
					mNotices.clear();
				}
				if (notices != null) {
					mNotices.addAll(notices);
				}
				mPage = page;
				// A null result also counts as the last page.
				mLastPage = notices == null || notices.size() < PAGE_SIZE;
				mAdapter.notifyDataSetChanged();
				// This text is seen only if the list is empty, since onFinally decides the empty
				// view's visibility.
				mEmpty.setText("暂无通知");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				mEmpty.setText("加载失败");
			}

			@Override
			protected void onFinally() throws RuntimeException {
				mFetching = false;
				// The fragment's view may be gone by the time the request returns; views are
				// touched only while it still exists.
				if (getView() != null) {
					mLoading.setVisibility(View.GONE);
					mEmpty.setVisibility(mNotices.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		}.execute();
	}
}
