package net.dalravo.mobile.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import net.bhyf.garden.R;
import net.dalravo.mobile.BackEndTest;
import net.dalravo.mobile.ui.MainNewActivity;

import org.robolectric.Robolectric;

/** Starts the main screen as the launcher does and reaches its tabs. */
public abstract class MainTestBase extends BackEndTest {

    /** The tab bar's buttons: home, find, class feed, messages, me. */
    protected static final int[] TABS = {R.id.tab_home_layout, R.id.tab_find_layout, R.id.tab_friend_layout,
            R.id.tab_message_layout, R.id.tab_myself_layout};

    protected MainNewActivity main;

    /** Starts the main screen and taps the tab (0 home … 4 me); returns its fragment. */
    protected Fragment openTab(int index) {
        main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(TABS[index]).performClick();
        return tab(index);
    }

    protected Fragment tab(int index) {
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter()).getItem(index);
    }

    /** Drags a pull-to-refresh list down at its top (reload) or up at its end (next page). */
    protected void pull(PullToRefreshListView ptr, boolean down) {
        ListView list = ptr.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, dy = down ? 40 : -40;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + dy * 6, 0));
    }
}
