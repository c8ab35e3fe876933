package net.dalravo.mobile.myself;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import net.dalravo.mobile.BackEndTest;
import net.dalravo.mobile.ui.MySelfFragment;

import org.robolectric.Robolectric;

/** Opens the screens of the me tab's rows. */
public abstract class MeTabTest extends BackEndTest {

    /** Taps a row of the me tab and returns the screen it opens (the me tab hosted alone until the main screen is in the build). */
    protected Activity openMeRow(int rowId) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MySelfFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(rowId).performClick();
        return next(host);
    }

    /** Starts the screen the given one has just started. */
    @SuppressWarnings("unchecked")
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
