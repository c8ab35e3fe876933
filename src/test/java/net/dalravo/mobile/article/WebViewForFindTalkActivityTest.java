package net.dalravo.mobile.article;

import android.app.Activity;

import net.dalravo.mobile.ui.WebViewForFindTalkActivity;

/** Job 7: WebViewForFindTalkActivity does the article page's jobs when started with its extras. */
public class WebViewForFindTalkActivityTest extends ArticlePageTest {

    @Override
    protected Class<? extends Activity> page() {
        return WebViewForFindTalkActivity.class;
    }
}
