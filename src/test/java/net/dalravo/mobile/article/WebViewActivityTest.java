package net.dalravo.mobile.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.FindMore;
import net.dalravo.mobile.ui.ScienceInnovationFragmentActivity;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The article page as the find tab's article rows open it (FROM 10086; my collections open it the same way), and as a
 * category's "more" list opens it (FROM 10088, with comments when the article takes them). Its like is tested by
 * find/FindArticleReturnTest, its uncollect from my collections by collect/MyCollectionsTest.
 */
public class WebViewActivityTest extends ArticlePageTest {

    @Override
    protected Class<? extends Activity> page() {
        return WebViewActivity.class;
    }

    /** The first article of "育儿知识". */
    @Override
    protected int article() {
        return 502;
    }

    @Override
    protected void open() throws Exception {
        ((ListView) category("育儿知识").findViewById(R.id.find_list)).performItemClick(null, 0, 0);
        start(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** The find tab's row of the named category. */
    private View category(String name) throws Exception {
        ListView find = ((PullToRefreshListView) openTab(1).getView()
                .findViewById(R.id.find_friend_circle_child_listview)).getRefreshableView();
        waitFor(() -> find.getAdapter() != null && find.getAdapter().getCount() > find.getHeaderViewsCount() + find.getFooterViewsCount());
        for (int i = find.getHeaderViewsCount(); i < find.getAdapter().getCount() - find.getFooterViewsCount(); i++) {
            View row = find.getAdapter().getView(i, null, find);
            if (name.equals(((TextView) row.findViewById(R.id.platCateName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * The category's "more" list opens an article with its own comment setting: the first row past the first page
     * shows its own comment count, and a comment sent there is counted on the server.
     */
    @Test
    public void moreListRowPastTheFirstPageShowsItsCommentsAndTakesOne() throws Exception {
        JsonObject row = secondPageRow();
        row.addProperty("IsComment", 1);
        row.addProperty("CommentCount", 4);
        category("育儿知识").findViewById(R.id.one_more).performClick();
        Activity more = Robolectric.buildActivity(FindMore.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tapSecondPageRow((PullToRefreshListView) more.findViewById(R.id.find_more_listview));
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(row.get("Id").getAsInt(), opened.getIntExtra("newId", 0));
        activity = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        waitFor(() -> text(R.id.pinglun_tv).equals("4"));

        sendComment("讲得很清楚");
        waitFor(() -> text(R.id.pinglun_tv).equals("5"));
        assertEquals(5, row.get("CommentCount").getAsInt());
        assertEquals("讲得很清楚", backEnd.find("newsComments", "NewId", row.get("Id").getAsInt()).get("Content").getAsString());
    }

    /**
     * "科学探索"'s "more" list asks its rows by the category's name; an article opened there asks its comment count by
     * the row's own category, shows the server's number and counts a comment sent there.
     */
    @Test
    public void scienceMoreRowShowsItsOwnCommentCountAndTakesOne() throws Exception {
        JsonObject row = backEnd.find("news", "Id", 507);
        row.addProperty("IsComment", 1);
        row.addProperty("CommentCount", 3);
        category("科学探索").findViewById(R.id.one_more).performClick();
        Activity more = Robolectric.buildActivity(ScienceInnovationFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) more.findViewById(R.id.find_more_listview)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > first);
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        waitFor(() -> text(R.id.pinglun_tv).equals("3"));

        sendComment("盐粒真的跳起来了");
        waitFor(() -> text(R.id.pinglun_tv).equals("4"));
        assertEquals(4, row.get("CommentCount").getAsInt());
    }

    /** A link on the article to its own site opens in the page; a link to another site opens in the browser. */
    @Test
    public void linkToAnotherSiteOpensInTheBrowser() throws Exception {
        open();
        WebView web = (WebView) activity.findViewById(R.id.wv);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://news.school-app.example/article/503.html?from=app");
        assertEquals("http://news.school-app.example/article/503.html?from=app", shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "http://www.example.com/about.html");
        assertEquals("http://news.school-app.example/article/503.html?from=app", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/about.html", browser.getDataString());
        assertFalse(web.getSettings().getAllowFileAccess());
    }
}
