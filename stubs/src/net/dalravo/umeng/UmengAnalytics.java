// Stand-in for the project's Umeng analytics wrapper (the Umeng SDK is not served): written from
// this project's callers. It sends nothing; it keeps the latest calls in memory.
package net.dalravo.umeng;

import android.content.Context;

import java.util.LinkedList;

/** Page, session, sign-in and event tracking. Each call is kept as one line of text. */
public class UmengAnalytics {

    /** How many calls are kept; older ones are dropped. */
    private static final int MAX_CALLS = 200;

    private static final LinkedList<String> sCalls = new LinkedList<String>();

    private UmengAnalytics() {
    }

    public static void onPageStart(String page) {
        record("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd " + page);
    }

    public static void onResume(Context context) {
        record("onResume " + name(context));
    }

    public static void onPause(Context context) {
        record("onPause " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff");
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }

    private static void record(String call) {
        synchronized (sCalls) {
            sCalls.add(call);
            while (sCalls.size() > MAX_CALLS) {
                sCalls.removeFirst();
            }
        }
    }
}
