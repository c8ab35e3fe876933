/*
 * Subclass of TopicTableFragment that fills in its dependencies and widget fields at set points in
 * the fragment lifecycle. onCreate first assigns the application, the service provider and the
 * Jacksons helper, so the parent's onCreate can already use them. onCreateView keeps the parent's
 * view or falls back to inflating teacher_look. onViewCreated then binds every widget field from
 * that view and tells both helpers the content is ready. Instances come from builder(), which
 * attaches an argument bundle.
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

public final class TopicTableFragment_
    extends TopicTableFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate so these fields are already set when the parent's onCreate reads
     * them; getActivity() is non-null here because onCreate follows attachment to the activity.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        jacksons = Jacksons_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated, so contentView_ is already set. An ID missing from the layout
     * leaves its field null, since casting null succeeds, while a view of the wrong class throws
     * ClassCastException. After binding, it casts serviceProvider and jacksons to the concrete
     * types assigned in init_ and calls their afterSetContentView_.
     */
    private void afterSetContentView_() {
        mMassessmentContentListview = ((MyListView) findViewById(R.id.assessment_content_listview));
        mMassessmentContentLayout = ((LinearLayout) findViewById(R.id.assessment_content_layout));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        root = findViewById(R.id.root);
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        mLeftView = findViewById(R.id.record_time_left_view);
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only a null result makes this inflate teacher_look.
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before the binding below, so during that call the widget
        // fields still hold their earlier values, which are null on first creation.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's own view, not the activity's. It returns null before
     * onCreateView has stored contentView_, or when the ID is absent.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * No setters are shown, so build() always passes an empty bundle. Two build() calls on one
     * builder hand the same Bundle object to both fragments.
     */
    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        /**
         * Private, so a builder can only be obtained through builder().
         */
        private FragmentBuilder_() {
        }

        /**
         * The declared type is the parent class, but the object is this subclass, so its lifecycle
         * overrides still run.
         */
        public TopicTableFragment build() {
            TopicTableFragment_ fragment_ = new TopicTableFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
