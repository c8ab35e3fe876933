/*
 * Drives the tab bar and the pager of the main screen. Taps and swipes change the page, and
 * assertShown checks that the bar marks only the shown tab, by text colour and by icon resource.
 * The test then covers the find tab's guide, which stays hidden once dismissed, even in a new
 * activity instance. It ends with the back key: the first press only hints, and a second press
 * within two seconds finishes the activity. The four id arrays are indexed by pager position, so
 * their order must match the pages home, find, feed, messages, me.
 */
package net.dalravo.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.MainNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The five tabs switch by tap and by swipe; the find tab's guide; back twice exits. */
public class TabsTest extends MainTestBase {

    private static final int[] TEXTS = {R.id.tab_home_text, R.id.tab_find_text, R.id.tab_friend_text,
            R.id.tab_message_text, R.id.tab_myself_text};
    private static final int[] IMAGES = {R.id.tab_home_image, R.id.tab_find_image, R.id.tab_friend_image,
            R.id.tab_message_image, R.id.tab_myself_image};
    /**
     * Pressed and normal icon resources per tab. Icons are compared by the resource id each
     * drawable was created from.
     */
    private static final int[] PRESSED = {R.drawable.home_press, R.drawable.find_press, R.drawable.center_press,
            R.drawable.message_press, R.drawable.myself_press};
    private static final int[] NORMAL = {R.drawable.home_normal, R.drawable.find_normal, R.drawable.center_normal,
            R.drawable.message_normal, R.drawable.myself_normal};

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.view_pager);
    }

    /** The page shown, and the tab bar marks that tab only. */
    private void assertShown(int page) {
        assertEquals(page, pager().getCurrentItem());
        // Only the shown tab's text may use the pressed colour; every other tab's text must differ
        // from it.
        int pressed = main.getResources().getColor(R.color.color_tab_press);
        for (int i = 0; i < 5; i++) {
            assertEquals("text " + i, i == page, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor() == pressed);
            // Robolectric records which resource a drawable was inflated from, which identifies
            // the icon without comparing pixels.
            int icon = shadowOf(((ImageView) main.findViewById(IMAGES[i])).getDrawable()).getCreatedFromResId();
            assertEquals("icon " + i, i == page ? PRESSED[i] : NORMAL[i], icon);
        }
    }

    /** Drags the pager by a finger from right to left (to the next page) or the other way. */
    private void swipe(boolean toNext) {
        ViewPager pager = pager();
        // Starts at 90% of the width and moves 10% per step, so 8 moves drag 80% of the page.
        // Going to the next page that runs from 0.9 to 0.1 of the width, and going back from 0.1
        // to 0.9.
        float from = toNext ? pager.getWidth() * 0.9f : pager.getWidth() * 0.1f;
        float step = (toNext ? -1 : 1) * pager.getWidth() * 0.1f;
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, from + step * 8, y, 0));
        // One second of looper time lets the pager finish its settling scroll, so getCurrentItem
        // reports the new page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean back() {
        // Calls onKeyDown directly; the boolean it returns tells whether the activity consumed the
        // key.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tapsAndSwipesSwitchTabsGuideShowsOnceBackTwiceExits() throws Exception {
        openTab(0);
        assertShown(0);
        main.findViewById(R.id.tab_message_layout).performClick();
        assertShown(3);
        swipe(true);
        assertShown(4);
        swipe(false);
        assertShown(3);
        main.findViewById(R.id.tab_friend_layout).performClick();
        assertShown(2);
        main.findViewById(R.id.tab_home_layout).performClick();
        assertShown(0);

        // the find tab's first visit shows the guide; "I know" hides it, and it stays hidden
        View guide = main.findViewById(R.id.guide_layout);
        assertEquals(View.GONE, guide.getVisibility());
        swipe(true);
        assertShown(1);
        assertEquals(View.VISIBLE, guide.getVisibility());
        main.findViewById(R.id.butne).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        main.findViewById(R.id.tab_home_layout).performClick();
        main.findViewById(R.id.tab_find_layout).performClick();
        assertShown(1);
        assertEquals(View.GONE, guide.getVisibility());
        // A new instance after the dismissal still shows no guide, so the dismissal outlives the
        // activity that recorded it.
        MainNewActivity again = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        again.findViewById(R.id.tab_find_layout).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.guide_layout).getVisibility());

        // back: a hint first; a second press within 2 s exits, after 2 s it only hints again
        assertTrue(back());
        assertEquals("再按一次，退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2.1 s passes the 2 s window, so the next press starts a new window and only hints again.
        // The press after that falls inside the new window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(back());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }
}
