/*
 * Tests for the settings screen opened from the me tab: changing the password, clearing the image
 * cache, checking for an update and logging out. `submitPassword` builds a new main screen and
 * settings screen on each call, so two calls in one test use separate screens. `choose` taps an
 * option of the action sheet that is currently showing, found by its text. Sign-in results against
 * the back end show whether the password really changed.
 */
package net.dalravo.mobile.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.bhyf.garden.R;
import net.dalravo.mobile.signin.SignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings — change the password, clear the cache, check for an update, log out. */
public class SettingsTest extends MeRowTestBase {

    /** Opens change password from settings and submits the three fields. */
    private Activity submitPassword(String oldPwd, String newPwd, String repeat) throws Exception {
        // A fresh main screen and settings screen are built on every call.
        Activity settings = openMeRow(R.id.myself_setting_layout);
        settings.findViewById(R.id.update_pwd_layout).performClick();
        Activity screen = next(settings);
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.repeat_pwd)).setText(repeat);
        // The three fields are filled before the submit button is pressed.
        screen.findViewById(R.id.update_pwd_btn).performClick();
        return screen;
    }

    /** Taps the option of the action sheet that is showing. */
    private void choose(String option) {
        // The action sheet is taken to be the most recent dialog, and its options are the children
        // of its items view.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(option)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // If no option has the given text, the test fails with that text in the message.
        throw new AssertionError("no option " + option);
    }

    @Test
    public void changesThePassword() throws Exception {
        Activity screen = submitPassword("123456", "654321", "654321");
        // The screen finishes on success, and the toast is checked only after that.
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // `SignIn.signIn` gives a non-null result for the new password and null for the old one.
        assertNotNull(SignIn.signIn(application, TEACHER, "654321"));
        assertNull(SignIn.signIn(application, TEACHER, "123456"));
    }

    @Test
    public void wrongOldPasswordOrMismatchedRepeatChangesNothing() throws Exception {
        Activity screen = submitPassword("111111", "654321", "654321");
        // The wrong old password is reported asynchronously, so its toast is waited for.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        screen = submitPassword("123456", "654321", "654322");
        // The mismatched repeat is reported right after the click, with no wait.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // After both failures the old password still signs in and the new one does not.
        assertNotNull(SignIn.signIn(application, TEACHER, "123456"));
        assertNull(SignIn.signIn(application, TEACHER, "654321"));
    }

    @Test
    public void clearsCacheChecksUpdateAndLogsOut() throws Exception {
        Activity settings = openMeRow(R.id.myself_setting_layout);

        // A three-byte file is written where the image loader's disc cache keeps this image, so
        // clearing the cache has something to delete.
        File cached = ImageLoader.getInstance().getDiscCache().get("http://files.school.example/upload/1.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[] {1, 2, 3});
        }
        settings.findViewById(R.id.clear_cache_layout).performClick();
        // Clearing starts from the action sheet option, not directly from the row.
        choose("清除缓存");
        waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        settings.findViewById(R.id.check_update_layout).performClick();
        Activity check = next(settings);
        TextView result = (TextView) check.findViewById(R.id.check_version_result);
        waitFor(() -> result.getText().toString().equals("已是最新版本"));
        // The back end's "appVersion" object is changed in place, so the next check sees version
        // code 2.
        JsonObject newer = backEnd.data.getAsJsonObject("appVersion");
        newer.addProperty("code", 2);
        newer.addProperty("version", "1.1");
        // A second check opens a new check screen, which reports the newer version's name.
        settings.findViewById(R.id.check_update_layout).performClick();
        TextView newerResult = (TextView) next(settings).findViewById(R.id.check_version_result);
        waitFor(() -> newerResult.getText().toString().equals("发现新版本：1.1"));

        settings.findViewById(R.id.exit_login_btn).performClick();
        choose("退出帐号");
        // Logging out clears the logged-in user and finishes the settings screen without any wait.
        assertNull(application.getLoginUser());
        assertTrue(settings.isFinishing());
    }
}
