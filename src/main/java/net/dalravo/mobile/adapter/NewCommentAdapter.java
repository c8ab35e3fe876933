/*
 * Shows at most the first three comments of an article. Only getCount is capped; every other
 * method reads straight from the full list.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.bean.NewCommentList;

/**
 * 文章页的评论: 只显示前 3 条, 其余在"更多"里看
 */
public class NewCommentAdapter extends BaseAdapter {

	/**
	 * Example: 5 comments give 3 rows, 2 comments give 2 rows, and an empty list gives none.
	 */
	private static final int MAX_SHOW = 3;
	protected Context context;
	protected List<NewCommentList.DataBean> list;

	public NewCommentAdapter(Context context, List<NewCommentList.DataBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return Math.min(MAX_SHOW, list.size());
	}

	@Override
	public NewCommentList.DataBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The server's comment id serves as the row id instead of the position.
		return list.get(position).getCommentId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_comment, parent, false);
		}
		NewCommentList.DataBean item = list.get(position);
		((TextView) convertView.findViewById(R.id.comment_name)).setText(item.getUserName());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(item.getCreateTime());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(item.getContent());
		return convertView;
	}
}
