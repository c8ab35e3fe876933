/*
 * Lists who has or has not read one notice: the arguments give the notice id and status, a
 * background task fetches the people, and each becomes one row of name, class and position. The
 * empty text is chosen by status, replaced on error, and shown only when no rows were added.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 自己发的一条通知 (参数 noticeid) 的已读 (status 1) 或未读名单: 姓名, 班级, 身份
 */
@EFragment(R.layout.notice_read_list)
public class NoticeReadFragment extends BaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final TextView empty = (TextView) view.findViewById(R.id.notice_read_empty);
		// Rows are plain strings added later by the task callback.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.notice_read_item);
		((ListView) root).setAdapter(adapter);
		final int noticeId = getArguments().getInt("noticeid");
		final int status = getArguments().getInt("status");
		final MyService service = new MyService(application);
		new SafeAsyncTask<ArrayList<ContactUserItem>>() {
			@Override
			public ArrayList<ContactUserItem> call() throws Exception {
				return service.getNoticeReaders(noticeId, status);
			}

			@Override
			protected void onSuccess(ArrayList<ContactUserItem> people) throws Exception {
				for (ContactUserItem person : people) {
					// Row text is the name, two spaces, the class, one space, then the position.
					adapter.add(person.getContactName() + "  " + person.getClassName() + " " + person.getTPos());
				}
				// Status 1 means the read list, so an empty one says no one has read yet; any
				// other status is the unread list.
				empty.setText(status == 1 ? "还没有人阅读" : "都已阅读");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				empty.setText("加载失败");
			}

			@Override
			protected void onFinally() throws RuntimeException {
				hide(false);
				empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}
}
