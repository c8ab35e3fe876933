/*
 * A ListView that measures all its rows at full height, so that it fits inside a list row or a
 * ScrollView.
 */
package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView: 在列表行或 ScrollView 里显示全部行
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the largest size a MeasureSpec can hold and AT_MOST, the list measures every row
		// and takes their total height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
