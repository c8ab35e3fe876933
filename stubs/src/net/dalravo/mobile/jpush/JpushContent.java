// Stand-in for the project's JPush constants (the JPush SDK is not served): written from this
// project's callers.
package net.dalravo.mobile.jpush;

/** Push state shared by the screens. */
public class JpushContent {

    /** Number of pushed messages not yet seen (shown as the launcher badge). */
    public static int MESSAGECOUNT = 0;
}
