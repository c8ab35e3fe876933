// Stand-in for the cehome SDK's PullToRefreshBase (not served): written from this project's callers.
package com.cehome.cehomesdk.uicomp.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a small header, the refreshable view (filling the rest) and a small
 * footer. Dragging down while the refreshable view is at its top, past a threshold, starts a
 * refresh from the start; dragging up while it is at its end does the same from the end when the
 * mode is {@link Mode#BOTH}. The header / footer show the pull and refreshing state and the last
 * updated label.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets the last updated label of both the header and the footer. */
    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            setLabel(mHeaderLabel, label);
            setLabel(mFooterLabel, label);
        }
    }

    private static final int NONE = 0;
    private static final int FROM_START = 1;
    private static final int FROM_END = 2;

    private T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final TextView mHeaderLabel;
    private final LinearLayout mFooter;
    private final TextView mFooterText;
    private final TextView mFooterLabel;
    private final LoadingLayoutProxy mProxy = new LoadingLayoutProxy();
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private float mStartY;
    private int mPull = NONE;
    private boolean mInDown;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = newIndicator(context);
        mHeaderText = (TextView) mHeader.getChildAt(0);
        mHeaderLabel = (TextView) mHeader.getChildAt(1);
        mFooter = newIndicator(context);
        mFooterText = (TextView) mFooter.getChildAt(0);
        mFooterLabel = (TextView) mFooter.getChildAt(1);

        // The refreshable view takes the attributes written on this view in XML (divider,
        // fillViewport, scrollbars...), but not those that belong to this outer view only.
        T view = createRefreshableView(context, attrs);
        view.setId(View.NO_ID);
        view.setVisibility(View.VISIBLE);
        view.setPadding(0, 0, 0, 0);
        view.setBackground(null);

        // Subclasses that take XML children route them into the refreshable view once it is set,
        // so it is set only after this view's own children are added.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a drag down starts a pull. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its end, so a drag up starts a pull. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Enters the refreshing state as a pull down would, and calls the listener. */
    public void setRefreshing() {
        if (!mRefreshing) {
            startRefresh(FROM_START);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mPull = NONE;
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return mProxy;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mInDown = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        try {
            return super.dispatchTouchEvent(ev);
        } finally {
            mInDown = false;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // A ScrollView touched while its fling still runs asks this on the DOWN; the fling stops
        // there, so a pull in that same gesture is still watched for.
        if (!mInDown) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mStartY = ev.getY();
            mPull = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mPull == NONE) {
                checkPullStarts(ev.getY());
            }
            break;
        default:
            break;
        }
        return mPull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Only reached when no child took the touch; take it so the drag comes here.
            mStartY = y;
            mPull = NONE;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mPull == NONE) {
                checkPullStarts(y);
            }
            if (mPull != NONE) {
                showPull(pullDistance(y) >= threshold());
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (mPull != NONE && pullDistance(y) >= threshold()) {
                startRefresh(mPull);
            } else {
                onRefreshComplete();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            onRefreshComplete();
            return true;
        default:
            return true;
        }
    }

    private void checkPullStarts(float y) {
        float dy = y - mStartY;
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPull = FROM_START;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPull = FROM_END;
        }
        if (mPull != NONE) {
            showPull(false);
        }
    }

    private float pullDistance(float y) {
        return mPull == FROM_START ? y - mStartY : mStartY - y;
    }

    /** 60dp, or a quarter of this view's height when that is less, but never under the touch slop. */
    private int threshold() {
        int t = (int) (60 * getResources().getDisplayMetrics().density);
        if (getHeight() > 0) {
            t = Math.min(t, getHeight() / 4);
        }
        return Math.max(t, mTouchSlop);
    }

    private void showPull(boolean pastThreshold) {
        if (mPull == FROM_START) {
            mHeaderText.setText(pastThreshold ? "松开刷新" : "下拉刷新");
            mHeader.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setText(pastThreshold ? "松开加载更多" : "上拉加载更多");
            mFooter.setVisibility(View.VISIBLE);
        }
    }

    private void startRefresh(int from) {
        mRefreshing = true;
        mPull = NONE;
        if (from == FROM_START) {
            mHeaderText.setText("正在刷新...");
            mHeader.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.GONE);
        } else {
            mFooterText.setText("正在加载...");
            mFooter.setVisibility(View.VISIBLE);
            mHeader.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (from == FROM_START) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static LinearLayout newIndicator(Context context) {
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(12);
        label.setVisibility(View.GONE);
        box.addView(label);
        box.setVisibility(View.GONE);
        return box;
    }

    private static void setLabel(TextView view, CharSequence label) {
        view.setText(label);
        view.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
