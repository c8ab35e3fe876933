package net.dalravo.mobile.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.main.MainTestBase;
import net.dalravo.mobile.ui.FindSay;
import net.dalravo.mobile.ui.WebViewForFindTalkActivity;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.Utils;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** The article page's jobs, run on each of the two article screens (issue 4, jobs 2, 4, 5 and 7). */
public abstract class ArticlePageTest extends MainTestBase {

    /** Seeded article (news table) with votes and comments; its category and place in that category. */
    static final int ARTICLE = ArticleSeed.ARTICLE;
    static final String URL = "http://www.school-app.example/news/" + ARTICLE + ".html?source=android示例园区端";

    protected abstract Class<? extends Activity> page();

    protected Activity activity;

    /** Starts the page as the find list does (FROM 10086). */
    protected Activity openFromList(JsonObject news) {
        Intent intent = new Intent(application, page());
        intent.putExtra("FROM", 10086);
        intent.putExtra("URL", URL);
        intent.putExtra("newId", ARTICLE);
        intent.putExtra("isLiked", news.get("Liked") != null && news.get("Liked").getAsBoolean());
        intent.putExtra("likeCount", news.get("LikeCount").getAsInt());
        intent.putExtra("CollectCount", news.get("CollectCount").getAsInt());
        intent.putExtra("title", news.get("Title").getAsString());
        intent.putExtra("summary", "摘要");
        intent.putExtra("location", 1);
        intent.putExtra("numb", 2);
        return activity = Robolectric.buildActivity(page(), intent).setup().get();
    }

    /**
     * Opens the article as a user does: the find tab's "说说" header, then its row in that list, which starts
     * the talk page in vote and comment mode (FROM 10088); lets the page finish loading. No screen opens
     * WebViewActivity in that mode: its test runs it with the intent the list made.
     */
    protected Activity openWithVotesAndComments(int article) throws Exception {
        View header = openTab(1).getView().findViewById(R.id.find_shuoshuo);
        waitFor(() -> header.hasOnClickListeners());
        header.performClick();
        Activity say = Robolectric.buildActivity(FindSay.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) say.findViewById(R.id.find_more_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewInfo && ((NewInfo) item).getId() == article) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Intent intent = shadowOf(say).getNextStartedActivity();
        assertEquals(WebViewForFindTalkActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(page(), intent.setClass(application, page())).setup().get();
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), intent.getStringExtra("URL"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return activity;
    }

    protected WebView webView() {
        return (WebView) activity.findViewById(R.id.wv);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected JsonObject news(int id) {
        return backEnd.find("news", "Id", id);
    }

    /** Job 2: counts shown; collect, uncollect and like change them on the server; back returns them. */
    @Test
    public void collectUncollectAndLikeChangeTheCountsOnTheServer() throws Exception {
        JsonObject news = news(ARTICLE);
        int collects = news.get("CollectCount").getAsInt();
        int likes = news.get("LikeCount").getAsInt();
        openFromList(news.deepCopy());
        waitFor(() -> text(R.id.shoucang_tv).equals(collects + "") && text(R.id.xihuang_tv).equals(likes + ""));

        activity.findViewById(R.id.shoucang_layout).performClick();
        waitFor(() -> text(R.id.shoucang_tv).equals((collects + 1) + ""));
        assertEquals(collects + 1, news(ARTICLE).get("CollectCount").getAsInt());
        assertTrue(collected());

        activity.findViewById(R.id.shoucang_layout).performClick();
        waitFor(() -> text(R.id.shoucang_tv).equals(collects + ""));
        assertEquals(collects, news(ARTICLE).get("CollectCount").getAsInt());
        assertTrue(!collected());

        activity.findViewById(R.id.xihuang_layout).performClick();
        waitFor(() -> text(R.id.xihuang_tv).equals((likes + 1) + ""));
        assertEquals(likes + 1, news(ARTICLE).get("LikeCount").getAsInt());
        activity.findViewById(R.id.xihuang_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您已喜欢过了哦~", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        assertEquals(likes + 1, shadow.getResultIntent().getIntExtra("likeCount", -1));
        assertEquals(collects, shadow.getResultIntent().getIntExtra("CollectCount", -1));
        assertTrue(shadow.getResultIntent().getBooleanExtra("isLiked", false));
        assertEquals(2, shadow.getResultIntent().getIntExtra("number", -1));
        assertEquals(1, shadow.getResultIntent().getIntExtra("location", -1));
    }

    private boolean collected() {
        for (JsonElement e : backEnd.table("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("newId").getAsInt() == ARTICLE && c.get("uId").getAsInt() == 4001) {
                return true;
            }
        }
        return false;
    }

    /** Job 4: votes listed and counted once; comments listed, added and deleted. */
    @Test
    public void votesCountOnceAndCommentsAreListedAddedAndDeleted() throws Exception {
        openWithVotesAndComments(ArticleSeed.VOTE_ARTICLE);
        View vote = activity.findViewById(R.id.voteview1);
        waitFor(() -> vote.getVisibility() == View.VISIBLE && activity.findViewById(R.id.comment_lalyout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vote_layout).getVisibility());
        JsonObject option = backEnd.find("newsVotes", "NewId", ArticleSeed.VOTE_ARTICLE);
        int votes = option.get("VoteCount").getAsInt();
        assertEquals(option.get("VoteTxt").getAsString(), ((TextView) vote.findViewById(R.id.vote_txt)).getText().toString());

        vote.performClick();
        waitFor(() -> ((TextView) vote.findViewById(R.id.vote_count)).getText().toString().equals((votes + 1) + "票"));
        assertEquals(votes + 1, option.get("VoteCount").getAsInt());
        vote.performClick();
        waitFor(() -> "您已投过票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(votes + 1, option.get("VoteCount").getAsInt());

        ListView comments = (ListView) activity.findViewById(R.id.lv_comment);
        int seeded = ArticleSeed.comments(backEnd, ArticleSeed.VOTE_ARTICLE);
        assertEquals(Math.min(3, seeded), comments.getAdapter().getCount());
        assertEquals(seeded > 3 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.morecomment).getVisibility());
        waitFor(() -> text(R.id.pinglun_tv).equals(seeded + ""));

        sendComment("写得真好");
        waitFor(() -> text(R.id.pinglun_tv).equals((seeded + 1) + "")
                && firstComment(comments).equals("写得真好"));
        assertEquals(seeded + 1, ArticleSeed.comments(backEnd, ArticleSeed.VOTE_ARTICLE));

        deleteComment(comments, 0);
        waitFor(() -> !firstComment(comments).equals("写得真好"));
        assertEquals(seeded, ArticleSeed.comments(backEnd, ArticleSeed.VOTE_ARTICLE));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    protected void sendComment(String content) throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pinglun_layout).getVisibility());
        activity.findViewById(R.id.pinglun_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.cmt_content)).setText(content);
        sheet.findViewById(R.id.cmt_send).performClick();
    }

    protected void deleteComment(ListView comments, int index) {
        comments.performItemClick(comments.getAdapter().getView(index, null, comments), index, index);
        clickSheetItem("删除");
    }

    protected static String firstComment(ListView comments) {
        if (comments.getAdapter() == null || comments.getAdapter().getCount() == 0) {
            return "";
        }
        View row = comments.getAdapter().getView(0, null, comments);
        return ((TextView) row.findViewById(R.id.comment_content)).getText().toString();
    }

    protected static void clickSheetItem(String label) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no sheet item " + label);
    }

    /** Job 5: share hands the article's link and title to the share chooser. */
    @Test
    public void shareHandsTheLinkAndTitleToTheChooser() throws Exception {
        JsonObject news = news(ARTICLE);
        openFromList(news.deepCopy());
        activity.findViewById(R.id.action_bar).findViewWithTag("分享").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(news.get("Title").getAsString(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
    }

    /** Job 5: the page asks for pictures; the picked ones are uploaded to its address and the answer goes back. */
    @Test
    public void pageUploadSendsThePickedPicturesToItsAddressAndHandsBackTheAnswer() throws Exception {
        openFromList(news(ARTICLE).deepCopy());
        Object bridge = shadowOf(webView()).getJavascriptInterface("JavaScriptInterface");
        String uploadUrl = "http://api.school-app.example/photo.asmx/UploadNewImgs";
        bridge.getClass().getMethod("showActionSheetDialog", int.class, String.class).invoke(bridge, 2, uploadUrl);
        shadowOf(Looper.getMainLooper()).idle();
        clickSheetItem(activity.getString(R.string.personal_album_photo));

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoAlbumFragmentActivity_.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.intent.getIntExtra("key_upload_size", 0));

        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("a.jpg"));
        picked.add(picture("b.jpg"));
        Intent result = new Intent().putStringArrayListExtra("upload_photos_url_list", picked);
        int before = backEnd.uploads.size();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        waitFor(() -> String.valueOf(shadowOf(webView()).getLastLoadedUrl()).startsWith("javascript:getuploadimgs("));
        assertEquals(before + 2, backEnd.uploads.size());
        // the page gets the stored addresses (a JSON array) as one string argument
        String js = shadowOf(webView()).getLastLoadedUrl();
        String arg = (String) new JSONTokener(js.substring("javascript:getuploadimgs(".length(), js.length() - 1)).nextValue();
        JSONArray urls = new JSONArray(arg);
        assertEquals(2, urls.length());
        assertTrue(backEnd.uploads.containsKey(urls.getString(1).substring(urls.getString(1).lastIndexOf('/') + 1)));
    }

    private static String picture(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
