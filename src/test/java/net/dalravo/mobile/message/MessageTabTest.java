/*
 * Exercises the message tab against the scripted back end. It covers the conversation list with
 * unread counts, a poll that starts a second after the tab shows and repeats every eight seconds,
 * pull-to-refresh reloads, and the notice badge. It also covers tapping a conversation or the
 * notice row. Tests register handlers with backEnd.on to count, fail or hold requests, and they
 * advance the main looper's clock to fire the polls. The tab field must be set, by the test itself
 * or by openTab, before any helper runs.
 */
package net.dalravo.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.BackEndTest;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.Constance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The message tab lists the account's conversations from the server, polls for new ones, shows new notices. */
public class MessageTabTest extends BackEndTest {

    /**
     * Root view of the message fragment. chats, chatAdapter and rows all read through it on every
     * call.
     */
    private View tab;

    private ListView chats() {
        return (ListView) tab.findViewById(R.id.chat_listview);
    }

    private Object chatAdapter() {
        // The cast expects a header or footer on the list. The wrapped adapter is compared by
        // identity to tell that a poll replaced it.
        return ((HeaderViewListAdapter) chats().getAdapter()).getWrappedAdapter();
    }

    /** Each conversation as name:unread, top first. */
    private String rows() {
        ListView list = chats();
        StringBuilder s = new StringBuilder();
        // Starts after the header views so only conversations appear. For two conversations the
        // result reads as name:count|name:count|, top first.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(((TextView) row.findViewById(R.id.chat_name)).getText()).append(':')
                    .append(((TextView) row.findViewById(R.id.chat_count)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void listsConversationsPollsNewMessagesAndCountsNotices() throws Exception {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.tab_message_layout).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        TextView badge = (TextView) tab.findViewById(R.id.notice_news_text);
        // A count above 1 means at least one conversation beyond the header. The wait also needs
        // the notice badge visible, because the notice count arrives by its own request.
        waitFor(() -> chats().getAdapter() != null && chats().getAdapter().getCount() > 1 && badge.getVisibility() == View.VISIBLE);
        assertEquals("王园长:1|小明妈妈:2|", rows());
        assertEquals("2", badge.getText().toString());

        // a poll; a message reaches the server right after it (within its second): the next poll brings it
        Object before = chatAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> chatAdapter() != before);
        addMessage("2001", "小明妈妈", "小明已经好了");
        // Eight seconds later the next poll runs. The added message lifts that conversation's
        // count from 2 to 3 and moves it to the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> rows().startsWith("小明妈妈:3|"));
        assertEquals("小明妈妈:3|王园长:1|", rows());

        // a second later another one; pull down reloads (what the poll brought is not counted again)
        Thread.sleep(1000);
        addMessage("8001", "王园长", "会议改到四点");
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) tab.findViewById(R.id.tab_refreshview);
        refresh.setRefreshing();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("王园长:2|小明妈妈:3|", rows());

        // the server fails: the stored conversations stay
        backEnd.on("GetNewPMS", r -> {
            throw new IllegalStateException("down");
        });
        refresh.setRefreshing();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("王园长:2|小明妈妈:3|", rows());

        // a conversation opens the chat with that person and clears its count
        chats().getChildAt(chats().getHeaderViewsCount()).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SendMessageFragmentActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals("8001", ((MessageData) chat.getSerializableExtra("data")).getSendID());
        assertEquals("王园长:0|小明妈妈:3|", rows());

        // the notice row opens the notices and clears its count
        tab.findViewById(R.id.notice_layout).performClick();
        assertEquals(NoticeFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the notices hides the badge, which is how its count reads as cleared.
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Starts the main screen, opens the message tab and waits for its first load. */
    private ActivityController<MainNewActivity> openTab() throws Exception {
        ActivityController<MainNewActivity> main = Robolectric.buildActivity(MainNewActivity.class).setup();
        main.get().findViewById(R.id.tab_message_layout).performClick();
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.view_pager);
        tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        waitFor(() -> chats().getAdapter() != null && tab.findViewById(R.id.notice_news_text).getVisibility() == View.VISIBLE);
        return main;
    }

    /** One poll chain: a second after the tab shows, then every 8 s. */
    @Test
    public void pollsOnceAtATime() throws Exception {
        openTab();
        // The handler replaces the notice check after openTab's first load, so it counts only the
        // polls.
        AtomicInteger polls = new AtomicInteger();
        backEnd.on("GetNewAnnouncement", r -> {
            polls.incrementAndGet();
            return "{\"errorCode\":0,\"count\":0}";
        });
        // Each step advances the clock to the next due poll (1 s, then 8 s three times) and waits
        // for one more call.
        for (int seconds : new int[] {1, 8, 8, 8}) {
            int before = polls.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            waitFor(() -> polls.get() > before);
        }
        Thread.sleep(300);
        // After a short sleep the count must be exactly 4; a second poll chain running alongside
        // would push it higher.
        assertEquals(4, polls.get());
    }

    /** A failed notice check leaves the notices published since the last good one for the next. */
    @Test
    public void aFailedNoticeCheckMissesNoNotice() throws Exception {
        openTab();
        TextView badge = (TextView) tab.findViewById(R.id.notice_news_text);
        assertEquals("2", badge.getText().toString());
        // The sleep puts the new notice's send time after the last successful check.
        Thread.sleep(1000);
        JsonObject notice = backEnd.find("notices", "id", 9002).deepCopy();
        notice.addProperty("id", 9010);
        notice.addProperty("sendTime", Constance.DateFormat1.format(new Date()));
        backEnd.table("notices").add(notice);
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) tab.findViewById(R.id.tab_refreshview);
        // With the back end stopped, this refresh fails. Once it runs again, the next refresh must
        // still find the new notice, moving the badge from 2 to 3.
        backEnd.stop();
        refresh.setRefreshing();
        waitFor(() -> !refresh.isRefreshing());
        backEnd.start();
        refresh.setRefreshing();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("3", badge.getText().toString());
    }

    /** Leaving the main screen while a fetch waits for the back end: the fetch ends without a crash. */
    @Test
    public void leavingDuringAFetchDoesNotCrash() throws Exception {
        ActivityController<MainNewActivity> main = openTab();
        // asked signals that the message fetch has reached the server, and left releases it after
        // the activity is destroyed. checked signals the notice check that follows, a sign that
        // the fetch has run to its end.
        CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1), checked = new CountDownLatch(1);
        backEnd.on("GetNewPMS", r -> {
            asked.countDown();
            left.await();
            return "{\"errorCode\":0}";
        });
        backEnd.on("GetNewAnnouncement", r -> {
            checked.countDown();
            return "{\"errorCode\":0,\"count\":0}";
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on a background thread would not fail the test by itself, so the default handler
        // records it. The previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ((PullToRefreshScrollView) tab.findViewById(R.id.tab_refreshview)).setRefreshing();
            asked.await();
            // Tears the activity down while the fetch is blocked, then releases the fetch so its
            // result arrives with no screen.
            main.pause().stop().destroy();
            left.countDown();
            // Stops waiting at the first crash or once the notice check has run. The short sleep
            // gives a late crash time to be recorded.
            waitFor(() -> !crashes.isEmpty() || checked.getCount() == 0);
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
    }

    private void addMessage(String sendId, String sendName, String content) {
        JsonObject pm = new JsonObject();
        // A new id from the back end keeps each added message distinct. The receiver is the
        // signed-in account, so the next poll or reload returns the message with the current time
        // as its send time.
        pm.addProperty("id", backEnd.newId());
        pm.addProperty("sendId", sendId);
        pm.addProperty("sendName", sendName);
        pm.addProperty("sendLogo", "");
        pm.addProperty("jobName", "");
        pm.addProperty("receiverId", "4001");
        pm.addProperty("receiverName", "李老师");
        pm.addProperty("content", content);
        pm.addProperty("sendTime", Constance.DateFormat1.format(new Date()));
        backEnd.table("pms").add(pm);
    }
}
