/*
 * Checks the principal's view of the class feed. Hiding a post changes its status in the back end.
 * The parents-only filter and the all choice reload the feed, and a tapped picture opens the
 * viewer at its position.
 */
package net.dalravo.mobile.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean;
import net.dalravo.mobile.ui.friendcircle.FriendCircleViewPhotoActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The principal hides a post; filter, class choice, photo viewer. */
public class FriendCirclePrincipalTest extends FeedTestBase {

    /**
     * Signs in as the principal instead of the base class's default account.
     */
    @Override
    protected String account() {
        return PRINCIPAL;
    }

    @Test
    public void hidesAPost() throws Exception {
        openFeed();
        row(3001).findViewById(R.id.friend_circle_shield).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        VideoPostTest.click(dialog, "确定");
        waitFor(() -> positionOf(3001) < 0);
        // Hiding a post keeps it in the back end with status 2; it is not deleted.
        assertEquals(2, post(3001).get("WeChat_Status").getAsInt());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterAndClassChoiceReloadTheFeed() throws Exception {
        openFeed();
        assertEquals("动态", ((TextView) view(R.id.friend_circle_classname)).getText().toString());
        choose("只看家长");
        // With the parents-only filter the feed holds 7 posts, every one with user type 2.
        waitFor(() -> allParents() && feedAdapter().getCount() == 7);
        choose("全部");
        // Choosing all brings posts of other user types back and restores the 10-post first page.
        waitFor(() -> !allParents() && feedAdapter().getCount() == 10);
    }

    @Test
    public void tappedPictureOpensTheViewer() throws Exception {
        openFeed();
        GridView grid = (GridView) row(3001).findViewById(R.id.friend_circle_dynamic_gridview);
        // Position 1 is the second of three pictures, so the viewer should show 2/3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The viewer is built from the intent the feed started, so the test can read what it
        // shows.
        Activity viewer = Robolectric.buildActivity(FriendCircleViewPhotoActivity_.class, intent).setup().get();
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.view_photo_index)).getText().toString());
    }

    private void choose(String text) {
        view(R.id.friend_circle_classname_ll).performClick();
        // The class choice opens as a popup window, read here from the shadow application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        VideoPostTest.withText(popup.getContentView(), text).performClick();
    }

    /**
     * Also gives true for an empty page, which is why the caller also checks the post count.
     */
    private boolean allParents() throws Exception {
        for (FriendCircleInfoBean post : posts()) {
            if (post.getWeChat_Utype() != 2) {
                return false;
            }
        }
        return true;
    }
}
