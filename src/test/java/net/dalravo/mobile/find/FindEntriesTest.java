/*
 * Checks, signed in as PRINCIPAL, that the find tab's entries start the right screens with the
 * right articles: each category's "more" button, the "说说" header and the design image.
 * openedList() takes the intent the main activity last recorded, asserts its class, builds the
 * screen, waits for rows past the headers and returns the titles of the NewInfo items, each
 * followed by '|', so one string checks both which articles appear and their order. The design
 * screen is instead checked by its status and detail text.
 */
package net.dalravo.mobile.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import net.bhyf.garden.R;
import net.dalravo.mobile.adapter.FindAdapter;
import net.dalravo.mobile.main.MainTestBase;
import net.dalravo.mobile.ui.FindMore;
import net.dalravo.mobile.ui.FindSay;
import net.dalravo.mobile.ui.ScienceInnovationFragmentActivity;
import net.dalravo.mobile.ui.bean.NewInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A category's "more", the header and the design entry open their screens with that category's articles. */
public class FindEntriesTest extends MainTestBase {

    @Override
    protected String account() {
        return PRINCIPAL;
    }

    private FindAdapter findAdapter() {
        ListAdapter a = ((PullToRefreshListView) tab(1).getView()
                .findViewById(R.id.find_friend_circle_child_listview)).getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a instanceof FindAdapter ? (FindAdapter) a : null;
    }

    /**
     * Clicks "more" on the first row whose name label matches, and fails the test if no row does.
     */
    private void clickMoreOf(String category) {
        FindAdapter adapter = findAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, new ListView(main));
            if (category.equals(((TextView) row.findViewById(R.id.platCateName)).getText().toString())) {
                row.findViewById(R.id.one_more).performClick();
                return;
            }
        }
        throw new AssertionError("no category " + category);
    }

    /** Starts the screen the last click asked for and returns the titles its article list shows. */
    private String openedList(Class<? extends Activity> expected) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is cast to FragmentActivity, so every class passed in must be one; each must
        // also have a find_more_listview.
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(expected, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.find_more_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that are not NewInfo are skipped and add nothing to the string.
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewInfo) {
                titles.append(((NewInfo) item).getTitle()).append('|');
            }
        }
        return titles.toString();
    }

    @Test
    public void moreHeaderAndDesignOpenTheirScreens() throws Exception {
        openTab(1);
        waitFor(() -> findAdapter() != null);

        // newest first, as on the find tab
        backEnd.find("news", "Id", 505).addProperty("SendAt", "2024-05-07 09:00:00");
        clickMoreOf("育儿知识");
        assertEquals("睡前故事的五个好处|如何培养孩子的阅读习惯|春季幼儿饮食注意事项|孩子入园焦虑怎么办|", openedList(FindMore.class));

        clickMoreOf("科学探索");
        assertEquals("小实验: 会跳舞的盐粒|认识彩虹|种一颗豆子|磁铁的秘密|", openedList(ScienceInnovationFragmentActivity.class));

        tab(1).getView().findViewById(R.id.find_shuoshuo).performClick();
        assertEquals("园长说: 让孩子在游戏中成长|", openedList(FindSay.class));

        tab(1).getView().findViewById(R.id.find_design_iv).performClick();
        // The design screen may be started some time after the click, so the test polls with peek,
        // which leaves the intent in place, and then takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FindDesignActivity.class.getName(), intent.getComponent().getClassName());
        Activity design = Robolectric.buildActivity(FindDesignActivity.class, intent).setup().get();
        assertEquals("申请状态: 设计中", ((TextView) design.findViewById(R.id.design_status)).getText().toString());
        assertTrue(((TextView) design.findViewById(R.id.design_detail)).getText().toString().contains("大厅环境创设"));
    }
}
