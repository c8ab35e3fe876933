/*
 * Supplies a single disabled list row holding a centred grey placeholder text, for use in place of
 * a timeline adapter when there is nothing to show.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 没有动态时列表里显示的一行提示
 */
public class TimelineAdaptorNoData extends BaseAdapter {
	private Context context;

	public TimelineAdaptorNoData(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled, so the placeholder row ignores taps and shows no selection.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(context);
		// 40 dp in pixels: at density 2.0 this is 80 px above and below the text.
		int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xff999999);
		textView.setText("暂无动态");
		// AbsListView.LayoutParams are the params a ListView uses for its rows.
		textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return textView;
	}
}
