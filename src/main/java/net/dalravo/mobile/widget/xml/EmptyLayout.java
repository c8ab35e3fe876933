/*
 * An overlay for list screens that shows a spinner while loading, a message for an error or for no
 * data, or nothing. Taps reach the caller only in the error state, as a retry.
 */
package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 空白/出错/加载中 提示层
 */
public class EmptyLayout extends LinearLayout {

	/**
	 * Only these four values are used; any other value shows the layout with the text visible and
	 * unchanged.
	 */
	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private final ProgressBar mProgress;
	private final TextView mText;
	private View.OnClickListener mListener;
	/**
	 * Starts in the hidden state, and the constructor applies it to the views.
	 */
	private int mErrorType = HIDE_LAYOUT;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mText = new TextView(context);
		mText.setTextColor(0xFF666666);
		mText.setGravity(Gravity.CENTER);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading or showing no data are ignored, so a retry can only start
				// from the error state.
				if (mErrorType == NETWORK_ERROR && mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		setErrorType(HIDE_LAYOUT);
	}

	public void setErrorType(int type) {
		mErrorType = type;
		// Hiding removes the whole overlay from layout, not just its children.
		setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
		mProgress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
		// The spinner and the text are never both visible: loading shows only the spinner, and
		// every other shown state shows only the text.
		mText.setVisibility(type == NETWORK_LOADING ? GONE : VISIBLE);
		if (type == NETWORK_ERROR) {
			mText.setText("网络异常，点击重试");
		} else if (type == NODATA) {
			mText.setText("暂无数据");
		}
	}


	/** 出错时点击重试 */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		// Stored and used only while the error state is shown.
		mListener = listener;
	}
}
