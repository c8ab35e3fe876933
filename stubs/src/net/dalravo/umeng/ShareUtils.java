// Stand-in for the project's Umeng share wrapper (the Umeng SDK is not served): written from this
// project's callers. Sharing goes through Android's own share chooser.
package net.dalravo.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import net.dalravo.mobile.widget.ShareDialog;

/** Hands a page (link, title, summary) to the share chooser when the share dialog is shown. */
public class ShareUtils {

    private static final ShareUtils INSTANCE = new ShareUtils();

    private ShareUtils() {
    }

    public static ShareUtils getInstance(Activity activity) {
        return INSTANCE;
    }

    /**
     * Prepares {@code dialog}: when the caller shows it, the link and title go to Android's share
     * chooser (ACTION_SEND, text/plain) and the dialog closes. The cover image is not sent.
     */
    public void initShareDialog(final Activity activity, final String url, final String title,
            final String summary, final ShareDialog dialog, String coverUrl) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                d.dismiss();
                share(activity, url, title, summary);
            }
        });
    }

    private static void share(Context context, String url, String title, String summary) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(summary)) {
            text.append(summary).append('\n');
        }
        if (url != null) {
            text.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(title) ? "分享" : title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
