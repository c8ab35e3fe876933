/*
 * Opens the main screen, taps each of the five tabs in turn, waits until that tab's content has
 * loaded and then saves a picture of it. For each tab it draws the window's decor view into a
 * bitmap and writes it as a PNG under target/start. The wait conditions in loaded line up by index
 * with TABS and NAMES, so the three arrays must keep the same length and order. It asserts
 * nothing; a wait that never comes true is the only way it fails.
 */
package net.dalravo.mobile.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import net.bhyf.garden.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start (not part of the test run): the back end stand-in, the account given by -Daccount
 * (default the teacher 13800000004), then the main screen; each tab is shown as a user taps it and
 * drawn to target/start/tab-N-name.png.
 *
 *     mvn -B test -Dtest=StartApp -Daccount=13800000008
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp extends MainTestBase {

    private static final String[] NAMES = {"home", "find", "feed", "messages", "me"};

    @Override
    protected String account() {
        // Uses the system property when it is set, else the teacher account, so one run can
        // picture any signed-in user.
        return System.getProperty("account", TEACHER);
    }

    private boolean listed(int tab, int listId) {
        View list = tab(tab).getView().findViewById(listId);
        ListView view = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        // Counts only items beyond the header views, so a list holding nothing but its headers
        // does not count as loaded. A PullToRefreshListView is first unwrapped to its inner
        // ListView.
        return view.getAdapter() != null && view.getAdapter().getCount() > view.getHeaderViewsCount();
    }

    @Test
    public void startAndDrawEachTab() throws Exception {
        openTab(0);
        // Tab 0 is done once its loading row is gone, and tab 3 once its notice row shows. Tab 4
        // has nothing to wait for, so its condition is always true.
        Callable<?>[] loaded = {
                () -> tab(0).getView().findViewById(R.id.pull_refresh_load_linela).getVisibility() == View.GONE,
                () -> listed(1, R.id.find_friend_circle_child_listview),
                () -> listed(2, R.id.friend_circle_child_listview),
                () -> tab(3).getView().findViewById(R.id.notice_layout).getVisibility() == View.VISIBLE,
                () -> true};
        File dir = new File("target/start");
        dir.mkdirs();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            // The find tab may cover itself with a guide on its first visit. Tapping the guide's
            // button hides it before the picture is taken.
            if (main.findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE) {
                main.findViewById(R.id.butne).performClick();
            }
            Callable<?> condition = loaded[i];
            waitFor(() -> (Boolean) condition.call());
            // Half a second of main-looper time lets posted layout and animation work settle
            // before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View root = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which the width, height and density
            // qualifiers in Config fix.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, "tab-" + i + "-" + NAMES[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        }
    }
}
