/*
 * Subclass of TopicImageAndWordFragment that fills in its dependencies and widgets. onCreate
 * injects the application, a Jacksons_ instance and the service provider before the superclass
 * onCreate. onCreateView keeps the superclass view or falls back to inflating teacher_look, and
 * onViewCreated resolves the voice recording, picture grid, description and student-list widgets
 * from that view. Once the widgets are assigned, the jacksons hook runs and then the
 * serviceProvider hook, each with a complete set of fields. The nested builder returns instances
 * with an empty arguments Bundle attached.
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

public final class TopicImageAndWordFragment_
    extends TopicImageAndWordFragment
{

    /**
     * Holds the root view from onCreateView; before that it is null, so every findViewById here
     * returns null.
     */
    private View contentView_;

    /**
     * Searches only contentView_, so an id absent from the layout gives a null field instead of a
     * failure in the casts below.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependencies are injected first so the superclass onCreate can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the framework adds the returned view to container
            // itself.
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has finished onViewCreated, so the widget fields are unset
        // during that superclass call.
        afterSetContentView_();
    }

    /**
     * Binds each field by id from whichever view onCreateView kept, and any id missing there
     * leaves its field null. The two hooks run only after every assignment.
     */
    private void afterSetContentView_() {
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mLeftView = findViewById(R.id.record_time_left_view);
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        root = findViewById(R.id.root);
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public static TopicImageAndWordFragment_ .FragmentBuilder_ builder() {
        return new TopicImageAndWordFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // No setters exist on this builder, so the arguments Bundle passed to the fragment is
            // always empty.
            args_ = new Bundle();
        }

        public TopicImageAndWordFragment build() {
            // The instance is this subclass, so injection and binding happen, while the declared
            // return type is TopicImageAndWordFragment.
            TopicImageAndWordFragment_ fragment_ = new TopicImageAndWordFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
