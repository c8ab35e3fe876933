package net.dalravo.mobile.article;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.dalravo.mobile.ui.HuanChuangCmtActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 4 and 5 on WebViewActivity. */
public class WebViewActivityTest extends ArticlePageTest {

    @Override
    protected Class<? extends Activity> page() {
        return WebViewActivity.class;
    }

    /** Deleting the only comment must not leave it on the page. */
    @Test
    public void deletingTheLastCommentHidesTheCommentList() throws Exception {
        for (Iterator<JsonElement> it = backEnd.table("newsComments").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("NewId").getAsInt() == ArticleSeed.VOTE_ARTICLE) {
                it.remove();
            }
        }
        openWithVotesAndComments(ArticleSeed.VOTE_ARTICLE);
        ListView comments = (ListView) activity.findViewById(R.id.lv_comment);
        sendComment("第一条评论");
        waitFor(() -> firstComment(comments).equals("第一条评论"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_lalyout).getVisibility());

        deleteComment(comments, 0);
        waitFor(() -> ArticleSeed.comments(backEnd, ArticleSeed.VOTE_ARTICLE) == 0
                && activity.findViewById(R.id.comment_lalyout).getVisibility() == View.GONE);
    }

    /** More than three comments: "more" opens the full list (String extras), and the page reloads on return. */
    @Test
    public void moreCommentsOpensTheFullList() throws Exception {
        for (int i = 0; i < 2; i++) {
            JsonObject c = backEnd.find("newsComments", "NewId", ArticleSeed.VOTE_ARTICLE).deepCopy();
            c.addProperty("CommentId", 790 + i);
            backEnd.table("newsComments").add(c);
        }
        openWithVotesAndComments(ArticleSeed.VOTE_ARTICLE);
        View more = activity.findViewById(R.id.morecomment);
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HuanChuangCmtActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ArticleSeed.VOTE_ARTICLE + "", started.intent.getStringExtra("newid"));
        HuanChuangCmtActivity all = Robolectric.buildActivity(HuanChuangCmtActivity.class, started.intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.lv_all_comment);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }
}
