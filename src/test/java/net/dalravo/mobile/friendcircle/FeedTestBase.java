package net.dalravo.mobile.friendcircle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.main.MainTestBase;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.friendcircle.FriendCircleAdapter;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean;

import java.lang.reflect.Field;
import java.util.List;

/** Opens the class feed tab of the main screen and finds its rows. */
public abstract class FeedTestBase extends MainTestBase {
    protected MainNewActivity host;

    /** Opens the feed and waits for its first page. */
    protected void openFeed() throws Exception {
        openTab(2);
        host = main;
        waitFor(() -> feedAdapter() != null);
    }

    protected View view(int id) {
        return tab(2).getView().findViewById(id);
    }

    protected PullToRefreshListView pullList() {
        return (PullToRefreshListView) view(R.id.friend_circle_child_listview);
    }

    protected ListView list() {
        return pullList().getRefreshableView();
    }

    /** The feed's adapter, or null while the list shows none (or the empty placeholder). */
    protected FriendCircleAdapter feedAdapter() {
        ListAdapter a = list().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a instanceof FriendCircleAdapter ? (FriendCircleAdapter) a : null;
    }

    @SuppressWarnings("unchecked")
    protected List<FriendCircleInfoBean> posts() throws Exception {
        Field f = FriendCircleAdapter.class.getDeclaredField("datas");
        f.setAccessible(true);
        return (List<FriendCircleInfoBean>) f.get(feedAdapter());
    }

    protected int positionOf(int weChatId) throws Exception {
        List<FriendCircleInfoBean> posts = posts();
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getWeChat_Id() == weChatId) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the post to the top of the list and returns its row as shown. */
    protected View row(int weChatId) throws Exception {
        int position = positionOf(weChatId) + list().getHeaderViewsCount();
        list().setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    /** Drags the list down at its top (reload) or up at its end (next page). */
    protected void pull(boolean down) {
        pull(pullList(), down);
    }

    /** The back end's row of a post, or null. */
    protected JsonObject post(int weChatId) {
        return backEnd.find("wechats", "WeChat_Id", weChatId);
    }

    protected int count(String table, String field, Object value) {
        int n = 0;
        for (JsonElement e : backEnd.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(String.valueOf(value))) {
                n++;
            }
        }
        return n;
    }
}
