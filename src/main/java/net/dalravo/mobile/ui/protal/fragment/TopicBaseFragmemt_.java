/*
 * Subclass of TopicBaseFragmemt that injects the application, a Jacksons_ instance and the service
 * provider. It supplies the content view and binds the teacher_look widgets (voice recording
 * controls, description editor, picture grid and student list) into the inherited fields. onCreate
 * injects before the superclass runs, and onCreateView uses the superclass view or inflates
 * teacher_look. onViewCreated binds the widgets and then runs the after-view hooks of jacksons and
 * then serviceProvider. Instances come from builder(), which attaches an empty arguments Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicBaseFragmemt_
    extends TopicBaseFragmemt
{

    /**
     * Root view set in onCreateView; the findViewById below resolves ids only inside it, and
     * returns null while it is unset.
     */
    private View contentView_;

    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    /**
     * Both singletons are fetched with the hosting activity, so this must run while the fragment
     * is attached, as it is during onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback used only when the superclass returns no view; attachToRoot is false
            // because the framework attaches the returned view to container itself.
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widgets are bound only after super.onViewCreated returns, so the superclass cannot use
        // these fields during that call.
        afterSetContentView_();
    }

    /**
     * Each widget field is looked up by id, and an id missing from the layout leaves its field
     * null. After every assignment, the jacksons hook runs first and then the serviceProvider
     * hook, so both work against a fully bound view.
     */
    private void afterSetContentView_() {
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        mLeftView = findViewById(R.id.record_time_left_view);
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public static TopicBaseFragmemt_ .FragmentBuilder_ builder() {
        return new TopicBaseFragmemt_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // The Bundle starts empty and the builder has no setters, so build() always attaches
            // an empty arguments Bundle.
            args_ = new Bundle();
        }

        public TopicBaseFragmemt build() {
            // Returns the injecting subclass typed as TopicBaseFragmemt, so callers depend only on
            // the base class yet still get injection and view binding.
            TopicBaseFragmemt_ fragment_ = new TopicBaseFragmemt_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
