package net.dalravo.mobile.ui.school;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 点一条看详情. 收到的、发出的通知两页也是这个列表, 只是向服务器要的不同 (noticeMethod)
 */
public class ClassNotifyActivity extends Fragment {

	private static final int PAGE_SIZE = 50;

	private final ArrayList<ClassNotifyItem> mNotices = new ArrayList<ClassNotifyItem>();
	private ClassNotifyAdapter mAdapter;
	private View mLoading;
	private TextView mEmpty;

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
		((ListView) view.findViewById(R.id.class_notify_listview)).setAdapter(mAdapter);
		refresh();
	}

	/** 重新取通知 */
	public void refresh() {
		final MyService service = new MyService((MyApplication) getActivity().getApplication());
		new SafeAsyncTask<ArrayList<ClassNotifyItem>>() {
			@Override
			public ArrayList<ClassNotifyItem> call() throws Exception {
				return service.getNotices(noticeMethod(), 1, PAGE_SIZE);
			}

			@Override
			protected void onSuccess(ArrayList<ClassNotifyItem> notices) throws Exception {
				mNotices.clear();
				if (notices != null) {
					mNotices.addAll(notices);
				}
				mAdapter.notifyDataSetChanged();
				mEmpty.setText("暂无通知");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				mEmpty.setText("加载失败");
			}

			@Override
			protected void onFinally() throws RuntimeException {
				if (getView() != null) {
					mLoading.setVisibility(View.GONE);
					mEmpty.setVisibility(mNotices.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		}.execute();
	}
}
