/*
 * Checks the find tab (main tab 1) against the test back end. Each test waits until the tab's list
 * adapter and banner pager are filled, then reads what the user would see. Small helpers unwrap
 * the list's header wrapper, render each row and count banner pages. The cases are a first load
 * followed by a pull-down reload after a server-side edit, a failing province request, an empty
 * news answer, a banner click, and destroying the screen while requests are still open.
 */
package net.dalravo.mobile.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import net.bhyf.garden.R;
import net.dalravo.backend.BackEnd;
import net.dalravo.mobile.adapter.FindAdapter;
import net.dalravo.mobile.main.MainTestBase;
import net.dalravo.mobile.ui.FindFragment;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.IndexNews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The find tab loads platforms, news by category and the province banner; pull down reloads. */
public class FindTabTest extends MainTestBase {

    /**
     * Looks the id up inside tab 1's fragment view, so it only works once the tab has been opened
     * and its fragment has a view.
     */
    private View view(int id) {
        return tab(1).getView().findViewById(id);
    }

    private PullToRefreshListView pullList() {
        return (PullToRefreshListView) view(R.id.find_friend_circle_child_listview);
    }

    private FindAdapter findAdapter() {
        // The pull-to-refresh list adds header views, so ListView.getAdapter can return a
        // HeaderViewListAdapter that wraps the real adapter.
        ListAdapter a = pullList().getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // Returns null rather than throwing while the list has no adapter or a different one, so
        // wait conditions can call it before the data arrives.
        return a instanceof FindAdapter ? (FindAdapter) a : null;
    }

    /**
     * Collects the category names of rows whose tab_title header is visible, so a row that
     * continues a category adds nothing.
     */
    private List<String> shownCategories() {
        List<String> names = new ArrayList<>();
        FindAdapter adapter = findAdapter();
        ListView parent = pullList().getRefreshableView();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no
            // recycled view carries state from another position.
            View row = adapter.getView(i, null, parent);
            if (row.findViewById(R.id.tab_title).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.platCateName)).getText().toString());
            }
        }
        return names;
    }

    private int bannerPages() {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(R.id.viewpager_homefragment);
        // Gives 0 while the pager has no adapter yet, so this can be polled before the banner
        // request answers.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void loadsCategoriesAndProvinceBannerThenPullDownReloads() throws Exception {
        openTab(1);
        // List and banner come from separate requests that can finish in either order, so both
        // conditions are needed.
        waitFor(() -> findAdapter() != null && bannerPages() > 0);

        // garden platform (2nd), empty categories left out, "C" shown as the header; the signed-in garden's
        // province (11) already in the first load
        assertEquals("[育儿知识, 本地资讯, 科学探索, 亲子活动]", shownCategories().toString());
        // The category name is the assertion message, so a failure names the category that came
        // back without articles.
        for (IndexNews.DataBean bean : findAdapter().list) {
            assertTrue(bean.getCate().getPlatCateName(), bean.getData().size() > 0);
        }
        assertEquals("园长说: 让孩子在游戏中成长", ((TextView) view(R.id.title_shuoshuo)).getText().toString());
        // province 11 of garden 1001: its ad and the national one, not the other province's nor the unsent one
        assertEquals(2, bannerPages());
        // (the class feed tab shares the application's ad cache, so the find tab's own copy is read)
        java.lang.reflect.Field ads = tab(1).getClass().getDeclaredField("listData");
        // getDeclaredField looks only at the runtime class, so listData must be declared on the
        // fragment class itself; setAccessible is needed to read it.
        ads.setAccessible(true);
        assertEquals("暑期安全提示", ((AdvertisementListData) ads.get(tab(1))).getData().get(0).getTitle());

        // an article changes on the server; pull down shows it
        backEnd.find("news", "Id", 502).addProperty("Title", "阅读习惯(更新)");
        pullList().setRefreshing();
        // Waiting for the refresh to end and for the new title in the second category's first
        // article keeps the check from passing on the old list.
        waitFor(() -> !pullList().isRefreshing() && "阅读习惯(更新)".equals(findAdapter().list.get(1).getData().get(0).getTitle()));
        // The same four names after the reload show that the reload replaces the categories rather
        // than appending them.
        assertEquals("[育儿知识, 本地资讯, 科学探索, 亲子活动]", shownCategories().toString());
    }

    @Test
    public void provinceRequestFailsAndTheCategoriesStillShow() throws Exception {
        // Every province request throws, so the province answer never arrives.
        backEnd.on("GetProvinceByGid", r -> {
            throw new IllegalStateException("no network");
        });
        openTab(1);
        waitFor(() -> findAdapter() != null);
        // The adapter can appear before the failing province request is handled, so the test waits
        // for all answers before it checks the list.
        waitForAnswers();
        assertEquals("[育儿知识, 本地资讯, 科学探索, 亲子活动]", shownCategories().toString());
    }

    @Test
    public void answerWithoutCategoriesShowsNoList() throws Exception {
        // Answers the news request with code -1 and no data.
        backEnd.on("GetIndexNewsList", r -> BackEnd.reply(-1, "暂无资讯", null, null));
        openTab(1);
        // No adapter ever appears in this case, so the test waits on the banner and then on all
        // answers before it asserts that none was set.
        waitFor(() -> bannerPages() > 0);
        waitForAnswers();
        assertNull(findAdapter());
    }

    @Test
    public void bannerLinkWithOneParameterOpensWithTheUsersParameters() throws Exception {
        openTab(1);
        waitFor(() -> bannerPages() > 0);
        // 暑期安全提示 comes first; its link is .../702.html?x=1
        ((FindFragment) tab(1)).list.get(0).performClick();
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("URL");
        // Only a prefix is checked. The ad link's own x=1 query is kept and the user's utype and
        // uid follow it after an &.
        assertTrue(url, url.startsWith("http://news.school-app.example/ad/702.html?x=1&utype=4&uid=4001&"));
    }

    /** The user backs out of the app while the banner reloads and while the design entry asks the server. */
    @Test
    public void leavingBeforeTheAnswersArriveCrashesNothing() throws Exception {
        // The activity is built here so that the test can drive pause, stop and destroy itself;
        // setup runs create through resume.
        ActivityController<MainNewActivity> screen = Robolectric.buildActivity(MainNewActivity.class).setup();
        // Assigning main makes the base-class helpers such as tab and view look at this screen.
        main = screen.get();
        main.findViewById(TABS[1]).performClick();
        waitFor(() -> findAdapter() != null && bannerPages() > 0);
        waitForAnswers();

        // Starts a reload and taps the design entry. Both send requests, and the screen is
        // destroyed before they are answered.
        pullList().setRefreshing();
        view(R.id.find_design_iv).performClick();
        screen.pause().stop().destroy();
        // The answers are delivered after destroy; the test fails if handling them throws.
        waitForAnswers();
        // The application's ad cache still holds two ads after the late answers.
        assertEquals(2, application.getAdvertisementListData().getData().size());
    }
}
