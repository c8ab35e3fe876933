/*
 * Drives the home tab of the main screen against the scripted back end. It reads the trend list
 * through the pull-to-refresh list's adapter, pulls up to page and pulls down to reload, deletes a
 * trend through its confirm dialog and follows a picture tap into the photo viewer. A second test
 * makes every trend-list request throw while no network is active, and checks that the error image
 * replaces the loading row. The helpers all go through pullList, so each call looks up the
 * fragment's current adapter instead of holding on to an old one.
 */
package net.dalravo.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.trend.TrendData;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The home tab lists the garden's trends; pull down, pull up, delete an own trend, open its photos; a failed load. */
public class HomeTrendsTest extends MainTestBase {

    private PullToRefreshListView pullList() {
        return (PullToRefreshListView) tab(0).getView().findViewById(R.id.pulldown_refreshview);
    }

    private ListAdapter trends() {
        ListAdapter a = pullList().getRefreshableView().getAdapter();
        // Once header or footer views are added, the list view wraps its adapter in a
        // HeaderViewListAdapter. Unwrapping it makes positions count trends only, so position 0 is
        // the first trend and not a header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private int trendId(int position) {
        return ((TrendData.TrendInfo) trends().getItem(position)).getTrendId();
    }

    /**
     * Linear search by trend id that returns -1 when the id is not listed. The delete step relies
     * on this to see that a row is gone.
     */
    private int positionOf(int trendId) {
        for (int i = 0; i < trends().getCount(); i++) {
            if (trendId(i) == trendId) {
                return i;
            }
        }
        return -1;
    }

    private View row(int trendId) {
        // Builds a new row view from the adapter with no recycled view. Its text and visibility
        // then reflect the item's current data even when the row is scrolled off screen.
        return trends().getView(positionOf(trendId), null, pullList().getRefreshableView());
    }

    @Test
    public void listsReloadsLoadsMoreDeletesOwnAndOpensPhotos() throws Exception {
        ChatDatabaseHlper db = new ChatDatabaseHlper(application);
        // Seeds an unread count of 3 for kind 6. The later assertion can then show that opening
        // the home tab reset it to 0.
        ChatData unread = new ChatData(4001, 6, null);
        unread.setCount(3);
        db.getChatDataDao().create(unread);

        openTab(0);
        waitFor(() -> trends() != null && trends().getCount() == 10);
        assertEquals(701, trendId(0));
        assertEquals("大一班今天去植物园春游，孩子们认识了十几种花草。",
                ((TextView) row(701).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(0, db.getChatDataDao().queryForEq("kind", 6).get(0).getCount());

        // A pull up at the end loads the next page, so 10 rows become 12 and the last one is trend
        // 712.
        pull(pullList(), false);
        waitFor(() -> trends().getCount() == 12);
        assertEquals(712, trendId(11));

        // Copies trend 701 and changes only its id, text and creation time. The result is a newer
        // trend, so the pull-down reload must show 713 at position 0 while still holding one page
        // of 10.
        JsonObject fresh = backEnd.find("trends", "TrendId", 701).deepCopy();
        fresh.addProperty("TrendId", 713);
        fresh.addProperty("TrendDesc", "新动态");
        fresh.addProperty("CreateTime", "2024-05-21 08:00:00");
        backEnd.table("trends").add(fresh);
        pull(pullList(), true);
        waitFor(() -> trends().getCount() == 10 && trendId(0) == 713);

        // the teacher may delete her own trend (713), not the principal's (702)
        assertEquals(View.GONE, row(702).findViewById(R.id.ll_del_and_update).getVisibility());
        row(713).findViewById(R.id.rl_del).performClick();
        // Confirms the delete. The wait needs three things: the success toast, the row gone and
        // the page still at 10 rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && positionOf(713) == -1 && trends().getCount() == 10);
        assertNull(backEnd.find("trends", "TrendId", 713));

        // a trend's picture opens its photos
        row(702).findViewById(R.id.image_item).performClick();
        // The picture tap starts the viewer from the main activity, and the intent carries the
        // trend's two photo URLs in list order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPhotoAlbumActivity_.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> urls = intent.getStringArrayListExtra("photo_url_list");
        assertEquals("[http://files.school.example/upload/trend702_0.jpg, http://files.school.example/upload/trend702_1.jpg]",
                urls.toString());
        // Builds the viewer from the very intent the tap produced, so its index shows the first of
        // the two photos as 1/2.
        ViewPhotoAlbumActivity_ photos = Robolectric.buildActivity(ViewPhotoAlbumActivity_.class, intent).setup().get();
        assertEquals("1/2", ((TextView) photos.findViewById(R.id.view_photo_index)).getText().toString());
    }

    @Test
    public void aFailedFirstLoadShowsTheNetworkError() throws Exception {
        // Every trend-list request throws and the connectivity manager reports no active network,
        // so the first load has no way to succeed.
        backEnd.on("GetTrendListNew", r -> {
            throw new IllegalStateException("no network");
        });
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View home = openTab(0).getView();
        // The error image becomes visible and the loading row is hidden, which shows the failure
        // replaced the loading state rather than adding to it.
        waitFor(() -> home.findViewById(R.id.pull_refresh_imageview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.pull_refresh_load_linela).getVisibility());
    }
}
