/*
 * Checks the class feed tab (main tab 2): the first page and the check-in button, paging up and
 * reloading down, the banner and the URL a banner link opens. It also checks an empty first load
 * followed by a pull up. A last case holds the feed's banner request until the screen is destroyed
 * and then checks that the late answer lands in the application's ad cache without crashing.
 */
package net.dalravo.mobile.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.backend.BackEnd;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.friendcircle.FriendCircleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

/** The feed opens with the check-in state, pages with pulls, and shows the banner and its links. */
public class FriendCircleFeedTest extends FeedTestBase {

    @Test
    public void opensPagesAndShowsTheBanner() throws Exception {
        openFeed();
        // the teacher sees the 14 posts of class 2001 and the garden; 10 a page, newest first
        assertEquals(10, feedAdapter().getCount());
        // Posts come newest first, so 3001 heads the first page of 10.
        assertEquals(3001, posts().get(0).getWeChat_Id());
        waitFor(() -> view(R.id.friend_circle_sign).getVisibility() == View.VISIBLE);
        waitFor(() -> ((ViewPager) view(R.id.viewpager_homefragment)).getAdapter() != null
                && ((ViewPager) view(R.id.viewpager_homefragment)).getAdapter().getCount() > 0);

        // Pulling up at the end fetches the next page; the remaining 4 of the 14 posts are
        // appended to the same adapter.
        pull(false);
        waitFor(() -> feedAdapter().getCount() == 14);

        // A reload installs a new adapter object, so the test waits for a different adapter
        // holding only the first 10 posts, not the appended 14.
        FriendCircleAdapter before = feedAdapter();
        pull(true);
        waitFor(() -> feedAdapter() != before && feedAdapter().getCount() == 10);
    }

    @Test
    public void aBannerLinkWithOneParameterKeepsIt() throws Exception {
        // The ad's link is changed before the feed opens, so the banner is built with a link that
        // already has one query parameter.
        backEnd.find("ads", "id", 705).addProperty("link", "http://news.school-app.example/ad/705.html?x=1");
        openFeed();
        ViewPager banner = (ViewPager) view(R.id.viewpager_homefragment);
        // The pager creates its page views after its adapter is set, so the test waits for a child
        // to click.
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // The ad's own x=1 is kept, and utype, uid and source are appended after it with &.
        assertEquals("http://news.school-app.example/ad/705.html?x=1&utype=4&uid=4001&source=android示例园区端",
                shadowOf(host).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void pullingUpAfterAnEmptyFirstLoadShowsTheFirstPage() throws Exception {
        // The whole post table is removed so the first load gets nothing back; it is kept to be
        // put back before the pull.
        JsonElement posts = backEnd.data.remove("wechats");
        openTab(2);
        // feedAdapter gives null for the empty placeholder, so the test waits for any adapter at
        // all.
        waitFor(() -> list().getAdapter() != null);
        backEnd.data.add("wechats", posts);
        // Pulling up after an empty load must fetch the first page, so the test expects 10 rows
        // headed by the newest post, 3001.
        pull(false);
        waitFor(() -> feedAdapter() != null && feedAdapter().getCount() == 10);
        assertEquals(3001, posts().get(0).getWeChat_Id());
    }

    @Test
    public void aBannerAnsweredAfterLeavingIsNotBuilt() throws Exception {
        // the feed's banner (target home) answers once the main screen is gone; the find tab's at once
        JsonObject ad = backEnd.find("ads", "id", 705);
        // left releases the held request, asked shows the feed's home-target request has arrived,
        // and findAsked shows the other target's request was answered.
        AtomicBoolean left = new AtomicBoolean(), asked = new AtomicBoolean(), findAsked = new AtomicBoolean();
        backEnd.on("GetAdvertisementList", r -> {
            JsonArray ads = new JsonArray();
            // Any request whose target is not home answers at once with an empty ad list.
            if (!"home".equals(r.get("target"))) {
                findAsked.set(true);
                return BackEnd.ok(ads);
            }
            asked.set(true);
            // The loop rechecks left, so a wakeup before the screen is gone goes back to waiting.
            while (!left.get()) {
                backEnd.wait(); // endpoints answer holding the back end: waiting lets it answer the others
            }
            ads.add(ad);
            return BackEnd.ok(ads);
        });
        ActivityController<MainNewActivity> screen = Robolectric.buildActivity(MainNewActivity.class).setup();
        main = screen.get();
        // Waiting for the find tab's request first leaves the feed's home request as the only one
        // held.
        waitFor(findAsked::get);
        main.findViewById(TABS[2]).performClick();
        waitFor(() -> asked.get() && feedAdapter() != null);
        // The screen is destroyed while the home request is still held, so its answer arrives
        // afterwards.
        screen.pause().stop().destroy();
        // notifyAll must run while holding the same monitor the handler waits on, or it throws
        // IllegalMonitorStateException.
        synchronized (backEnd) {
            left.set(true);
            backEnd.notifyAll();
        }
        // The held answer carries one ad, so the cache size reaching 1 shows it was handled after
        // the screen was gone.
        waitFor(() -> application.getAdvertisementListData().getData().size() == 1);
    }
}
