/*
 * Publishes a video post end to end across the activities involved. The test stands in for
 * Robolectric's missing activity-result routing: it builds each started activity from its intent
 * and hands its result code and intent back to the starter. The flow goes from the feed to the
 * compose screen, the recorder and the tag list, and from the compose screen to the upload list.
 * At the end it checks the stored post, the saved upload-list file and the feed after it reloads.
 * click and withText are shared with the other feed tests to find dialog and popup items by text.
 */
package net.dalravo.mobile.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.friendcircle.TagListActivity_;
import net.dalravo.mobile.ui.friendcircle.UploadFriendCircleVideoActivity;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.uploadvideo.UploadVideoRecordActivity;
import net.dalravo.mobile.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Record a video, choose a tag, publish; the upload list uploads it and creates the post. */
public class VideoPostTest extends FeedTestBase {

    @Test
    public void publishesAVideoPost() throws Exception {
        // Robolectric's external storage state is set to mounted before any step that writes the
        // video file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openFeed();
        view(R.id.friend_circle_dynamic).performClick();
        click(ShadowDialog.getLatestDialog(), "发视频动态");
        // The compose screen is started for a result, and its intent is kept so a result can be
        // delivered to the feed at the end.
        Intent composeIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(UploadFriendCircleVideoActivity.class.getName(), composeIntent.getComponent().getClassName());
        Activity compose = Robolectric.buildActivity(UploadFriendCircleVideoActivity.class, composeIntent).setup().get();

        // record: the recorder writes the file and returns its path as "uri"
        compose.findViewById(R.id.add_uploadvideo_layout).performClick();
        click(ShadowDialog.getLatestDialog(), "拍摄视频");
        Intent recordIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(UploadVideoRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        // The recorder writes to the EXTRA_OUTPUT path, so metadata and a frame are registered for
        // that same data source before the recorder runs.
        String output = recordIntent.getStringExtra(MediaStore.EXTRA_OUTPUT);
        // the platform takes the thumbnail from the middle frame of the recorded video
        DataSource video = DataSource.toDataSource(output);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Frame times are in microseconds: 1000000 is 1 s, half of the 2000 ms duration set above.
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        Activity recorder = Robolectric.buildActivity(UploadVideoRecordActivity.class, recordIntent).setup().get();
        recorder.findViewById(R.id.video_record_button).performClick();
        // Robolectric does not pass results between activities, so the recorder's result code and
        // intent are handed to the compose screen by hand.
        shadowOf(compose).receiveResult(recordIntent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertEquals(View.VISIBLE, compose.findViewById(R.id.video_play_layout).getVisibility());

        // choose a tag from the server's list
        compose.findViewById(R.id.uploadvideo_label).performClick();
        Intent tagIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        Activity tags = Robolectric.buildActivity(TagListActivity_.class, tagIntent).setup().get();
        android.widget.ListView tagList = (android.widget.ListView) tags.findViewById(R.id.tag_listview);
        // The tag list fills from the server's answer of three tags, so the test waits for all
        // three.
        waitFor(() -> tagList.getAdapter() != null && tagList.getAdapter().getCount() == 3);
        // Position 1 is the second tag, whose id 2 is later checked on the stored post.
        tagList.performItemClick(null, 1, 1);
        shadowOf(compose).receiveResult(tagIntent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("才艺展示", ((TextView) compose.findViewById(R.id.uploadvideo_label_tag)).getText().toString());

        ((EditText) compose.findViewById(R.id.video_desc)).setText("宝宝的新歌");
        // The publish button is found by its tag inside the action bar.
        compose.findViewById(R.id.action_bar).findViewWithTag("发布").performClick();
        Intent listIntent = shadowOf(compose).getNextStartedActivity();
        assertTrue(compose.isFinishing());

        Activity uploads = Robolectric.buildActivity(UploadVideoListActivity_.class, listIntent).setup().get();
        // The upload list finishes itself once the upload and the post creation are done.
        waitFor(() -> uploads.isFinishing());
        assertEquals(UploadVideoListData.STATUS_SUCCESS, application.getUploadList().get(0).getStatus());
        JsonObject post = newestPost();
        assertEquals("宝宝的新歌", post.get("WeChat_Content").getAsString());
        assertEquals(2, post.get("tagId").getAsInt());
        assertEquals(1, post.getAsJsonArray("imgs").size());
        // Exactly two files reached the back end's upload store.
        assertEquals(2, backEnd.uploads.size());
        assertTrue(post.get("WeChat_Value").getAsString().endsWith(".mp4"));

        // the upload list is saved to the file the main screen reads
        File saved = new File(Utils.VideoListPath, "video_upload_list_1001_4001");
        JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // The first saved entry's videoUrl must match the stored post's WeChat_Value.
        assertEquals(post.get("WeChat_Value").getAsString(), file.getAsJsonArray("lists").get(0).getAsJsonObject().get("videoUrl").getAsString());

        // back on the feed (request 35) the list reloads with the new post on top
        shadowOf(host).receiveResult(composeIntent, Activity.RESULT_CANCELED, null);
        // Waits until the reloaded feed shows the new post on top.
        waitFor(() -> posts().get(0).getWeChat_Id() == post.get("WeChat_Id").getAsInt());
        assertEquals("WeChatVideo", posts().get(0).getWeChat_Type());
    }

    private JsonObject newestPost() {
        // Takes the last row of the post table, which is the newest one when new posts are
        // appended.
        return backEnd.table("wechats").get(backEnd.table("wechats").size() - 1).getAsJsonObject();
    }

    /** Clicks the view showing this text in the dialog. */
    static void click(Dialog dialog, String text) {
        // Searches the dialog window's whole decor view, so items nested inside layouts are found
        // too.
        View view = withText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            // Fails with the missing text named, not with a NullPointerException at the click.
            throw new AssertionError("no " + text);
        }
        view.performClick();
    }

    /**
     * Depth-first search in child order: returns the first TextView whose full text equals text
     * exactly, or null if there is none.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
