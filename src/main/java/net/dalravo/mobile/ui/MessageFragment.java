/*
 * Shows the message tab: a chat list read from a local chat database, under a header row for
 * notices and recipes that carries a badge of unread notices. Each load runs on its own background
 * thread. It fetches private messages newer than the last exit time, stores them, rereads and
 * sorts the stored records, and then usually fetches new announcements. Results go to mHandler,
 * which updates the views on the main thread by message code: 1002 for the list, 1001 for the
 * badge and 4 for finishing. While the fragment is resumed, a runnable sends 1003 every 8 s to
 * start another load, and pull-to-refresh or a tap on the empty layout starts one as well.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.MessageChatAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.comparator.ChatComprator;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class MessageFragment extends Fragment implements View.OnClickListener {
	/**
	 * Page name passed to UmengAnalytics when the page starts in onResume and ends in onPause.
	 */
	private final String UmengPage = "消息： MessageFragment";

	private MyApplication application;
	private Jacksons jacksons;
	/** ActionBar */
	private ActionBar mActionBar;
	private MyListView mChatListView;
	private LinearLayout mNoticeLayout, mGardenShareLayout, mRecipeLayout, mStudendFoodLayout;
	private View mMargenTopView;
	private TextView mNoticeNews;
	private PullToRefreshScrollView mRefreshScrollView;
	private EmptyLayout mEmptyLayout;
	/**
	 * Written by the worker thread at the start of each load, then sent as the time after which
	 * private messages count as new.
	 */
	private String lastExitTime;
	private ChatDatabaseHlper chatDatabaseHelper;
	private MessageChatAdapter mMessageChatAdapter;
	private SpUtil mSpUtil;
	private int userid;
	/** 头部视图 */
	private View mHeadView = null;
	private MyService mMysService;
	/**是否第一次后台拉取新消息*/
	private boolean mIsFirstLoad = true;
	/**是否下拉刷新*/
	public int mState = 0;
	/**
	 * Replaced as a whole on each load by the sorted database records, and the adapter built in
	 * the same load wraps that new list; onDestroy clears it and sets it to null.
	 */
	private ArrayList<ChatData> mChatList = new ArrayList<ChatData>();
	/** 新通知数量 */
	private int mNewNoticeCount = 0;
	/**是否刷新聊天布局*/
	public static  boolean mIsRefreshChat = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// The user id is read once here and sent as a string in both requests, while the badge
		// preference key reads it again from the login info each time.
		userid = application.getLoginUser().getLoginInfo().getUserid();
		jacksons = new Jacksons();
		mMysService = new MyService();
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
		mSpUtil = new SpUtil(getActivity(),"exit_info");
		// Restores the unread notice count saved under "<userid>_notice", with 0 when nothing is
		// stored, so the badge survives the fragment being recreated.
		mNewNoticeCount = mSpUtil.getValue(application.getLoginUser().getLoginInfo().getUserid()+"_notice",0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The first load starts immediately, before any poll fires.
		getNewMessage();
		// A first poll 20 s after the view is created. onResume, which follows, replaces it with
		// its own 1 s post, so one poll chain runs.
		mHandler.postDelayed(runnable,20000);	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		// Stops the poll chain while the page is hidden; a load already on its thread still
		// finishes and posts, and the handler drops its results if the fragment has no activity.
		mHandler.removeCallbacks(runnable);
	}

	@Override
	public void onResume() {
		super.onResume();
           // Polling resumes 1 s after returning. onPause removes every pending post of this
           // runnable, and so does this before posting.
           mHandler.removeCallbacks(runnable);
           mHandler.postDelayed(runnable, 1000);	
		UmengAnalytics.onPageStart(UmengPage);
	}

		/**
	 * Description: 获取新消息数据
	 * 
	 */
	private void getNewMessage() {
		// Network and database work stay off the main thread; each call starts a new thread, and
		// only the handler touches views.
		new Thread(){
			public void run() {
				super.run();
				//获取上一次退出时间
				lastExitTime = Utils.getLastExitTime(mIsFirstLoad, getActivity(), application);
				if(mIsFirstLoad){
					mIsFirstLoad = false;
				}
				getNewChatMessage();
				//刷新消息时不重新获取通知
				if(!mIsRefreshChat){
						getNewNotice();
				}else {
					// The static flag, when set from outside, makes one load skip the notice
					// request; it is reset here so the next load fetches notices again.
					mIsRefreshChat = false;
				}
				// Code 4 is sent after 1002 and any 1001 from this thread, so the handler stops
				// the refresh and picks the empty state only after the list and badge are updated.
				mHandler.sendEmptyMessage(4);
			};
		}.start();
		
	}

	/**
	 * Description: 获取新的通知
	 * 
	 */
	private void getNewNotice(){
		String currentTime  = Utils.getLastNoticeTime(application, application);
		// Asks the server for announcements newer than the time Utils returns for the last notice
		// search.
		String content = ApiService.getNewAnnouncement(userid+"",currentTime);
		NewAnnouncementData newAnnouncementData = null ;
		try {
			// A parse failure leaves the data null; the badge message below is still sent,
			// carrying the stored count.
			newAnnouncementData = jacksons.getObjectFromString(content, NewAnnouncementData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		Message msg = mHandler.obtainMessage();
		msg.what = 1001;
		if (newAnnouncementData!=null) {
			if(newAnnouncementData.errorCode==0){
					if(newAnnouncementData.getCount()>0){
					// New announcements add to the stored count, which is saved at once. For
					// example, 2 stored plus 3 reported gives a badge of 5, which stays until the
					// notice row is tapped.
					mNewNoticeCount +=newAnnouncementData.getCount();
					mSpUtil.setValue(application.getLoginUser().getLoginInfo().getUserid()+"_notice", mNewNoticeCount);
				}
			}
		}
		// The count travels in arg1, and 1001 is sent even on failure so that the header rows are
		// still made visible.
		msg.arg1 = mNewNoticeCount;
		mHandler.sendMessage(msg);	
		// The search time below is only advanced after a successful response with errorCode 0.
		if (newAnnouncementData == null || newAnnouncementData.errorCode != 0) {
			return;
		}
		//获取通知的最后时间
		SpUtil mSpUtil  = new SpUtil(application, "exit_info");
		String nowTime = Constance.DateFormat1.format(new Date());
		mSpUtil.setValue("last_search_notice_time", nowTime);
	}
	

	/**
	 * Description: 获取消息
	 */
	private void getNewChatMessage() {
		String content = ApiService.getNewPMS(userid+"",lastExitTime);
		NewPMSData newPMSData = null;
		try {
			newPMSData = jacksons.getObjectFromString(content, NewPMSData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
			if(newPMSData!=null){
				if(newPMSData.errorCode==0){
					// MyService converts the response, and the messages are written to the chat
					// database only when the list is not empty.
					ArrayList<NewPMSData.NewPMS>  pmss = mMysService.getNewPMSData(newPMSData).getPmss();
					if(pmss!=null&&pmss.size()>0){
						mMysService.saveChatRecordToBase(pmss, chatDatabaseHelper, application);
					}
				}
			}
			// The list is reread from the database even when the request or parse fails, so chats
			// saved earlier still appear.
			mChatList = mMysService.getDataChatRecords(chatDatabaseHelper, application);
			Collections.sort(mChatList, new ChatComprator());
		// A new adapter is built on the worker thread for each load; the 1002 handler attaches it
		// to the list view on the main thread.
		mMessageChatAdapter = new MessageChatAdapter(getActivity(), mChatList, chatDatabaseHelper,application.getLoginUser().getLoginInfo().getUserid());
		mHandler.sendEmptyMessage(1002);
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
	 * runs there, not on the worker threads.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results that arrive after the fragment has left its activity are ignored, because
			// the views and context may no longer be usable.
			if(getActivity()==null){
				return;
			}
			switch (msg.what) {
				case 4://拉取新消息结束，停止下来刷新
					getDataFinish();
					break;
				case 1001:
					int  newNoticeCount = msg.arg1;
					mMargenTopView.setVisibility(View.VISIBLE);
					mNoticeLayout.setVisibility(View.VISIBLE);
					mRecipeLayout.setVisibility(View.VISIBLE);
					// A badge with the number is shown for a positive count; 0 hides it.
					if (newNoticeCount > 0) {
						mNoticeNews.setVisibility(View.VISIBLE);
						mNoticeNews.setBackgroundResource(R.drawable.subject_new_pages_old);
						mNoticeNews.setText(newNoticeCount + "");
					}else {
						mNoticeNews.setVisibility(View.GONE);
					}
					break;
				case 1002:
					mChatListView.setAdapter(mMessageChatAdapter);
					mMessageChatAdapter.notifyDataSetChanged();
					break;
				// Sent by the poll runnable; starting the load here in turn spawns a worker
				// thread.
				case 1003:
					getNewMessage();
					break;
			}
		}
	};
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposting before the load request keeps one chain repeating every 8 s until
			// removeCallbacks runs. For example, a resume at 0 s gives loads at 1 s, 9 s, 17 s and
			// so on.
			mHandler.postDelayed(this, 8000);
			Message msg = mHandler.obtainMessage();
			msg.what = 1003;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Description: 停止下拉刷新或者其他
	 * 
	 */
	private void getDataFinish() {
		// mState is 1 only when pull-to-refresh started a load; only then is the indicator stopped
		// and the update label set, and mState goes back to 0.
		if (mState == 1) {
			mState = 0;
			executeOnLoadFinish();
		}
		// The network error view appears only when there are no unread notices and no chats. A
		// count of 0 with an empty list shows the error, while a count of 1 hides the layout.
		if (mNewNoticeCount<=0&&mChatList.size() <= 0) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else {
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
	}

	/**
	 * Description: 更新结束
	 * 
	 */
	private void executeOnLoadFinish() {
		if (mRefreshScrollView.isRefreshing()) {
			mRefreshScrollView.onRefreshComplete();
		}
		// The label shows the time from Util.getFormatDate, formatted with that
		// month-day-hour-minute pattern.
		mRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	/**
	 * Description: 初始化
	 * @param view
	 */
	private void initView(View view) {
		mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
		mActionBar.setTitle("消息");
		mActionBar.addRightAction(new ActionBar.IntentAction(this.getActivity(), R.drawable.mass_message) {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				Intent intent = new Intent(getActivity(),SendMessageFragmentActivity_.class);
				intent.putExtra("isok", false);
				startActivity(intent);
			}
		});
		
		mRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.tab_refreshview);
		mChatListView = (MyListView) view.findViewById(R.id.chat_listview);
		// A fresh header view is inflated each time the view is created, and every header widget
		// below is looked up inside it.
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.message_chat_head, null);
		//移除头部视图，进行重新添加
		if(mChatListView.getHeaderViewsCount()>0){
			mChatListView.removeHeaderView(mHeadView);
		}
		mNoticeLayout = (LinearLayout) mHeadView.findViewById(R.id.notice_layout);
		mNoticeLayout.setOnClickListener(this);
		mRecipeLayout = (LinearLayout) mHeadView.findViewById(R.id.recipe_layout);
		mRecipeLayout.setOnClickListener(this);
		mStudendFoodLayout = (LinearLayout) mHeadView.findViewById(R.id.studetn_food_layout);
		mGardenShareLayout = (LinearLayout) mHeadView.findViewById(R.id.garden_share_layout);
		//通知
		mNoticeNews = (TextView) mHeadView.findViewById(R.id.notice_news_text);
		//膳食
		mStudentFoodNews = (TextView) mHeadView.findViewById(R.id.studetn_food_news_text);
		//分享
		mGardenShareNews = (TextView) mHeadView.findViewById(R.id.garden_share_news_text);
		//头部视图顶局的View
		mMargenTopView = mHeadView.findViewById(R.id.view_margen_top);
		//头部要现实啊到列表上面
		mChatListView.addHeaderView(mHeadView);
		
		mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// Refresh is only allowed by pulling down from the top.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The mark makes getDataFinish stop the refresh indicator once this load ends.
				mState =1;
				getNewMessage();
			}
		});
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the loading state until getDataFinish replaces it with the error view or
				// hides the layout.
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				getNewMessage();
			}
		});
	}
	
	/**膳食、分享的新消息提示*/
	private TextView mGardenShareNews ,mStudentFoodNews;
	/**
	 * Description: 消息布局中各点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.notice_layout:
				// Opening notices resets the badge count to 0, saves it and hides the badge.
				mNewNoticeCount = 0;
				Intent intent = new Intent(getActivity(), NoticeFragmentActivity.class);
				startActivity(intent);
				mSpUtil.setValue(application.getLoginUser().getLoginInfo().getUserid()+"_notice", mNewNoticeCount);
				mNoticeNews.setVisibility(View.GONE);
				mMessageChatAdapter.notifyDataSetChanged();

				break;
			case R.id.recipe_layout:
				startActivity(new Intent(getActivity(), GardenRecipeActivity_.class));
				break;
		}
	}
	
	public void onDestroy() {
		if (mChatList!=null) {
			mChatList.clear();
			mChatList =null;
		}
		// Ends the poll chain so no new loads are scheduled for a destroyed fragment.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
