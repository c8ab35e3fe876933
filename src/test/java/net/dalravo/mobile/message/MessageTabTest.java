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

import java.time.Duration;
import java.util.Date;

/** Job 1: the message tab lists the account's conversations from the server, polls for new ones, shows new notices. */
public class MessageTabTest extends BackEndTest {

    private View tab;

    private ListView chats() {
        return (ListView) tab.findViewById(R.id.chat_listview);
    }

    private Object chatAdapter() {
        return ((HeaderViewListAdapter) chats().getAdapter()).getWrappedAdapter();
    }

    /** Each conversation as name:unread, top first. */
    private String rows() {
        ListView list = chats();
        StringBuilder s = new StringBuilder();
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
        waitFor(() -> chats().getAdapter() != null && chats().getAdapter().getCount() > 1 && badge.getVisibility() == View.VISIBLE);
        assertEquals("王园长:1|小明妈妈:2|", rows());
        assertEquals("2", badge.getText().toString());

        // a poll; a message reaches the server right after it (within its second): the next poll brings it
        Object before = chatAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> chatAdapter() != before);
        addMessage("2001", "小明妈妈", "小明已经好了");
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
        assertEquals(View.GONE, badge.getVisibility());
    }

    private void addMessage(String sendId, String sendName, String content) {
        JsonObject pm = new JsonObject();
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
