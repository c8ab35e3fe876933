package net.dalravo.mobile.myself;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.dalravo.mobile.main.MainTestBase;

import org.robolectric.Robolectric;

/** Opens the screens of the me tab's rows. */
public abstract class MeRowTestBase extends MainTestBase {

    /** Starts the main screen, taps a row of its me tab and returns the screen the row opens. */
    protected Activity openMeRow(int rowId) throws Exception {
        openTab(4).getView().findViewById(rowId).performClick();
        return next(main);
    }

    /** Starts the screen the given one has just started. */
    @SuppressWarnings("unchecked")
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
