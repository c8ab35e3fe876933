package net.dalravo.mobile.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.support.v4.view.ViewPager;
import android.view.View;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.friendcircle.FriendCircleAdapter;

import org.junit.Test;

/** Job 1: the feed opens with the check-in state, pages with pulls, and shows the banner. */
public class FriendCircleFeedTest extends FeedTestBase {

    @Test
    public void opensPagesAndShowsTheBanner() throws Exception {
        openFeed();
        // the teacher sees the 14 posts of class 2001 and the garden; 10 a page, newest first
        assertEquals(10, feedAdapter().getCount());
        assertEquals(3001, posts().get(0).getWeChat_Id());
        waitFor(() -> view(R.id.friend_circle_sign).getVisibility() == View.VISIBLE);
        waitFor(() -> ((ViewPager) view(R.id.viewpager_homefragment)).getAdapter() != null
                && ((ViewPager) view(R.id.viewpager_homefragment)).getAdapter().getCount() > 0);

        pull(false);
        waitFor(() -> feedAdapter().getCount() == 14);

        FriendCircleAdapter before = feedAdapter();
        pull(true);
        waitFor(() -> feedAdapter() != before && feedAdapter().getCount() == 10);
    }
}
