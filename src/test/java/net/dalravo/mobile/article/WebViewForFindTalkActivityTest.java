/*
 * Drives the talk page through the find tab's "说说" list. open() clicks the list header, taps the
 * first data row, starts the page with the intent that row asked for, then calls the web client's
 * page-finished callback and advances the main looper 150 ms so work posted after it can run. The
 * tests check that likes and votes are counted once on the fake back end, that comments are
 * listed, added and deleted, that a row past the first page shows server counts, and that more
 * than three comments opens the full list. openSay() sets say and sayList, so it must run before
 * either is read.
 */
package net.dalravo.mobile.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.FindSay;
import net.dalravo.mobile.ui.HuanChuangCmtActivity;
import net.dalravo.mobile.ui.WebViewForFindTalkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The talk page as the find tab's "说说" list opens it (FROM 10088): also likes, votes and comments. */
public class WebViewForFindTalkActivityTest extends ArticlePageTest {

    /**
     * The "说说" screen and its inner list view; both stay null until openSay() runs.
     */
    private Activity say;
    private ListView sayList;
    /**
     * The intent the list row started, kept so the page's result can later be handed back to the
     * list under the same intent.
     */
    private Intent opened;

    @Override
    protected Class<? extends Activity> page() {
        return WebViewForFindTalkActivity.class;
    }

    /** The "说说" category's article: takes comments, has votes and two comments by others. */
    @Override
    protected int article() {
        return 501;
    }

    /** The find tab's "说说" header, then the article's row in that list; lets the page finish loading. */
    @Override
    protected void open() throws Exception {
        openSay();
        // Waits for at least one data row past the headers; the first data row sits at index
        // getHeaderViewsCount(), which serves as both position and id in the click.
        waitFor(() -> sayList.getAdapter() != null && sayList.getAdapter().getCount() > sayList.getHeaderViewsCount());
        int row = sayList.getHeaderViewsCount();
        sayList.performItemClick(sayList.getAdapter().getView(row, null, sayList), row, row);
        // The started intent is stored in opened before the page is built from it, because the
        // like test needs it again for receiveResult.
        start(opened = shadowOf(say).getNextStartedActivity());
        WebView web = (WebView) activity.findViewById(R.id.wv);
        // Robolectric does not load pages, so the test fires onPageFinished itself with the "URL"
        // extra the row put in the intent.
        shadowOf(web).getWebViewClient().onPageFinished(web, opened.getStringExtra("URL"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private void openSay() throws Exception {
        View header = openTab(1).getView().findViewById(R.id.find_shuoshuo);
        // A click on a header with no listener yet would do nothing, so the test waits until the
        // listener is attached.
        waitFor(header::hasOnClickListeners);
        header.performClick();
        // The "说说" screen is built from the intent the main activity recorded, since Robolectric
        // does not start it by itself.
        say = Robolectric.buildActivity(FindSay.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sayList = ((PullToRefreshListView) say.findViewById(R.id.find_more_listview)).getRefreshableView();
    }

    /** A row past the list's first page shows its own counts as the server has them when the page opens. */
    @Test
    public void rowPastTheFirstPageShowsItsOwnCounts() throws Exception {
        // The counts are changed on the server only after the row is tapped, so the page shows 41
        // and 7 only if it asks the server instead of using values carried in the intent.
        JsonObject row = secondPageRow();
        openSay();
        tapSecondPageRow((PullToRefreshListView) say.findViewById(R.id.find_more_listview));
        row.addProperty("LikeCount", 41);
        row.addProperty("CollectCount", 7);
        activity = Robolectric.buildActivity(WebViewForFindTalkActivity.class, shadowOf(say).getNextStartedActivity()).setup().get();
        waitFor(() -> text(R.id.xihuang_tv).equals("41") && text(R.id.shoucang_tv).equals("7"));
    }

    /**
     * Counts the rows in newsComments whose NewId equals article(); it is recomputed on each call,
     * so it follows comments added or deleted through the page.
     */
    private int comments() {
        int n = 0;
        for (JsonElement e : backEnd.table("newsComments")) {
            n += e.getAsJsonObject().get("NewId").getAsInt() == article() ? 1 : 0;
        }
        return n;
    }

    /** Like: counted once on the server; back hands the new count to the "说说" list. */
    @Test
    public void likeCountsOnceAndTheListShowsIt() throws Exception {
        // The like count is read from the server before opening, so the page must first show that
        // number and the current comment count.
        int likes = news().get("LikeCount").getAsInt();
        open();
        waitFor(() -> text(R.id.xihuang_tv).equals(likes + "") && text(R.id.pinglun_tv).equals(comments() + ""));

        activity.findViewById(R.id.xihuang_layout).performClick();
        waitFor(() -> text(R.id.xihuang_tv).equals((likes + 1) + ""));
        assertEquals(likes + 1, news().get("LikeCount").getAsInt());
        // A second tap must only toast "您已喜欢过了哦~"; idle() runs pending main-looper tasks so the
        // toast exists before it is read, and the server count stays at likes + 1.
        activity.findViewById(R.id.xihuang_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您已喜欢过了哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, news().get("LikeCount").getAsInt());

        activity.onBackPressed();
        // Robolectric does not deliver results on back, so the page's result code and intent are
        // passed to the "说说" screen by hand with the original intent.
        shadowOf(say).receiveResult(opened, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        View row = sayList.getAdapter().getView(sayList.getHeaderViewsCount(), null, sayList);
        String counts = ((TextView) row.findViewById(R.id.find_more_count)).getText().toString();
        // The first data row's count text must start with "赞 ", the new count and a space; for
        // example 20 likes before the tap gives "赞 21 ".
        assertTrue(counts, counts.startsWith("赞 " + (likes + 1) + " "));
    }

    /** Votes listed and counted once; comments listed, added and deleted. */
    @Test
    public void votesCountOnceAndCommentsAreListedAddedAndDeleted() throws Exception {
        open();
        View vote = activity.findViewById(R.id.voteview1);
        waitFor(() -> vote.getVisibility() == View.VISIBLE && activity.findViewById(R.id.comment_lalyout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vote_layout).getVisibility());
        // The first newsVotes row of the article is the option shown in voteview1; its VoteCount
        // is read again from this same object after each vote.
        JsonObject option = backEnd.find("newsVotes", "NewId", article());
        int votes = option.get("VoteCount").getAsInt();
        assertEquals(option.get("VoteTxt").getAsString(), ((TextView) vote.findViewById(R.id.vote_txt)).getText().toString());

        vote.performClick();
        waitFor(() -> ((TextView) vote.findViewById(R.id.vote_count)).getText().toString().equals((votes + 1) + "票"));
        assertEquals(votes + 1, option.get("VoteCount").getAsInt());
        vote.performClick();
        waitFor(() -> "您已投过票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(votes + 1, option.get("VoteCount").getAsInt());

        ListView list = (ListView) activity.findViewById(R.id.lv_comment);
        int seeded = comments();
        // The page lists at most three comments: two seeded comments give two rows and "more"
        // GONE, while five give three rows and "more" VISIBLE.
        assertEquals(Math.min(3, seeded), list.getAdapter().getCount());
        assertEquals(seeded > 3 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.morecomment).getVisibility());
        waitFor(() -> text(R.id.pinglun_tv).equals(seeded + ""));

        sendComment("写得真好");
        // A sent comment must appear as the first row and raise the shown count by one.
        waitFor(() -> text(R.id.pinglun_tv).equals((seeded + 1) + "") && firstComment(list).equals("写得真好"));
        assertEquals(seeded + 1, comments());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping a comment row opens a sheet; choosing "删除" must remove it from the list and the
        // server and toast "删除成功".
        clickSheetItem("删除");
        waitFor(() -> !firstComment(list).equals("写得真好"));
        assertEquals(seeded, comments());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns "" while the list has no adapter or no rows, so waitFor conditions can poll it
     * before the comments load without throwing.
     */
    private static String firstComment(ListView list) {
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            return "";
        }
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.comment_content)).getText().toString();
    }

    /** More than three comments: "more" opens the full list of the article's comments. */
    @Test
    public void moreCommentsOpensTheFullList() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Two deep copies of the article's first comment, with CommentId 790 and 791, join the
            // two seeded comments, making the four that the full list must show; deepCopy keeps
            // the copies separate from the original row.
            JsonObject c = backEnd.find("newsComments", "NewId", article()).deepCopy();
            c.addProperty("CommentId", 790 + i);
            backEnd.table("newsComments").add(c);
        }
        open();
        View more = activity.findViewById(R.id.morecomment);
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // "more" must start the full comment list for a result; that screen is then built from the
        // recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HuanChuangCmtActivity.class.getName(), started.intent.getComponent().getClassName());
        HuanChuangCmtActivity all = Robolectric.buildActivity(HuanChuangCmtActivity.class, started.intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.lv_all_comment);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }
}
