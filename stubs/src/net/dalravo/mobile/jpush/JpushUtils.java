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

/** Sets the push alias (user id) and tags (garden, class and person, each with the user type) of the signed-in account. */
public class JpushUtils {

    /** Alias of the signed-in account (its user id), null when nobody is signed in. */
    public static volatile String sAlias;

    /** Tags of the signed-in account, as the notices address them (see initPush). */
    public static volatile Set<String> sTags = Collections.emptySet();

    private final Context mContext;

    public JpushUtils(Context context) {
        mContext = context;
    }

    public void initPush(MyApplication application) {
        User user = application == null ? null : application.getLoginUser();
        User.LoginInfo info = user == null ? null : user.getLoginInfo();
        if (info == null) {
            sAlias = null;
            sTags = Collections.emptySet();
            return;
        }
        // the tags the notices are pushed to: garden g<gid>_j<type>, class c<cid>_j<type>, and the person
        // u<userid>_j2 (parent app) or _j4 (staff app)
        Set<String> tags = new LinkedHashSet<String>();
        String gardenId = info.getGardenID();
        if (!TextUtils.isEmpty(gardenId)) {
            tags.add("g" + gardenId + "_j" + info.getUserType());
        }
        if (!TextUtils.isEmpty(info.getClassID()) && !"0".equals(info.getClassID())) {
            tags.add("c" + info.getClassID() + "_j" + info.getUserType());
        }
        tags.add("u" + info.getUserid() + (info.getUserType() == 2 ? "_j2" : "_j4"));
        sAlias = String.valueOf(info.getUserid());
        sTags = Collections.unmodifiableSet(tags);
    }
}
