package net.dalravo.mobile.friendcircle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import net.dalravo.mobile.ui.friendcircle.FriendCircleFragment;

/** Hosts the class feed as the main screen does (page of a FragmentActivity that hides/shows its tab bar). */
public class FeedHostActivity extends FragmentActivity implements FriendCircleFragment.OnArticleSelectedListener {
    public final FriendCircleFragment fragment = new FriendCircleFragment();
    public Boolean tabBarShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(0x7f0f0001);
        setContentView(root);
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
    }

    @Override
    public void onArticleSelected(Boolean b) {
        tabBarShown = b;
    }
}
