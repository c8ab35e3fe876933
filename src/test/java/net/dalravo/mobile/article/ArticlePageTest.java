package net.dalravo.mobile.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.PhonePictures;
import net.dalravo.mobile.main.MainTestBase;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What both article pages offer, each page opened from the main screen as the app opens it. */
public abstract class ArticlePageTest extends MainTestBase {

    protected Activity activity;

    /** The page the app opens and the seeded article the user opens in it (one this teacher has collected). */
    protected abstract Class<? extends Activity> page();

    protected abstract int article();

    /** Goes from the main screen to the article as a user does; ends in {@link #start}. */
    protected abstract void open() throws Exception;

    /** Starts the page the list asked for. */
    protected void start(Intent intent) {
        assertEquals(page().getName(), intent.getComponent().getClassName());
        assertEquals(article(), intent.getIntExtra("newId", 0));
        activity = Robolectric.buildActivity(page(), intent).setup().get();
    }

    protected JsonObject news() {
        return backEnd.find("news", "Id", article());
    }

    /** Adds older copies of the article to its category up to eleven articles; returns the last, the second page's first row. */
    protected JsonObject secondPageRow() {
        int category = news().get("PlatCateId").getAsInt(), inCategory = 0;
        for (JsonElement e : backEnd.table("news")) {
            inCategory += e.getAsJsonObject().get("PlatCateId").getAsInt() == category ? 1 : 0;
        }
        JsonObject copy = null;
        for (int i = inCategory; i < 11; i++) {
            copy = news().deepCopy();
            copy.addProperty("Id", 600 + i);
            copy.addProperty("SendAt", String.format("2023-01-%02d 08:00:00", 28 - i));
            backEnd.table("news").add(copy);
        }
        return copy;
    }

    /** Drags the article list up at its end for the next page and taps that page's first row. */
    protected void tapSecondPageRow(PullToRefreshListView more) throws Exception {
        ListView list = more.getRefreshableView();
        int row = list.getHeaderViewsCount() + 10;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= row);
        pull(more, false);
        waitFor(() -> list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Writes a comment in the comment bar's sheet and sends it (the send button ignores a tap soon after the last). */
    protected void sendComment(String text) throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        activity.findViewById(R.id.pinglun_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.cmt_content)).setText(text);
        sheet.findViewById(R.id.cmt_send).performClick();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int collectIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.shoucang_iv)).getDrawable()).getCreatedFromResId();
    }

    private boolean collected() {
        for (JsonElement e : backEnd.table("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("newId").getAsInt() == article() && c.get("uId").getAsInt() == 4001) {
                return true;
            }
        }
        return false;
    }

    /** The server's collect count and state shown; uncollect and collect again change them there. */
    @Test
    public void uncollectAndCollectAgainChangeTheServersCount() throws Exception {
        int collects = news().get("CollectCount").getAsInt();
        open();
        waitFor(() -> collectIcon() == R.drawable.icon_collect_pressed && text(R.id.shoucang_tv).equals(collects + ""));

        activity.findViewById(R.id.shoucang_layout).performClick();
        waitFor(() -> collectIcon() == R.drawable.icon_collect_default && text(R.id.shoucang_tv).equals((collects - 1) + ""));
        assertEquals(collects - 1, news().get("CollectCount").getAsInt());
        assertFalse(collected());

        activity.findViewById(R.id.shoucang_layout).performClick();
        waitFor(() -> collectIcon() == R.drawable.icon_collect_pressed && text(R.id.shoucang_tv).equals(collects + ""));
        assertEquals(collects, news().get("CollectCount").getAsInt());
        assertTrue(collected());
    }

    /** Share hands the article's link and title to the share chooser. */
    @Test
    public void shareHandsTheLinkAndTitleToTheChooser() throws Exception {
        open();
        activity.findViewById(R.id.action_bar).findViewWithTag("分享").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(news().get("Title").getAsString(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(news().get("Link").getAsString()));
    }

    /**
     * The page asks for at most two pictures; the album lists the phone's, refuses a third; the picked
     * ones are uploaded to the page's address and the stored addresses go back to the page.
     */
    @Test
    public void pageUploadSendsThePickedPicturesToItsAddressAndHandsBackTheAnswer() throws Exception {
        File c = picture("c.jpg"), b = picture("b.jpg"), a = picture("a.jpg");
        PhonePictures.install(application, c, b, a);
        open();
        WebView web = (WebView) activity.findViewById(R.id.wv);
        Object bridge = shadowOf(web).getJavascriptInterface("JavaScriptInterface");
        String uploadUrl = "http://api.school-app.example/photo.asmx/UploadNewImgs";
        bridge.getClass().getMethod("showActionSheetDialog", int.class, String.class).invoke(bridge, 2, uploadUrl);
        shadowOf(Looper.getMainLooper()).idle();
        clickSheetItem(activity.getString(R.string.personal_album_photo));

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoAlbumFragmentActivity_.class.getName(), asked.intent.getComponent().getClassName());
        Activity album = Robolectric.buildActivity(PhotoAlbumFragmentActivity_.class, asked.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.photo_album_grid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.action_bar).findViewWithTag("完成").performClick();
        assertEquals(Arrays.asList(c.getPath(), a.getPath()),
                shadowOf(album).getResultIntent().getStringArrayListExtra("upload_photos_url_list"));

        int before = backEnd.uploads.size();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:getuploadimgs("));
        assertEquals(before + 2, backEnd.uploads.size());
        // the page gets the stored addresses (a JSON array) as one string argument
        String js = shadowOf(web).getLastLoadedUrl();
        String arg = (String) new JSONTokener(js.substring("javascript:getuploadimgs(".length(), js.length() - 1)).nextValue();
        JSONArray urls = new JSONArray(arg);
        assertEquals(2, urls.length());
        assertTrue(backEnd.uploads.containsKey(urls.getString(1).substring(urls.getString(1).lastIndexOf('/') + 1)));
    }

    /** A file input on the page, tapped as the web view reports it: the file the user picks goes back to the page. */
    @Test
    public void pageFileInputGetsThePickedFile() throws Exception {
        open();
        WebView web = (WebView) activity.findViewById(R.id.wv);
        List<Uri> given = new ArrayList<>();
        ValueCallback<Uri> input = given::add;
        shadowOf(web).getWebChromeClient().openFileChooser(input, "image/*", "");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Arrays.asList(picked), given);
    }

    private static File picture(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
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
}
