/*
 * Checks the daily check-in on the class feed. The first tap shows a dialog and raises the back
 * end's points total. Dismissing that dialog hides the check-in button. A second tap shows the
 * server's refusal and leaves the total unchanged.
 */
package net.dalravo.mobile.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.bhyf.garden.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Check in for the day once; a second time is refused with the server's message. */
public class CheckInTest extends FeedTestBase {

    @Test
    public void checksInOncePerDay() throws Exception {
        openFeed();
        // The check-in button only turns visible once the feed's check-in state has arrived, so
        // clicking earlier could hit a hidden view.
        waitFor(() -> view(R.id.friend_circle_sign).getVisibility() == View.VISIBLE);
        view(R.id.friend_circle_sign).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("今日签到:5", content(dialog));
        assertEquals(125, backEnd.find("points", "personid", 4001).get("total").getAsInt());

        VideoPostTest.click(dialog, "确定");
        // Runs main-looper tasks scheduled up to one second ahead, which lets the dismissal finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(false, dialog.isShowing());
        assertEquals(View.GONE, view(R.id.friend_circle_sign).getVisibility());

        view(R.id.friend_circle_sign).performClick();
        // The first dialog stays the latest one until another is shown, so the test waits until
        // the latest dialog is a different object.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("今天已经签到过了, 明天再来吧", content(ShadowDialog.getLatestDialog()));
        // The total is still 125, which shows the refused second check-in added no points.
        assertEquals(125, backEnd.find("points", "personid", 4001).get("total").getAsInt());
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.normal_dialog_content)).getText().toString();
    }
}
