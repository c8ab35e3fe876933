// Stand-in for the project's launcher badge library (not rebuilt): written from this project's
// callers.
package net.dalravo.mobile.shortcutbadger;

/** Thrown when the launcher cannot show a badge. */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
