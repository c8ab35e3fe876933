/*
 * Tests for the notifications screen opened from the me tab's row, using the fixture's
 * "notifications" table. One test adds a row and refreshes through the pull-to-refresh control.
 * The other recreates the screen, adds a row and delivers a new intent carrying "key_refresh".
 * Both compare the rendered titles, which list the newest first.
 */
package net.dalravo.mobile.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.notification.NotificationAcitivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The account's notifications listed, newest first; pull down reloads. */
public class NotificationsTest extends MeRowTestBase {

    /**
     * Joins the titles of the rendered rows, each followed by '|', so two rows give "A|B|".
     * `getChildCount` counts laid-out rows, not adapter items.
     */
    private String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.notification_title)).getText()).append('|');
        }
        return s.toString();
    }

    /** A new notification for the teacher on the server. */
    private void addNotification() {
        // The row is owned by userid 4001, the teacher's notification owner, and has "title",
        // "content" and "time" but no id. It is expected first in the reloaded list.
        JsonObject n = new JsonObject();
        n.addProperty("userid", 4001);
        n.addProperty("title", "放假通知");
        n.addProperty("content", "五一放假三天");
        n.addProperty("time", "2024-05-07 09:00");
        backEnd.table("notifications").add(n);
    }

    @Test
    public void listsTheAccountsNotificationsAndReloadsOnPull() throws Exception {
        Activity screen = openMeRow(R.id.myself_notification_layout);
        // The view with id `root` is the pull-to-refresh wrapper, and `getRefreshableView` gives
        // the list inside it.
        PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.root);
        ListView list = refresh.getRefreshableView();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("积分到账|幼教讲座|", titles(list));

        addNotification();
        // `setRefreshing` starts a reload as a pull down would.
        refresh.setRefreshing();
        // The wait requires both that the refresh has ended and that the new row is rendered.
        waitFor(() -> !refresh.isRefreshing() && list.getChildCount() == 3);
        assertEquals("放假通知|积分到账|幼教讲座|", titles(list));
    }

    /** The screen turned (recreated), then brought back by a new intent: it reloads. */
    @Test
    public void aTurnedScreenReloadsWhenBroughtBack() throws Exception {
        // The tab is tapped directly instead of calling `openMeRow`, because the starting intent
        // is needed for `recreate` and for the new intent later.
        openTab(4).getView().findViewById(R.id.myself_notification_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<NotificationAcitivity_> screen = Robolectric.buildActivity(NotificationAcitivity_.class, open).setup().recreate();
        ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.root)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 2);

        addNotification();
        // A copy of the starting intent with "key_refresh" set to true is delivered to the
        // recreated screen.
        screen.newIntent(new Intent(open).putExtra("key_refresh", true));
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("放假通知|积分到账|幼教讲座|", titles(list));
    }
}
