package net.dalravo.mobile.find;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import net.dalravo.mobile.ui.FindFragment;

/** Hosts the find tab in a plain FragmentActivity (until the main screen has it). */
public class FindHostActivity extends FragmentActivity {
    public final FindFragment fragment = new FindFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(0x7f0f0002);
        setContentView(root);
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
    }
}
