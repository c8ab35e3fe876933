/*
 * Drives post actions on the class feed as the default user, a teacher. It likes a post, comments
 * with special characters and deletes an own comment and an own post. It also opens a notice,
 * which marks it read, and unfolds it again after scrolling. Rows are fetched through row(), which
 * scrolls a post to the top and returns its shown view. Each case checks both the screen and the
 * back end's tables.
 */
package net.dalravo.mobile.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.friendcircle.FriendCircleViewPhotoActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** As the teacher: like, comment, delete one's comment and post, open a notice (again after scrolling). */
public class FriendCirclePostActionsTest extends FeedTestBase {

    @Test
    public void likesAPost() throws Exception {
        openFeed();
        // The row is fetched once and reused because the post stays at the top while the like
        // request runs.
        View row = row(3002);
        row.findViewById(R.id.friend_circle_dynamic_click).performClick();
        waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.friend_circle_dynamic_click_number)).getText().toString()));
        // The back end records the liker's id 4001 as the first entry of the post's prices array.
        assertEquals(4001, post(3002).getAsJsonArray("prices").get(0).getAsInt());
        // After a like the like button is disabled, so the same user cannot like the post again.
        assertFalse(row.findViewById(R.id.friend_circle_dynamic_click).isEnabled());
    }

    @Test
    public void commentsComeBackAsTyped() throws Exception {
        openFeed();
        // Quotes, braces, ampersand, hash, plus and percent are included so that any escaping or
        // encoding on the way shows up as a mismatch.
        String typed = "他说\"好\"{笑} 明天见! A&B #1 +5%";
        row(3004).findViewById(R.id.friend_circle_dynamic_comments).performClick();
        // Opening the comment box shows the input bar and hides the main tab bar.
        assertEquals(View.VISIBLE, view(R.id.friend_circle_dynamic_comments_ll).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.main_tab_linela).getVisibility());
        ((EditText) view(R.id.friend_circle_dynamic_comments_et)).setText(typed);
        view(R.id.friend_circle_dynamic_comments_send).performClick();
        // Exactly one stored comment for post 3004, so the send did not create it twice.
        waitFor(() -> count("wechat_comments", "WeChat_Id", 3004) == 1);
        assertEquals(typed, backEnd.find("wechat_comments", "WeChat_Id", 3004).get("Comment_Content").getAsString());
        // The row is fetched again because the list may have rebuilt its views after the comment
        // was added.
        ListView comments = (ListView) row(3004).findViewById(R.id.friend_circle_dynamic_listview);
        // The shown line is the commenter's display name, a colon and a space, then the text
        // exactly as typed.
        assertEquals("李老师: " + typed, ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.friend_circle_comment_text)).getText().toString());
    }

    @Test
    public void deletesOwnComment() throws Exception {
        openFeed();
        ListView comments = (ListView) row(3001).findViewById(R.id.friend_circle_dynamic_listview);
        // Post 3001's first comment, 5001, belongs to this user, so tapping it offers a delete
        // option.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        VideoPostTest.click(ShadowDialog.getLatestDialog(), "删除");
        // The same comment ListView is kept, so it must be updated in place to reach zero rows.
        waitFor(() -> comments.getAdapter().getCount() == 0);
        assertEquals(0, count("wechat_comments", "Comment_Id", 5001));
    }

    @Test
    public void deletesOwnPost() throws Exception {
        openFeed();
        row(3002).findViewById(R.id.friend_circle_dynamic_delete).performClick();
        VideoPostTest.click(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> positionOf(3002) < 0);
        assertEquals(null, post(3002));
        // One fewer than the first page's 10 shows the post was removed from the loaded page
        // without it being refilled.
        assertEquals(9, feedAdapter().getCount());
    }

    @Test
    public void noticeRowExpandsAndIsMarkedRead() throws Exception {
        openFeed();
        View row = row(3003);
        // The red mark is shown for a notice this user has not read yet.
        assertEquals(View.VISIBLE, row.findViewById(R.id.friend_circle_close_red).getVisibility());
        row.findViewById(R.id.friend_circle_close_rl2).performClick();
        TextView content = (TextView) row.findViewById(R.id.friend_circle_close_content);
        // Both the notice's full detail text and the removal of the red mark must show before the
        // test goes on.
        waitFor(() -> content.getText().toString().equals(post(3003).get("detail").getAsString())
                && row.findViewById(R.id.friend_circle_close_red).getVisibility() == View.GONE);
        assertEquals(2, ((GridView) row.findViewById(R.id.friend_circle_close_gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.friend_circle_close_rl_flod).getVisibility());
        // The back end records notice 9001 as read by user 4001.
        assertTrue(backEnd.find("notice_reads", "personid", 4001).get("noticeid").getAsString().equals("9001"));
    }

    @Test
    public void noticeUnfoldedAgainAfterScrollingShowsItsTextAndPictures() throws Exception {
        openFeed();
        View row = row(3003);
        row.findViewById(R.id.friend_circle_close_rl2).performClick();
        waitFor(() -> ((TextView) row.findViewById(R.id.friend_circle_close_content)).getText().length() > 0);
        row.findViewById(R.id.friend_circle_close_flod_tv).performClick();
        // Scrolling to the last position moves post 3003's row off screen, so its view can be
        // recycled.
        list().setSelection(list().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View again = row(3003);
        // A different View object proves the unfolded notice is rebuilt rather than shown from the
        // old view.
        assertNotSame(row, again);
        again.findViewById(R.id.friend_circle_close_rl2).performClick();
        // No wait here: the text must be shown at once on the second unfold, without a new
        // request.
        assertEquals(post(3003).get("detail").getAsString(),
                ((TextView) again.findViewById(R.id.friend_circle_close_content)).getText().toString());
        GridView grid = (GridView) again.findViewById(R.id.friend_circle_close_gridview);
        // Tapping the notice's first picture must start the photo viewer.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(FriendCircleViewPhotoActivity_.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
