package net.dalravo.mobile.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;

/**
 * The article page as the find tab's article rows open it (FROM 10086); my collections and a category's "more" list
 * open it the same way. Its like is tested by find/FindArticleReturnTest, its uncollect from my collections by
 * collect/MyCollectionsTest.
 */
public class WebViewActivityTest extends ArticlePageTest {

    @Override
    protected Class<? extends Activity> page() {
        return WebViewActivity.class;
    }

    /** The first article of "育儿知识". */
    @Override
    protected int article() {
        return 502;
    }

    @Override
    protected void open() throws Exception {
        ListView find = ((PullToRefreshListView) openTab(1).getView()
                .findViewById(R.id.find_friend_circle_child_listview)).getRefreshableView();
        waitFor(() -> find.getAdapter() != null && find.getAdapter().getCount() > find.getHeaderViewsCount() + find.getFooterViewsCount());
        for (int i = find.getHeaderViewsCount(); i < find.getAdapter().getCount() - find.getFooterViewsCount(); i++) {
            View row = find.getAdapter().getView(i, null, find);
            if ("育儿知识".equals(((TextView) row.findViewById(R.id.platCateName)).getText().toString())) {
                ((ListView) row.findViewById(R.id.find_list)).performItemClick(null, 0, 0);
            }
        }
        start(shadowOf(main).getNextStartedActivityForResult().intent);
    }
}
