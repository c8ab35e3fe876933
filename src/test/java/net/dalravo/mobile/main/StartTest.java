/*
 * Checks what opening the main screen sets up for the signed-in account. This covers the garden
 * structure and class lists held in the application's private fields, a saved video upload list,
 * an update prompt when the server reports a newer version code, the refresh service and the push
 * alias. Clicking the prompt's update button must then hand a download address to the system. A
 * second test clears the login user and expects building the main screen to throw.
 */
package net.dalravo.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** The signed-in account starts the main screen; nobody signed in. */
public class StartTest extends MainTestBase {

    private Object field(String name) throws Exception {
        Field f = application.getClass().getDeclaredField(name);
        // The fields are private, so they are made accessible before reading. A field name the
        // application does not declare makes the test fail with NoSuchFieldException.
        f.setAccessible(true);
        return f.get(application);
    }

    /** The update prompt among the shown dialogs (the tabs show their loading dialogs too). */
    private AlertDialog updateDialog() {
        // The tabs show loading dialogs at the same time as the prompt. The prompt is therefore
        // found by the text of its positive button rather than taken as the latest dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "立即更新".equals(String.valueOf(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The teacher's saved list of video uploads: one failed upload. */
    private void saveUploadList() throws Exception {
        File dir = new File(Utils.VideoListPath);
        dir.mkdirs();
        // The file sits in the application's video list folder under a name tied to the signed-in
        // account. An entry with status 3 is the failed upload the javadoc describes, and the
        // start must read its title back.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "video_upload_list_1001_4001"))) {
            out.write("{\"lists\":[{\"videoTitle\":\"春游\",\"videoPath\":\"/v/1.mp4\",\"status\":3}]}".getBytes("UTF-8"));
        }
    }

    @Test
    public void startLoadsGardenUploadsUpdateServiceAndPush() throws Exception {
        saveUploadList();
        // Raising the server's version code to 2 is what triggers the update prompt, and its title
        // then carries the version name 1.1.
        backEnd.data.getAsJsonObject("appVersion").addProperty("code", 2);
        backEnd.data.getAsJsonObject("appVersion").addProperty("version", "1.1");

        openTab(0);
        // The wait needs all three results: the structure list set, three classes loaded and the
        // prompt shown.
        waitFor(() -> field("gradeStructItems") != null && ((List<?>) field("clazzs")).size() == 3 && updateDialog() != null);

        assertEquals(2, ((List<?>) field("gradeStructItems")).size());
        assertEquals("春游", application.getUploadList().get(0).getVideoTitle());
        assertEquals("发现新版本 1.1", shadowOf(updateDialog()).getTitle().toString());
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(RefreshInfoSrevice_.class.getName(), service.getComponent().getClassName());
        assertTrue(RefreshInfoSrevice.mIsContinueRefresh);
        assertEquals("4001", JpushUtils.sAlias);
        for (int i = 0; i < 5; i++) {
            assertNotNull("tab " + i, tab(i).getView());
        }

        // "立即更新" hands the download to the system
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity start can come after the click returns, so the test waits until one is
        // queued before reading its data URI.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("http://download.school-app.example/garden-1.0.apk",
                shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void nobodySignedInFailsOnTheMissingUser() {
        application.setLoginUser(null);
        // With no login user, setup of the main screen throws NullPointerException.
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(MainNewActivity.class).setup());
    }
}
