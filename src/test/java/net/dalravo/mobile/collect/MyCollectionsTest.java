/*
 * Opens the me tab's collections screen and checks its list against the fake back end's
 * collections table. The first test covers the first load, a pull-down refresh after a row is
 * added straight to the table, opening a row as the article page, uncollecting there and handing
 * the page's result back to the list. The second touches a row while a refresh is running and
 * checks that the list ends with the server's rows. titles() puts '|' after each item's title, so
 * one string asserts both content and order.
 */
package net.dalravo.mobile.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.main.MainTestBase;
import net.dalravo.mobile.ui.MyCollectListActivity;
import net.dalravo.mobile.ui.bean.CollectNewListData;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** My collections (the me tab's row) list, pull to refresh, tap opens the article, uncollecting there removes it on return. */
public class MyCollectionsTest extends MainTestBase {

    /**
     * For items titled A and B this gives "A|B|"; each adapter item must be a
     * CollectNewListData.Data or the cast throws.
     */
    private String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(((CollectNewListData.Data) list.getAdapter().getItem(i)).getTitle()).append('|');
        }
        return s.toString();
    }

    /**
     * True only if some collections row has uId 4001 and the given newId; used to confirm that
     * uncollecting removed the row on the server.
     */
    private boolean collected(int newId) {
        for (JsonElement e : backEnd.table("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uId").getAsInt() == 4001 && c.get("newId").getAsInt() == newId) {
                return true;
            }
        }
        return false;
    }

    /** Taps the me tab's collections row and starts the screen it asks for. */
    private MyCollectListActivity openCollections() {
        openTab(4).getView().findViewById(R.id.myself_collect_layout).performClick();
        return Robolectric.buildActivity(MyCollectListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsRefreshesOpensAndDropsUncollected() throws Exception {
        MyCollectListActivity screen = openCollections();
        ListView list = (ListView) screen.findViewById(R.id.my_listview);
        // The list starts with two collected articles.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("园长说: 让孩子在游戏中成长|如何培养孩子的阅读习惯|", titles(list));

        // collected elsewhere meanwhile: pull down shows it first
        JsonObject row = new JsonObject();
        row.addProperty("uId", 4001);
        row.addProperty("usertype", 4);
        row.addProperty("newId", 507);
        row.addProperty("collectTime", "2024-05-07 08:00:00");
        backEnd.table("collections").add(row);
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) screen.findViewById(R.id.listview_refreshview);
        // setRefreshing() starts a refresh as a pull down would; the wait ends when refreshing
        // stops and three rows are present.
        refresh.setRefreshing();
        waitFor(() -> !refresh.isRefreshing() && list.getAdapter().getCount() == 3);
        assertEquals("小实验: 会跳舞的盐粒|园长说: 让孩子在游戏中成长|如何培养孩子的阅读习惯|", titles(list));

        // tap the second one: the article page opens for it; uncollect there, go back
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(501, started.intent.getIntExtra("newId", 0));
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        android.widget.ImageView icon = (android.widget.ImageView) article.findViewById(R.id.shoucang_iv);
        // The collect icon is checked by the drawable resource it was created from; the pressed
        // icon means the page has learned that the article is collected.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect_pressed);
        article.findViewById(R.id.shoucang_layout).performClick();
        // One tap uncollects: the server row is gone and the icon falls back to the default.
        waitFor(() -> !collected(501) && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect_default);
        article.onBackPressed();
        shadowOf(screen).receiveResult(started.intent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());

        // After the result is handed back, the uncollected article must be gone from the list
        // without another refresh.
        assertEquals("小实验: 会跳舞的盐粒|如何培养孩子的阅读习惯|", titles(list));
    }

    /** A row touched while a pull down reloads the list, before the answer: the list shows the new answer. */
    @Test
    public void rowTouchedWhileReloadingLeavesTheListWhole() throws Exception {
        MyCollectListActivity screen = openCollections();
        ListView list = (ListView) screen.findViewById(R.id.my_listview);
        // Waits for two laid-out children as well as two adapter rows, so getChildAt(0) is not
        // null.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

        PullToRefreshScrollView refresh = (PullToRefreshScrollView) screen.findViewById(R.id.listview_refreshview);
        refresh.setRefreshing();
        View row = list.getChildAt(0);
        // A down and an up at the first row's centre, 50 ms apart, make a tap that lands while the
        // refresh is still running.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> !refresh.isRefreshing() && list.getAdapter().getCount() == 2);
        assertEquals("园长说: 让孩子在游戏中成长|如何培养孩子的阅读习惯|", titles(list));
    }
}
