/*
 * Opens the point-rules screen from the me tab and checks each rendered row against the back end's
 * "pointRules" table, in table order.
 */
package net.dalravo.mobile.myself;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;

import org.junit.Test;

/** The point rules listed as the back end holds them. */
public class PointRulesTest extends MeRowTestBase {

    @Test
    public void listsTheBackEndsRules() throws Exception {
        Activity screen = openMeRow(R.id.myself_point_rule_layout);
        ListView list = (ListView) screen.findViewById(R.id.root);
        // The wait requires both three adapter items and three rendered rows, because `getChildAt`
        // reads the laid-out row views.
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        int i = 0;
        for (JsonElement e : backEnd.table("pointRules")) {
            JsonObject rule = e.getAsJsonObject();
            assertEquals(rule.get("name").getAsString(), ((TextView) list.getChildAt(i).findViewById(R.id.point_rule_name)).getText().toString());
            // Each point value is shown as an integer with a leading "+".
            assertEquals("+" + rule.get("point").getAsInt(), ((TextView) list.getChildAt(i).findViewById(R.id.point_rule_point)).getText().toString());
            assertEquals(rule.get("remark").getAsString(), ((TextView) list.getChildAt(i).findViewById(R.id.point_rule_remark)).getText().toString());
            i++;
        }
    }
}
