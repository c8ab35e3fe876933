/*
 * Shows the notice screen and picks its setup from the logged-in account role. Students, and
 * teachers whose class ID is "0", get a single receive fragment. Teachers, healthcare staff and
 * school accounts get a send action and a tabbed ViewPager. Tab taps in onClick and swipes in
 * MyOnPageChangeListener both recolor the tab labels, and both use the page order that
 * initViewPager builds. Opening the screen zeroes the notice counter in shared preferences, and
 * leaving through onBackPressed resets the matching chat row in the local database on a background
 * task, while a refresh result from the send screen reloads both list fragments.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.markupartist.android.widget.ActionBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.fragment.NoticeReceiveFragment;
import net.dalravo.mobile.ui.protal.fragment.NoticeSendFragment;
import net.dalravo.mobile.ui.school.ClassNotifyActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Description :通知
 */
public class NoticeFragmentActivity extends FragmentActivity implements
        View.OnClickListener {
    private ActionBar mActionBar;
    public static boolean mIsRefresh=false;
    protected LinearLayout notice_send_one;
    protected TextView notice_send_text_one;
    protected LinearLayout mActionbarNoticeLinela;
    protected LinearLayout mSendLayout;
    protected LinearLayout mReceiveLayout;
    protected TextView mSendText;
    protected TextView mReciveText;
    protected ViewPager mViewPager;
    private ImageView imageView;
    /**
     * Created in initView and used by UpdateChatNoticeDB off the main thread, so it must exist
     * before the first back press.
     */
    private ChatDatabaseHlper chatDatabaseHelper;
    /**
     * Assigned in initView; onCreate, InitImageView, onClick, the page listener and the database
     * task all read it afterwards.
     */
    private MyApplication application;
    /**
     * Set from the "from_msg" intent extra in initView; when true, back navigation goes to
     * MainNewActivity instead of the previous screen.
     */
    private boolean from_msg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_notice_layout);
        // Only shows a toast; setup continues whether or not a network is present.
        if (NetworkUtil.getNetworkType(this) == NetworkUtil.NONE) {
            ToastUtil.showMessage(this, getResources().getString(R.string.network_err));
        }
        // initView must run before InitImageView and the preference writes below, because it
        // assigns the application field both of them read.
        initView();
        InitImageView();

        // 所有红色通知信息去掉
        SpUtil mSpUtil = new SpUtil(this, "exit_info");
        // Stores the time of this visit and sets the per-user counter, keyed as the user ID plus
        // "_notice", to 0 so the red notice marker is cleared as soon as the screen opens.
        String nowTime = Constance.DateFormat1.format(new Date());
        mSpUtil.setValue("last_search_notice_time", nowTime);
        mSpUtil.setValue(application.getLoginUser().getLoginInfo().getUserid()
                + "_notice", 0);
    }
    /**
     * Bitmap of the tab indicator drawable; only its width is read, into bmpw.
     */
    Bitmap cursor;
    int screenW;
    /**
     * The same LayoutParams object the cursor ImageView holds; onWindowFocusChanged and tabMove
     * change its width and leftMargin and reapply it.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Sizes the tab cursor to one tab's share of the screen: a third for school accounts, which
     * have three tabs, and half for other roles. On a 1080-pixel-wide screen moffset becomes 360
     * or 540. The cursor is hidden in both branches, and onWindowFocusChanged later replaces its
     * width with the measured tab width.
     */
    private void InitImageView() {
        cursor = BitmapFactory.decodeResource(getResources(),
                R.drawable.content_line);// 获取动画图片
        bmpw = cursor.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;

        Role role = application.getAccountRole();
        if (Role.SCHOOL.equals(role)) {
            moffset = screenW / 3;
            // 滑动条大约长度
            imageView.getLayoutParams().width = moffset;
            imageView.setVisibility(View.GONE);
        } else {
            moffset = screenW / 2;
            // 滑动条大约长度
            imageView.getLayoutParams().width = moffset;
            imageView.setVisibility(View.GONE);
        }

    }

    private static final String UmengPage = "通知： NoticeFragmentActivity";

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so analytics counts only the time
        // the screen is in front.
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    /**
     * Binds views, creates the database helper and caches the application, then picks one of four
     * setups by role. A role matching none of the branches gets neither a fragment nor a pager.
     */
    private void initView() {
        mActionBar = (ActionBar) this.findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            public void performAction(View view) {
                NoticeFragmentActivity.this.onBackPressed();
            }
        });
        mActionBar.setTitle("通知");

        mActionbarNoticeLinela = (LinearLayout) findViewById(R.id.actionbar_notice_linela);
        mSendLayout = (LinearLayout) findViewById(R.id.notice_send_linela);
        mReceiveLayout = (LinearLayout) findViewById(R.id.notice_receiver_linela);
        notice_send_one = (LinearLayout) findViewById(R.id.notice_send_one);

        mSendText = (TextView) findViewById(R.id.notice_send_text);
        notice_send_text_one = (TextView) findViewById(R.id.notice_send_text_one);
        mReciveText = (TextView) findViewById(R.id.notice_receiver_text);
        mViewPager = (ViewPager) findViewById(R.id.notice_view_pager);
        imageView = (ImageView) findViewById(R.id.cursor);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        chatDatabaseHelper = new ChatDatabaseHlper(this);
        application = (MyApplication) getApplication();
        Role role = application.getAccountRole();
        // Checked before the general teacher branch, so a teacher whose class ID is "0" gets the
        // same receive-only view as a student rather than the tabs and send action.
        if (application.getLoginUser().getLoginInfo().getClassID().equals("0")
                && Role.TEACHER.equals(role)) {
            mActionbarNoticeLinela.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            // Skipping the add when a fragment is already in the container keeps a recreated
            // activity from stacking a second receive fragment on the restored one; the new
            // fragment gets this activity's intent extras as arguments.
            if (fm.findFragmentById(R.id.content) == null) {
                receiveFragment = new NoticeReceiveFragment();
                receiveFragment.setArguments(getIntent().getExtras());
                fm.beginTransaction().add(R.id.content, receiveFragment)
                        .commit();
            }
        } else if (Role.HEALTHCARE.equals(role) || Role.TEACHER.equals(role)) {
            // Request code 10001 is matched in onActivityResult to refresh both lists after a
            // send.
            mActionBar.addEnableActionSave(new ActionBar.IntentAction(this, "发通知") {
                public void performAction(View view) {
                    UmengAnalytics.onEvent(NoticeFragmentActivity.this,"SendNotice");
                    Intent intent = new Intent();
                    intent.setClass(NoticeFragmentActivity.this,
                            SendNoticeActivity.class);
                    NoticeFragmentActivity.this.startActivityForResult(
                            intent, 10001);
                }
            });
            initTabButton();
            initViewPager();
        } else if (Role.STUDENT.equals(role)) {
            mActionbarNoticeLinela.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentById(R.id.content) == null) {
                receiveFragment = new NoticeReceiveFragment();
                receiveFragment.setArguments(getIntent().getExtras());
                fm.beginTransaction().add(R.id.content, receiveFragment)
                        .commit();
            }
        } else if (Role.SCHOOL.equals(role)) {
            // School accounts get a third tab for class notices, which becomes page 0 of the
            // pager.
            notice_send_one.setVisibility(View.VISIBLE);
            notice_send_text_one.setText("班级通知");
            mActionBar.addEnableActionSave(new ActionBar.IntentAction(this, "发通知") {
                public void performAction(View view) {
                    UmengAnalytics.onEvent(NoticeFragmentActivity.this,"SendNotice");
                    Intent intent = new Intent();
                    intent.setClass(NoticeFragmentActivity.this,
                            SendNoticeActivity.class);
                    NoticeFragmentActivity.this.startActivityForResult(
                            intent, 10001);
                }
            });
            initTabButton();
            initViewPager();
        }

        // The from_msg flag is read for every role and later decides what onBackPressed does.
        Intent intent = getIntent();
        if (intent != null) {
            from_msg = intent.getBooleanExtra("from_msg", false);
        }
    }

    /**
     * All three tab views route to onClick, which maps them to pager pages by role.
     */
    private void initTabButton() {
        mSendLayout.setOnClickListener(this);
        mReceiveLayout.setOnClickListener(this);
        notice_send_one.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager布局， 与Fragment
     */
    private NoticeReceiveFragment receiveFragment;
    private NoticeSendFragment sendFragment;
    /**
     * Added to mFragments as the first page for school accounts only.
     */
    private ClassNotifyActivity notifyFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;

    /**
     * Builds the page list in the fixed order that onClick and onPageSelected rely on. School
     * accounts get class notices, receive, send and start on index 1; other roles get receive,
     * send and start on index 0, so every role opens on the receive list. An offscreen limit of 2
     * keeps every page of either list alive while switching.
     */
    private void initViewPager() {
        receiveFragment = new NoticeReceiveFragment();

        sendFragment = new NoticeSendFragment();
        notifyFragment = new ClassNotifyActivity();

        Role role = application.getAccountRole();
        if (Role.SCHOOL.equals(role)) {
            mFragments.add(notifyFragment);
            num = 1;
        } else {
            num = 0;
        }
        mFragments.add(receiveFragment);
        mFragments.add(sendFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragments, this);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(num);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    /**
     * Start page index chosen in initViewPager.
     */
    int num;

    /**
     * Moves the pager to the tapped tab's page, highlights that tab with actionbar_new_bg and
     * resets the others to color_notice_tab_text. For school accounts notice_send_one maps to page
     * 0, notice_send_linela to 1 and notice_receiver_linela to 2; for other roles the last two map
     * to 0 and 1. These indices must stay in step with the list order in initViewPager.
     */
    @Override
    public void onClick(View v) {
        Role role = application.getAccountRole();
        if (Role.SCHOOL.equals(role)) {
            switch (v.getId()) {

                case R.id.notice_send_one:
                    mViewPager.setCurrentItem(0);
                    mSendText
                            .setTextColor(getResources()
                                    .getColor(R.color.color_notice_tab_text));
                    mReciveText
                            .setTextColor(getResources()
                                    .getColor(R.color.color_notice_tab_text));
                    notice_send_text_one
                            .setTextColor(getResources()
                                    .getColor(R.color.actionbar_new_bg));
                    break;
                case R.id.notice_send_linela:
                    mViewPager.setCurrentItem(1);
                    mSendText
                            .setTextColor(this.getResources().getColor(
                                    R.color.actionbar_new_bg));
                    mReciveText.setTextColor(this.getResources().getColor(
                            R.color.color_notice_tab_text));
                    notice_send_text_one
                            .setTextColor(getResources()
                                    .getColor(R.color.color_notice_tab_text));
                    break;
                case R.id.notice_receiver_linela:
                    mViewPager.setCurrentItem(2);
                    mSendText.setTextColor(this.getResources().getColor(
                            R.color.color_notice_tab_text));
                    mReciveText.setTextColor(this.getResources().getColor(
                            R.color.actionbar_new_bg));
                    notice_send_text_one
                            .setTextColor(getResources()
                                    .getColor(R.color.color_notice_tab_text));
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.notice_send_linela:
                    mViewPager.setCurrentItem(0);
                    mSendText
                            .setTextColor(this.getResources().getColor(
                                    R.color.actionbar_new_bg));
                    mReciveText.setTextColor(this.getResources().getColor(
                            R.color.color_notice_tab_text));
                    notice_send_text_one
                            .setTextColor(getResources()
                                    .getColor(R.color.color_notice_tab_text));
                    break;
                case R.id.notice_receiver_linela:
                    mViewPager.setCurrentItem(1);
                    mSendText.setTextColor(this.getResources().getColor(
                            R.color.color_notice_tab_text));
                    mReciveText.setTextColor(this.getResources().getColor(
                            R.color.actionbar_new_bg));
                    notice_send_text_one
                            .setTextColor(getResources()
                                    .getColor(R.color.color_notice_tab_text));
                    break;
                default:
                    break;
            }
        }
    }

    int offSet;
    private int mCurrIndex = 0;// 当前页卡编号
    /**
     * Makes onWindowFocusChanged size the cursor only on the first focus gain.
     */
    boolean isFirst = true;

    /**
     * Cursor width and full page stride in pixels, filled on first focus and used by tabMove; both
     * stay 0 until then.
     */
    Integer imageViewW = 0;
    Integer viewPagerW = 0;

    /**
     * 首次获得焦点时按标签宽度设置滑动条宽度
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views are measured by the first focus, which is why widths are read here; in onCreate
        // getWidth would still return 0.
        if (isFirst) {
            isFirst = false;
            int wh = mSendLayout.getWidth();
            // The stride includes the page margin because scrolling one page moves the content by
            // the width plus the margin.
            viewPagerW = mViewPager.getWidth() + mViewPager.getPageMargin();
            imageViewW = wh;
            layoutParams.width = wh;
            imageView.setLayoutParams(layoutParams);
        }
    }

    Integer moveI;

    /**
     * Places the cursor by scaling the pager scroll to tab widths: leftMargin = position *
     * imageViewW + offsetPixels / viewPagerW * imageViewW. With 360-pixel tabs and a 1080 stride,
     * position 1 with 540 offset pixels gives 360 + 180 = 540. The 1.0 factor makes the division
     * floating point so a partial scroll is not truncated to 0.
     */
    private void tabMove(int position, int positionOffsetPixels) {
        moveI = (int) (position * imageViewW + positionOffsetPixels * 1.0
                / viewPagerW * imageViewW);
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    private int offset = 0;
    int moffset = 0;
    /**
     * Field initializers run in order at construction, while moffset is still 0, so oneOffset and
     * twoOffset are 0 and do not follow the later change to moffset in InitImageView.
     */
    int oneOffset = moffset * 2;
    int twoOffset = oneOffset * 2;
    /**
     * Width of the cursor bitmap, set in InitImageView.
     */
    int bmpw = 0;

    /**
     * Keeps the tab colors in step when the user swipes, using the same page mapping as onClick;
     * the scroll callbacks are empty, so nothing moves the cursor during drags.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float offset, int offserPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Role role = application.getAccountRole();
            if (Role.SCHOOL.equals(role)) {
                switch (position) {
                    case 0:
                        mViewPager.setCurrentItem(0);
                        mSendText
                                .setTextColor(getResources()
                                        .getColor(R.color.color_notice_tab_text));
                        mReciveText
                                .setTextColor(getResources()
                                        .getColor(R.color.color_notice_tab_text));
                        notice_send_text_one
                                .setTextColor(getResources()
                                        .getColor(R.color.actionbar_new_bg));
                        break;

                    case 1:
                        mViewPager.setCurrentItem(1);
                        mSendText
                                .setTextColor(NoticeFragmentActivity.this
                                        .getResources().getColor(
                                                R.color.actionbar_new_bg));
                        mReciveText.setTextColor(NoticeFragmentActivity.this
                                .getResources().getColor(
                                        R.color.color_notice_tab_text));
                        notice_send_text_one
                                .setTextColor(getResources()
                                        .getColor(R.color.color_notice_tab_text));
                        break;

                    case 2:
                        mViewPager.setCurrentItem(2);
                        mSendText.setTextColor(NoticeFragmentActivity.this
                                .getResources().getColor(
                                        R.color.color_notice_tab_text));
                        mReciveText.setTextColor(NoticeFragmentActivity.this
                                .getResources().getColor(
                                        R.color.actionbar_new_bg));
                        notice_send_text_one
                                .setTextColor(getResources()
                                        .getColor(R.color.color_notice_tab_text));
                        break;
                    default:
                        break;
                }
                // mCurrIndex records the last selected page for both roles.
                mCurrIndex = position;
            } else {
                switch (position) {
                    case 0:

                        mSendText
                                .setTextColor(NoticeFragmentActivity.this
                                        .getResources().getColor(
                                                R.color.actionbar_new_bg));
                        mReciveText.setTextColor(NoticeFragmentActivity.this
                                .getResources().getColor(
                                        R.color.color_notice_tab_text));
                        break;

                    case 1:
                        mViewPager.setCurrentItem(1);
                        mSendText.setTextColor(NoticeFragmentActivity.this
                                .getResources().getColor(
                                        R.color.color_notice_tab_text));
                        mReciveText.setTextColor(NoticeFragmentActivity.this
                                .getResources().getColor(
                                        R.color.actionbar_new_bg));
                        break;
                    default:
                        break;
                }
                mCurrIndex = position;
            }
        }
    }

    /**
     * The reset task starts before either exit path, so it runs whether the user returns to the
     * main screen or to the previous one. When opened from a message, FLAG_ACTIVITY_CLEAR_TOP
     * brings an existing MainNewActivity forward and closes the activities above it, and then this
     * one finishes.
     */
    @Override
    public void onBackPressed() {
        new UpdateChatNoticeDB().execute();
        if (from_msg) {
            Intent it = new Intent(this, MainNewActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the chat-list entry for notices of the logged-in user off the main thread.
     */
    private class UpdateChatNoticeDB extends SafeAsyncTask<Void> {

        public UpdateChatNoticeDB() {
        }

        @Override
        public Void call() throws Exception {
            try {
                // 所有红色通知信息去掉
                QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
                        .getChatDataDao().queryBuilder();
                // Matches rows whose userId is the logged-in user and whose kind is 1.
                Where<ChatData, Integer> where = qb.where();
                where.eq("userId",
                        application.getLoginUser().getLoginInfo().getUserid());
                where.and().eq("kind", 1);
                List<ChatData> msList = qb.query();
                // Only the first matching row is changed; if none matches, nothing is written. Its
                // count is set to 0 and its warm flag to false.
                if (msList != null && msList.size() > 0) {
                    ChatData chatData = msList.get(0);
                    chatData.setCount(0);
                    chatData.setWarm(false);
                    chatDatabaseHelper.getChatDataDao().update(chatData);
                }
            } catch (SQLException e) {
                // A SQLException is only logged, so the row stays as it was; other exceptions
                // leave call uncaught and reach SafeAsyncTask.
                LogHelper.e(TAG, "SQLException:" + e);
            }
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 10001 with key_is_refresh set to true triggers a refresh.
        // That request comes only from the send action, which exists only in branches that also
        // run initViewPager, so both fragments are assigned when it arrives.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 10001:
                        if (data != null) {
                            boolean isRefresh = data.getBooleanExtra("key_is_refresh", false);
                            if (isRefresh) {
                                receiveFragment.refresh();
                                sendFragment.refresh();
                            }
                        }
                        break;

                }
                break;
        }
    }

    private static final String TAG = "NoticeFragmentActivity ";
}
