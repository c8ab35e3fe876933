// Stand-in for the project's launcher badge library (not rebuilt): written from this project's
// callers. This launcher has no badge support.
package net.dalravo.mobile.shortcutbadger;

import android.content.Context;

/** Sets the count on the app's launcher icon. */
public class ShortcutBadger {

    private ShortcutBadger() {
    }

    /** Always throws: no launcher badge is supported here. */
    public static void setBadge(Context context, int count) throws ShortcutBadgeException {
        throw new ShortcutBadgeException("Launcher badges are not supported (count " + count + ")");
    }
}
