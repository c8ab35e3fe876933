package net.dalravo.mobile.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import net.bhyf.garden.R;

import org.junit.Test;

/** The me tab shows the account (its rows are tested with the screens they open). */
public class MeTabTest extends MainTestBase {

    @Test
    public void showsTheSignedInAccount() {
        View me = openTab(4).getView();
        assertEquals("李老师", ((TextView) me.findViewById(R.id.myself_name)).getText().toString());
        assertEquals("阳光幼儿园", ((TextView) me.findViewById(R.id.myself_garden)).getText().toString());
    }
}
