/*
 * Checks that a like made on the article page reaches the find tab's list once the page returns.
 * findAdapter() unwraps the HeaderViewListAdapter that ListView puts around its adapter when there
 * are headers or footers, and returns null until a FindAdapter is set, so waitFor can poll it.
 * tapFirstArticleOf() finds the category row by its name label, clicks position 0 of that row's
 * inner list and returns the intent-for-result the main activity recorded, whose extras are
 * checked before and after the like.
 */
package net.dalravo.mobile.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import net.bhyf.garden.R;
import net.dalravo.mobile.adapter.FindAdapter;
import net.dalravo.mobile.main.MainTestBase;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** An article liked on its page comes back to the find list with the new counts. */
public class FindArticleReturnTest extends MainTestBase {

    private FindAdapter findAdapter() {
        ListAdapter a = ((PullToRefreshListView) tab(1).getView()
                .findViewById(R.id.find_friend_circle_child_listview)).getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a instanceof FindAdapter ? (FindAdapter) a : null;
    }

    /** Taps the first article of the category and returns the page it asks for. */
    private ShadowActivity.IntentForResult tapFirstArticleOf(String category) {
        FindAdapter adapter = findAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView needs a parent; a fresh ListView on the main activity serves for rows that
            // are only read.
            View row = adapter.getView(i, null, new ListView(main));
            if (category.equals(((TextView) row.findViewById(R.id.platCateName)).getText().toString())) {
                ((ListView) row.findViewById(R.id.find_list)).performItemClick(null, 0, 0);
                return shadowOf(main).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError("no category " + category);
    }

    @Test
    public void likedArticleReturnsNewCounts() throws Exception {
        openTab(1);
        waitFor(() -> findAdapter() != null);

        ShadowActivity.IntentForResult started = tapFirstArticleOf("育儿知识");
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(502, started.intent.getIntExtra("newId", 0));
        // Before the like the extras carry 12 likes and not liked; the default of true for isLiked
        // makes a missing extra fail.
        assertEquals(12, started.intent.getIntExtra("likeCount", 0));
        assertFalse(started.intent.getBooleanExtra("isLiked", true));

        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        // Tapping only after the page has its server counts means the like goes from 12 to 13,
        // first on the server and then on the page.
        waitForAnswers(); // the page has its own counts from the server before the tap, as a user sees them
        article.findViewById(R.id.xihuang_layout).performClick();
        waitFor(() -> backEnd.find("news", "Id", 502).get("LikeCount").getAsInt() == 13);
        waitFor(() -> "13".equals(((TextView) article.findViewById(R.id.xihuang_tv)).getText().toString()));
        article.onBackPressed();
        // The page's result is passed to the main activity by hand, since Robolectric does not
        // deliver it on back.
        shadowOf(main).receiveResult(started.intent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());

        Intent again = tapFirstArticleOf("育儿知识").intent;
        assertEquals(13, again.getIntExtra("likeCount", 0));
        // The second tap's intent must carry 13 and isLiked true; the default of false means only
        // a true extra passes.
        assertTrue(again.getBooleanExtra("isLiked", false));
    }
}
