/*
 * Subclass of TopicVideoFragment that supplies its dependencies and widget references through
 * lifecycle callbacks. onCreate sets the application, service provider and Jacksons fields before
 * delegating, so the parent's onCreate can rely on them. onCreateView uses the parent's view if it
 * returns one, otherwise it inflates the same teacher_look layout as the table fragment.
 * onViewCreated binds the widget fields, including the video-specific ones, and then signals both
 * helpers. builder() creates instances that carry an argument bundle.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicVideoFragment_
    extends TopicVideoFragment
{

    private View contentView_;

    /**
     * Must run before super.onCreate; the fragment is attached by then, so getActivity() returns
     * the hosting activity used as context for both getInstance_ calls.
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
     * Runs only after onCreateView has stored contentView_. Each lookup goes through the local
     * findViewById, so an ID the inflated layout lacks, such as a video ID not present in
     * teacher_look, leaves its field null without an error. Once the fields are set, it casts the
     * two helpers back to the types assigned in init_ and calls their afterSetContentView_.
     */
    private void afterSetContentView_() {
        mPlayVideoLayout = ((RelativeLayout) findViewById(R.id.play_video_layout));
        mVideoDes = ((TextView) findViewById(R.id.video_des));
        mWonderfulVideoLayout = ((LinearLayout) findViewById(R.id.wonderful_video_layout));
        mVideoIcon = ((ImageView) findViewById(R.id.video_icon));
        mVideoInfoLayout = ((LinearLayout) findViewById(R.id.video_info_layout));
        mAddVideoLayout = ((LinearLayout) findViewById(R.id.add_video_layout));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mLeftView = findViewById(R.id.record_time_left_view);
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null result from the parent means it supplies no layout of its own, so teacher_look is
        // inflated. The view is not attached to the container here; the fragment manager attaches
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding happens after the parent's onViewCreated, so the parent sees the fields only as
        // they were before this call.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only the subtree of contentView_. It returns null until onCreateView has run, and
     * also for IDs outside that tree.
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
     * build() creates a new fragment each time but passes the builder's one bundle. With no
     * setters shown, that bundle stays empty.
     */
    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Declared to return the parent type, while the instance is the subclass that carries this
         * wiring.
         */
        public TopicVideoFragment build() {
            TopicVideoFragment_ fragment_ = new TopicVideoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
