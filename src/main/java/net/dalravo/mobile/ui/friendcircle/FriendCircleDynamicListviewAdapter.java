/*
 * Shows one post's comments as "name: content" rows, with the name part coloured. The adapter
 * works directly on the list passed in and exposes lookups by position for the commenter id,
 * comment id and post id.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean.CommentInfo;

/**
 * 一条动态下的评论列表: "评论人: 内容"
 */
public class FriendCircleDynamicListviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentInfo> comments;

	public FriendCircleDynamicListviewAdapter(Context context, ArrayList<CommentInfo> comments) {
		this.context = context;
		// Keeps the caller's list, not a copy, so addItem and remove change that list too. Neither
		// calls notifyDataSetChanged, so the caller must do so to refresh the view.
		this.comments = comments;
	}

	public void addItem(CommentInfo commentInfo) {
		comments.add(commentInfo);
	}

	/**
	 * Removes by index, because the argument is a primitive int.
	 */
	public void remove(int position) {
		comments.remove(position);
	}

	/** 评论人的id */
	public int getUId(int position) {
		return comments.get(position).getFrom_UInfo().getUid();
	}

	public int getCommentId(int position) {
		return comments.get(position).getComment_Id();
	}

	/** 这些评论所属动态的id */
	public int getWechatId() {
		// Reads the post id from the first comment, so the list must hold at least one comment; on
		// an empty list get(0) throws IndexOutOfBoundsException.
		return comments.get(0).getWeChat_Id();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids are not stable across removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_circle_comment_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.friend_circle_comment_text);
		CommentInfo comment = comments.get(position);
		String name = comment.getFrom_UInfo() == null ? "" : comment.getFrom_UInfo().getUname();
		SpannableStringBuilder text = new SpannableStringBuilder(name + ": ");
		// The span covers only the name and ": " text. For example, "abc: " is 5 characters, so it
		// spans 0 to 5. EXCLUSIVE_EXCLUSIVE stops it from growing when the content is appended, so
		// the content keeps the default colour.
		text.setSpan(new ForegroundColorSpan(Color.parseColor("#3f7fbf")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.append(comment.getComment_Content());
		textView.setText(text);
		return convertView;
	}
}
