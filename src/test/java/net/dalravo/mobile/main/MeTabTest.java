package net.dalravo.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.MyCollectListActivity;

import org.junit.Test;

/** Job 4: the me tab shows the account; its collections row opens my collections. */
public class MeTabTest extends MainTestBase {

    @Test
    public void showsAccountAndCollectionsRowOpensCollections() {
        View me = openTab(4).getView();
        assertEquals("李老师", ((TextView) me.findViewById(R.id.myself_name)).getText().toString());
        assertEquals("阳光幼儿园", ((TextView) me.findViewById(R.id.myself_garden)).getText().toString());
        me.findViewById(R.id.myself_collect_layout).performClick();
        assertEquals(MyCollectListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
