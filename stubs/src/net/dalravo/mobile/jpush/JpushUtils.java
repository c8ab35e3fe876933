// Stand-in for the project's JPush wrapper (the JPush SDK is not served): written from this
// project's callers. Nothing is registered with a push service; the alias and tags the signed-in
// account would be registered under are kept in memory.
package net.dalravo.mobile.jpush;

import android.content.Context;
import android.text.TextUtils;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.User;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Sets the push alias (user id) and tags (garden, garden + user type) of the signed-in account. */
public class JpushUtils {

    /** Alias of the signed-in account (its user id), null when nobody is signed in. */
    public static volatile String sAlias;

    /** Tags of the signed-in account: its garden id and {@code <gardenId>_j<userType>}. */
    public static volatile Set<String> sTags = Collections.emptySet();

    private final Context mContext;

    public JpushUtils(Context context) {
        mContext = context;
    }

    public void initPush(MyApplication application) {
        User user = application == null ? null : application.getUser_2();
        User.LoginInfo info = user == null ? null : user.getLoginInfo();
        if (info == null) {
            sAlias = null;
            sTags = Collections.emptySet();
            return;
        }
        Set<String> tags = new LinkedHashSet<String>();
        String gardenId = info.getGardenID();
        if (!TextUtils.isEmpty(gardenId)) {
            tags.add(gardenId);
            tags.add(gardenId + "_j" + info.getUserType());
        }
        sAlias = String.valueOf(info.getUserid());
        sTags = Collections.unmodifiableSet(tags);
    }
}
