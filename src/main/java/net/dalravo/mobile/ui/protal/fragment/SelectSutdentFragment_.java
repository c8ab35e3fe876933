/*
 * Subclass of SelectSutdentFragment that injects the application and the service provider,
 * supplies the content view and binds the select_student layout's widgets into the inherited
 * fields. Android drives the order of calls. onCreate fills application and serviceProvider before
 * the superclass onCreate runs. onCreateView stores the root view in contentView_. onViewCreated
 * then resolves every widget through that root and lets the service provider run its own
 * after-view hook. The static builder returns an instance that already has an arguments Bundle
 * attached.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class SelectSutdentFragment_
    extends SelectSutdentFragment
{

    /**
     * Root of this fragment's view hierarchy; it is null until onCreateView runs, and every widget
     * lookup goes through it.
     */
    private View contentView_;

    /**
     * Searches only this fragment's own view tree, so it returns null before onCreateView and for
     * ids not in the layout; the bound fields then end up null instead of causing a failure.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the superclass already sees application and
        // serviceProvider during its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The superclass view takes priority; select_student is inflated only when it returns
            // null, with attachToRoot false because the fragment's container receives the returned
            // view.
            contentView_ = inflater.inflate(R.layout.select_student, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    private void afterSetContentView_() {
        mSelectStudentLayout = ((LinearLayout) findViewById(R.id.select_student_root_layout));
        mLoadLayout = ((LinearLayout) findViewById(R.id.load_linela));
        mUnFinishListView = ((MyListView) findViewById(R.id.unfinish_student_listview));
        mUnFinishLayout = ((LinearLayout) findViewById(R.id.unfinish_layout));
        mUnFinishAllImage = ((ImageView) findViewById(R.id.unfinish_all_image));
        mFinishListView = ((MyListView) findViewById(R.id.finish_student_listview));
        mFinishAllImage = ((ImageView) findViewById(R.id.finish_all_image));
        mFinishLayout = ((LinearLayout) findViewById(R.id.finish_layout));
        mRoot = ((LinearLayout) findViewById(R.id.root));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        // root and mRoot are both looked up by R.id.root, so they refer to the same view.
        root = findViewById(R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public static SelectSutdentFragment_ .FragmentBuilder_ builder() {
        return new SelectSutdentFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The object is this injecting subclass, while the declared return type is only
         * SelectSutdentFragment.
         */
        public SelectSutdentFragment build() {
            SelectSutdentFragment_ fragment_ = new SelectSutdentFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
