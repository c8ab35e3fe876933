/*
 * Shows a paged feed of posts with an advertisement carousel in the list header, plus a daily
 * check-in button and a selector that switches the feed between all posts and parents' posts only.
 * On view creation it starts three independent requests: check-in status, which toggles the sign
 * icon; the first feed page; and a province lookup that chains into the advertisement fetch and
 * then the carousel build. Pull-down reloads page 1 and replaces the adapter, while pull-up
 * appends the next page to the existing adapter. The carousel pages live in the shared list field,
 * which the pager adapter, the dot row and the auto-scroll timer all read. The timer is created in
 * onResume and cancelled in onPause.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.diaUtils.BaseAnimatorSet;
import net.dalravo.mobile.diaUtils.FadeExit;
import net.dalravo.mobile.diaUtils.FlipVerticalSwingEnter;
import net.dalravo.mobile.diaUtils.NormalDialog;
import net.dalravo.mobile.inteface.OnBtnLeftClickL;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DecoratorViewPager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnArticleSelectedListener, because onAttach casts to it and the
 * adapter and keyboard handling call it to show or hide the tab bar.
 */
public class FriendCircleFragment extends Fragment implements View.OnClickListener
{
	private MyApplication mApplication;
	private LinearLayout  classLinearLayout, ll_dot;
	private TextView      dynamicTextView, classTextView, commentTv;
	private ImageView     classImageview, signImageview;
	private PullToRefreshListView mListview;
	private RelativeLayout commentRl, parentLinearLayout;
	private EditText      commentEt;
	private PopupWindow popupWindow;
	private Date date;
	private String dayTime;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private AdvertisementListData listData;
	/**
	 * Static reference to the latest created instance, assigned in onCreate.
	 */
	public static FriendCircleFragment instance = null;
	OnArticleSelectedListener mListener;
	private DecoratorViewPager mViewpager;
	private View v;
	/**
	 * Carousel page views, one per advertisement entry, rebuilt by initViewPager and read by
	 * MyViewpagerAdapter, setCurrentDot and the timer.
	 */
	public List<View> list = new ArrayList<>();
	public static final int FRIENDCIRCLEFRAGMENT_CHILD = 30; // 切换儿童
	public static final int FRIENDCIRCLEFRAGMENT_DYNAMIC = 35; // 申请发布动态
	private int provinceId;
	private Handler mHandler = new Handler();
	/**
	 * Current carousel index, written by the timer thread and by the page-change listener, so
	 * manual swipes and auto-scroll continue from the same position.
	 */
	private int mPagerNum = 0;
	private Timer mTimer;
	private TimerTask mTimertask;
	private DisplayMetrics dm;
	private String ChildeId;
	/**
	 * One-based feed page number: getFriendCircle resets it to 1, pull-up increments it before
	 * loading more, and a failed load-more decrements it again.
	 */
	private int mFriendlinepager = 1;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	/**
	 * Null until the first non-empty feed page arrives, which is why pull-up falls back to a full
	 * reload while it is null.
	 */
	private FriendCircleAdapter friendCircleAdapter;

	public interface OnArticleSelectedListener
	{
		public void onArticleSelected(Boolean showTabBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Login info is read from the application object on every URL build and label update, so
		// it must be populated before this fragment is created.
		mApplication = (MyApplication) getActivity().getApplication();
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated without a parent, so layout params on the root of the layout file are not
		// applied by a container.
		return inflater.inflate(R.layout.friend_circle, null);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Both the task and the timer are cancelled, because a cancelled Timer cannot be scheduled
		// again and onResume therefore builds fresh ones.
		if (mTimertask != null)
		{
			mTimertask.cancel();
		}
		if (mTimer != null)
		{
			mTimer.cancel();
		}
	}

	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Fails fast at attach time rather than later when a callback is first invoked.
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement" + "OnArticleSelectedListener");
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Screen metrics are cached here and passed to the adapter; initPopwindow and onClick size
		// and place the popup from them.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		bas_in = new FlipVerticalSwingEnter();
		bas_out = new FadeExit();
		getCheckInStatus(); // 获取签到状态

		dynamicTextView = view.findViewById(R.id.friend_circle_dynamic);
		dynamicTextView.setOnClickListener(this);
		classLinearLayout = view.findViewById(R.id.friend_circle_classname_ll);
		classLinearLayout.setOnClickListener(this);
		classTextView = view.findViewById(R.id.friend_circle_classname);
		classImageview = view.findViewById(R.id.friend_circle_classname_iv);
		// For any user type other than 8 the label shows class name and cname (or cname alone when
		// the class name is null), and the selector arrow is hidden and its click disabled; type 8
		// keeps the selector and a fixed label.
		if (mApplication.getLoginUser().getLoginInfo().getUserType() != 8)
		{
			if (mApplication.getLoginUser().getLoginInfo().getClassName() != null)
			{
				if (mApplication.getLoginUser().getLoginInfo().getCname() != null)
				{
					classTextView.setText(mApplication.getLoginUser().getLoginInfo().getClassName() + mApplication.getLoginUser().getLoginInfo().getCname());
				}
			} else
			{
				if (mApplication.getLoginUser().getLoginInfo().getCname() != null)
				{
					classTextView.setText(mApplication.getLoginUser().getLoginInfo().getCname());

				}
			}

			classImageview.setVisibility(View.GONE);
			classLinearLayout.setEnabled(false);
		} else
		{
			classTextView.setText("动态");
		}
		commentRl = view.findViewById(R.id.friend_circle_dynamic_comments_ll);
		commentEt = view.findViewById(R.id.friend_circle_dynamic_comments_et);
		commentTv = view.findViewById(R.id.friend_circle_dynamic_comments_send);
		parentLinearLayout = view.findViewById(R.id.friend_circle_parent);
		// Registers hide-keyboard touch handling on the whole view tree under the parent layout.
		setupUI(parentLinearLayout);

		date = new Date();
		// Today's date as yyyy-MM-dd, refreshed again when the child is switched.
		dayTime = sdf.format(date);
		signImageview = view.findViewById(R.id.friend_circle_sign);
		signImageview.setOnClickListener(this);

		mListview = view.findViewById(R.id.friend_circle_child_listview);
		ListView lv = mListview.getRefreshableView();
		View viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.home_new_listview_viewpager, null);
		// The carousel is added as a list header so it scrolls together with the feed rows.
		lv.addHeaderView(viewPager);
		mViewpager = viewPager.findViewById(R.id.viewpager_homefragment);
		mViewpager.setNestedpParent((ViewGroup) mViewpager.getParent());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewpager.getLayoutParams();
		// Carousel height is 5/16 of the screen width; for a 1080-pixel-wide screen that is 5400 /
		// 16 = 337 pixels after integer division.
		lp.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 5 / 16;
		mViewpager.setLayoutParams(lp);
		ll_dot = viewPager.findViewById(R.id.ll_dot_homefragment);// 获取视图组
		getFriendCircle();
		// Both branches request the province id, which leads to fresh ads; when ads are already
		// cached the carousel is also built immediately from them, so it shows before the new
		// response arrives.
		if (mApplication.getAdvertisementListData() == null)
		{
			try
			{
				getProvinceId();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else
		{
			try
			{
				getProvinceId();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			initViewPager();
		}
		initRefreshview();
	}

	/**
	 * 显示全部或者家长发的动态
	 */
	private void initPopwindow()
	{
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_circle_popwindow, null);
		TextView allTextview = popView.findViewById(R.id.friend_circle_popwindow_all);
		TextView onlyParentTextview = popView.findViewById(R.id.friend_circle_popwindow_parent);
		// Popup width is a third of the screen, for example 360 pixels on a 1080-pixel-wide
		// screen.
		popupWindow = new PopupWindow(popView, dm.widthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// The option matching the current showparent value gets the green color: 1 highlights
		// "all" and 0 highlights "parents only".
		if (mApplication.getLoginUser().getLoginInfo().getShowparent() == 1)
		{
			onlyParentTextview.setTextColor(Color.parseColor("#ffffff"));
			allTextview.setTextColor(Color.parseColor("#abd31a"));
		} else
		{
			allTextview.setTextColor(Color.parseColor("#ffffff"));
			onlyParentTextview.setTextColor(Color.parseColor("#abd31a"));
		}

		// 需要设置一下此参数，点击external才可以正常关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
		// With a focusable, outside-touchable popup, a tap outside dismisses it and runs the
		// dismiss listener, which resets window alpha to fully opaque.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		allTextview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				// The choice is stored on the shared login info, so getFriendCircleURL picks it up
				// as the showparent parameter when page 1 is reloaded.
				mApplication.getLoginUser().getLoginInfo().setShowparent(1);
				getFriendCircle();
			}
		});
		onlyParentTextview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				mApplication.getLoginUser().getLoginInfo().setShowparent(0);
				getFriendCircle();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mTimer = new Timer();
		mTimertask = new TimerTask()
		{

			@Override
			public void run()
			{
				// Cycles through the pages and wraps: with 3 pages the index goes 1, 2, 0, 1. With
				// an empty list, size minus one is -1 and the index stays at 0.
				if (mPagerNum < list.size() - 1)
				{
					mPagerNum++;
				} else
				{
					mPagerNum = 0;
				}
				// TimerTask runs on a background thread, so the page change is posted to the
				// main-thread handler that owns the views.
				mHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						mViewpager.setCurrentItem(mPagerNum);
					}
				});
			}
		};
		if (mTimer != null)
		{
			if (mTimertask != null)
			{
				// First advance after 3 seconds, then every 3 seconds until onPause cancels it.
				mTimer.schedule(mTimertask, 3000, 3000);
			}
		}
	}

	public void initRefreshview()
	{
		// BOTH enables pull-down for a full reload and pull-up for the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getFriendCircle();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// 第一页还没有取到时先取第一页
				if (friendCircleAdapter == null)
				{
					getFriendCircle();
					return;
				}
				mFriendlinepager++;
				getFriendCircleMore();
			}
		});
	}

	/**
	 * 获取签到状态Url
	 */
	public String getCheckInStatusURL()
	{
		StringBuilder methodBuilder = new StringBuilder();
		methodBuilder.append("GetCheckInStatus" + "?");
		methodBuilder.append("userid=" + mApplication.getLoginUser().getLoginInfo().getUserid() + "&");
		methodBuilder.append("usertype=" + mApplication.getLoginUser().getLoginInfo().getUserType());
		// Builds a GET query from the user id and user type, for example
		// GetCheckInStatus?userid=5&usertype=2 appended to the service base.
		return "http://api.school.example/photo.asmx/" + methodBuilder.toString();
	}

	/**
	 * 获取签到状态，决定是否显示签到图标
	 */
	public void getCheckInStatus()
	{
		// HttpUtils with a 15-second timeout; GET responses are cached for 5 seconds.
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(5 * 1000);
		httputils.send(HttpRequest.HttpMethod.GET, getCheckInStatusURL(), new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (getActivity() != null)
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				Gson gson = new Gson();
				CheckInStatusData bean = gson.fromJson(arg0.result, CheckInStatusData.class);
				// A successful status hides the sign icon and any other status shows it, so the
				// icon is visible only while the server does not report success.
				if (bean.isSuccess())
				{
					signImageview.setVisibility(View.GONE);
				} else
				{
					signImageview.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 比较两个日期(yyyy-MM-dd)是否为同一天
	@SuppressLint("SimpleDateFormat")
	public boolean comparDate(String DATE1, String DATE2)
	{
		// Stays false when either string fails to parse as yyyy-MM-dd, since the catch returns the
		// default.
		boolean sameDay = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			Log.i("test", "dt1:" + dt1);
			Log.i("test", "dt1:" + dt2);
			// Both bounds together mean the two parsed midnights are equal, so "2020-01-05" and
			// "2020-01-05" give true and "2020-01-05" and "2020-01-06" give false.
			if (dt1.getTime() <= dt2.getTime() && dt1.getTime() >= dt2.getTime())
			{
				sameDay = true;
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return sameDay;
	}

	/**
	 * 根据时间获取签到状态Url
	 * 
	 * @param checktime
	 *            (yyyy-MM-dd)
	 */
	public String getTodayUserRecordURL(String checktime)
	{
		StringBuilder methodBuilder = new StringBuilder();
		methodBuilder.append("GetTodayUserRecord" + "?");
		methodBuilder.append("personid=" + mApplication.getLoginUser().getLoginInfo().getUserid() + "&");
		methodBuilder.append("checktime=" + checktime);
		// Produces GetTodayUserRecord?personid=<userid>&checktime=<checktime>; the date is
		// appended as given, without encoding.
		return "http://api.school.example/photo.asmx/" + methodBuilder.toString();
	}

	/**
	 * 获取朋友圈
	 */
	public void getFriendCircle()
	{
		// Refreshes the cached metrics before they are handed to a new adapter.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(1 * 1000);
		// Every full load restarts paging from the first page.
		mFriendlinepager = 1;
		CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET, getFriendCircleURL(mFriendlinepager, "GetWeChatList"), new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				onRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				Gson gson = new Gson();
				FriendCircleBean bean = gson.fromJson(arg0.result, FriendCircleBean.class);
				// A new adapter replaces the old one, so a pull-down drops any pages appended
				// earlier; an error code or empty data list swaps in the no-data adapter instead.
				if (bean.getErrorCode() == 0 && bean.getDatas().size() > 0)
				{
					mListview.setVisibility(View.VISIBLE);
					mListview.setClickable(false);
					friendCircleAdapter = new FriendCircleAdapter(getActivity(), dm, mApplication, bean, commentRl, commentEt, commentTv, mListener);
					friendCircleAdapter.setMyListView(mListview);
					mListview.setAdapter(friendCircleAdapter);
				} else
				{
					mListview.setVisibility(View.VISIBLE);
					mListview.setAdapter(new TimelineAdaptorNoData(getActivity()));
					if (getActivity() != null)
						ToastFactory.showToast(getActivity(), "您还没有发过动态，请发布动态！");
				}
				// Runs on both paths so the pull indicator and progress dialog are always cleared.
				onRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();

			}
		});
	}

	/**
	 * 朋友圈更多
	 */
	public void getFriendCircleMore()
	{
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(1 * 1000);
		CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
		// Uses the page number already incremented by the pull-up handler.
		httputils.send(HttpRequest.HttpMethod.GET, getFriendCircleURL(mFriendlinepager, "GetWeChatList"), new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				onRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
				// Rolls the page back so the next pull-up requests the same page again.
				mFriendlinepager--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				Gson gson = new Gson();
				FriendCircleBean bean = gson.fromJson(arg0.result, FriendCircleBean.class);
				if (bean.getErrorCode() == 0 && bean.getDatas().size() > 0)
				{
					// Appends to the existing adapter; this is reached only after getFriendCircle
					// has created one, because the pull-up handler checks for null first.
					friendCircleAdapter.addBean(bean);
					friendCircleAdapter.notifyDataSetChanged();
				} else
				{
					if (getActivity() != null)
						ToastFactory.showToast(getActivity(), "没有更多动态");
				}
				onRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();

			}
		});
	}

	/**
	 * 获取朋友圈Url
	 */
	public String getFriendCircleURL(int pager, String method)
	{
		StringBuilder methodBuilder = new StringBuilder();
		method = method + "?";
		methodBuilder.append(method);
		methodBuilder.append("login_id=" + mApplication.getLoginUser().getLoginInfo().getUserid() + "&");
		methodBuilder.append("login_utype=" + mApplication.getLoginUser().getLoginInfo().getUserType() + "&");
		// studentid is always sent as 0, and each page holds 10 items, so page 3 asks for items 21
		// to 30.
		methodBuilder.append("studentid=" + 0 + "&");
		methodBuilder.append("gardenid=" + mApplication.getLoginUser().getLoginInfo().getGardenID() + "&");
		methodBuilder.append("classid=" + mApplication.getLoginUser().getLoginInfo().getClassID() + "&");
		methodBuilder.append("showparent=" + mApplication.getLoginUser().getLoginInfo().getShowparent() + "&");
		methodBuilder.append("page=" + pager + "&");
		methodBuilder.append("pagesize=" + 10);
		return "http://api.school.example/photo.asmx/" + methodBuilder.toString();
	}

	public void onRefreshSuccess()
	{
		// onRefreshComplete is called only while a pull is in progress, since a programmatic load
		// has no pull to finish.
		if (mListview.isRefreshing())
		{
			mListview.onRefreshComplete();
		}
		mListview.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	/**
	 * 获取广告轮播图
	 */
	public void getAvertisment()
	{
		HttpUtils httputils = new HttpUtils();
		httputils.configCurrentHttpCacheExpiry(5 * 1000); // 缓存设置为5秒钟
		httputils.send(HttpRequest.HttpMethod.GET, getAdUrl(), new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (getActivity() != null)
					ToastFactory.showToast(getActivity(), "网络异常");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				// An empty body leaves the cached ads and the carousel unchanged.
				if (!TextUtils.isEmpty(arg0.result))
				{
					Gson gson = new Gson();
					AdvertisementListData bean = gson.fromJson(arg0.result, AdvertisementListData.class);
					// The ads are cached on the application, so a later onViewCreated finds them
					// and builds the carousel without waiting.
					mApplication.setAdvertisementListData(bean);
					// The response may arrive after the fragment has detached, and initViewPager
					// needs the activity for its inflater.
					if (getActivity() != null)
						initViewPager();
				}
			}
		});
	}

	// 拼接URL
	public String getAdUrl()
	{
		StringBuilder methodBuilder = new StringBuilder(ServerContents.URL_ADVERTISMENT);
		// Appends the fixed query parameters plus the province id fetched by getProvinceId; the id
		// is 0 when the lookup has not succeeded.
		methodBuilder.append("sent=true&orderBy=priority&ascending=false&target=home&PlatFormId=2&provinceId=" + provinceId);
		return methodBuilder.toString();
	}

	public void initViewPager()
	{
		// 清空集合
		list.clear();
		// 1.准备数据(从MyApplication中获取解析好的图片数据)
		listData = mApplication.getAdvertisementListData();
		// 1.1获取家长id
		final String parentId = mApplication.getLoginUser().getLoginInfo().getUserid() + "";
		// 2.把将要显示的图片封装成ImageView，然后封装成集合
		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < listData.getData().size(); i++)
		{
			final int index = i;
			v = inflater.inflate(R.layout.item_viewpager_homefragmen, null);
			ImageView iv = v.findViewById(R.id.iv_viewpager_fragment);
			// 使用universalimageloader加载图片，地址后追加的参数会对图片进行裁剪
			ImageLoader.getInstance().displayImage(listData.getData().get(i).getCover() + "@" + dm.widthPixels + "w_" + dm.widthPixels / 3 + "h_" + "100q.jpg", iv, ImageViewOptions.getSamplePicOptions());
			v.setOnClickListener(new View.OnClickListener()
			{
				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View arg0)
				{
					String link = listData.getData().get(index).getLink();
					if (!TextUtils.isEmpty(link))
					{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						if (link.indexOf("?") > 0)
						{
							if (link.indexOf("&") > 0)
							{
								link += "&utype=" + mApplication.getLoginUser().getLoginInfo().getUserType() + "&uid=" + parentId + "&source=" + "android示例园区端";
								intent.putExtra("URL", link);
							} else
							{
								link += (link.endsWith("?") ? "" : "&") + "utype=" + mApplication.getLoginUser().getLoginInfo().getUserType() + "&uid=" + parentId + "&source=" + "android示例园区端";
								intent.putExtra("URL", link);
							}
						} else
						{
							link += "?utype=" + mApplication.getLoginUser().getLoginInfo().getUserType() + "&uid=" + parentId + "&source=" + "android示例园区端";
							intent.putExtra("URL", link);
						}
						intent.putExtra("FROM", 10087);
						intent.putExtra("title", listData.getData().get(index).getTitle());
						intent.putExtra("cover", listData.getData().get(index).getCover());
						startActivity(intent);
					} else
					{
						if (getActivity() != null)
							Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			list.add(v);
		}
		// A new adapter is set on every rebuild, so the pager re-reads the freshly filled list.
		mViewpager.setAdapter(new MyViewpagerAdapter());
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{
				// Keeps the timer in step with manual swipes, so auto-scroll continues from the
				// page the user left.
				mPagerNum = arg0;
				setCurrentDot(mPagerNum);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		// 设置初始点
		setCurrentDot(0);
	}

	// 设置点
	public void setCurrentDot(int index)
	{
		WindowManager wm = getActivity().getWindowManager();

		int circle = 15;
		int left = 15;
		int height = 20;
		// 根据屏幕宽度改变图片大小
		if (wm.getDefaultDisplay().getWidth() >= 1080)
		{
			circle = 30;
			left = 30;
			height = 50;
		} else if (wm.getDefaultDisplay().getWidth() >= 720)
		{
			circle = 20;
			left = 20;
			height = 40;
		}
		// 清空点的集合
		ll_dot.removeAllViews();
		for (int i = 0; i < listData.getData().size(); i++)
		{
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(circle, circle);
			pa.setMargins(left, 0, 0, height);
			iv.setLayoutParams(pa);
			if (i == index)
			{
				iv.setBackgroundResource(R.drawable.subject_new_pages);
			} else
			{
				iv.setBackgroundResource(R.drawable.dot_empty);
			}
			ll_dot.addView(iv);
		}
	}

	class MyViewpagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself, so identity comparison identifies the
			// page.
			return arg0 == arg1;
		}

		// 移除View
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// The bounds check keeps a destroy call for a position past the end of a rebuilt,
			// shorter list from throwing.
			if (position < list.size())
			{
				((ViewPager) container).removeView(list.get(position));
			}
		}

		// 初始化布局
		@Override
		public Object instantiateItem(View container, int position)
		{
			// 位置越界时返回null
			if (position >= list.size())
			{
				return null;
			}

			((ViewPager) container).addView(list.get(position));

			// The view is returned as the page key that isViewFromObject compares against.
			return list.get(position);
		}

	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftKeyboard(Activity activity)
	{
		commentRl.setVisibility(View.GONE);
		// Closes the comment bar and passes true to the host, so the tab bar comes back whenever
		// the keyboard is dismissed this way.
		mListener.onArticleSelected(true);
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 设置触摸非EditText其余控件，隐藏键盘
	 */
	public void setupUI(View view)
	{
		if (!(view instanceof EditText))
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					// The fragment may be detached while the views still receive touches.
					if (getActivity() != null)
						hideSoftKeyboard(getActivity());
					// Returning false leaves the event unconsumed, so clicks and scrolling on the
					// touched view still work.
					return false;
				}
			});
		}
		// If a UI element is a ViewGroup, we need to iterate through each of
		// its children as well
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				setupUI(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * 切换儿童后动态跟着切换
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// After a child switch the label, check-in status, feed and date are all refreshed;
		// resultCode is not inspected.
		case FRIENDCIRCLEFRAGMENT_CHILD:
			classTextView.setText(mApplication.getLoginUser().getLoginInfo().getClassName() + mApplication.getLoginUser().getLoginInfo().getCname());

			getCheckInStatus();
			getFriendCircle();
			date = new Date();
			dayTime = sdf.format(date);
			break;
		case FRIENDCIRCLEFRAGMENT_DYNAMIC:
			getFriendCircle();
			break;

		}
	}

	/**
	 * 获取省份id
	 * 
	 * @throws JSONException
	 * @throws IOException
	 */
	public void getProvinceId() throws IOException, JSONException
	{
		String url = Constants.Http.URL_BASE + "GetProvinceByGid";
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		try
		{
			// Sends the garden id as a form field; the POST result is parsed by hand rather than
			// with Gson.
			params.addBodyParameter("gid", mApplication.getLoginUser().getLoginInfo().getGardenID() + "");
		} catch (Exception e)
		{

		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (getActivity() != null)
					ToastFactory.showToast(getActivity(), "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				if (!TextUtils.isEmpty(arg0.result))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(arg0.result);
						int result = jsonObject.getInt("ErrorCode");
						if (result == 0)
						{
							JSONObject commonReturn = jsonObject.getJSONObject("commonreturn");
							Log.i("积分详情-->4", commonReturn.toString());
							// The province id sits in commonreturn.intvalue; only ErrorCode 0
							// stores it and starts the ad fetch, and a JSON error is silently
							// ignored.
							provinceId = commonReturn.getInt("intvalue");
							getAvertisment();
						}
					} catch (JSONException e)
					{

					}

				}

			}
		});
	}

	/**
	 * @param gardenid
	 *            园区ID
	 * @param actionType
	 *            行为类型（1对应签到）
	 * @throws IOException
	 * @throws JSONException
	 */
	public void GetOperPoint(final String gardenid, final int actionType) throws IOException, JSONException
	{
		String url = Constants.Http.URL_BASE + "OperPoint";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try
		{
			params.addBodyParameter("gardenid", gardenid);
			params.addBodyParameter("personid", mApplication.getLoginUser().getLoginInfo().getUserid() + "");
			params.addBodyParameter("uname", mApplication.getLoginUser().getLoginInfo().getUserName());
			params.addBodyParameter("actionType", actionType + "");
			params.addBodyParameter("from", "0");
			params.addBodyParameter("usertype", mApplication.getLoginUser().getLoginInfo().getUserType() + "");
		} catch (Exception e)
		{

		}
		// The sign icon was disabled by onClick before this call; every path below re-enables it,
		// either through the dialog button or through onFailure.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (getActivity() != null)
				{
					ToastFactory.showToast(getActivity(), "请求失败");
					signImageview.setEnabled(true);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				if (!TextUtils.isEmpty(arg0.result))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(arg0.result);
						int result = jsonObject.getInt("ErrorCode");
						if (result == 0)
						{
							JSONObject data = jsonObject.getJSONObject("data");
							// ThisPoint is the number shown in the check-in dialog.
							final int points = data.getInt("ThisPoint");
							final NormalDialog dialog = new NormalDialog(getActivity());
							dialog.content("今日签到:" + points).style(NormalDialog.STYLE_TWO).titleTextSize(23).showAnim(bas_in).dismissAnim(bas_out).show();
							dialog.setCanceledOnTouchOutside(false); // 在dialog窗口以外点击无效
							dialog.setOnBtnLeftClickL(new OnBtnLeftClickL()
							{
								@Override
								public void onBtnLeftClick()
								{
									dialog.dismiss();
									signImageview.setEnabled(true);
									signImageview.setVisibility(View.GONE);
								}
							});
						} else if (result == -2)
						{
							String errorMessage = jsonObject.getString("ErrorInfo");
							final NormalDialog dialog = new NormalDialog(getActivity());
							dialog.content(errorMessage).style(NormalDialog.STYLE_TWO).titleTextSize(23).showAnim(bas_in).dismissAnim(bas_out).show();
							dialog.setCanceledOnTouchOutside(false); // 在dialog窗口以外点击无效
							dialog.setOnBtnLeftClickL(new OnBtnLeftClickL()
							{
								@Override
								public void onBtnLeftClick()
								{
									dialog.dismiss();
									signImageview.setEnabled(true);
									signImageview.setVisibility(View.GONE);
								}
							});
						} else
						{
							// Any other error code or a malformed body reuses onFailure with null
							// arguments, which only shows a toast and re-enables the icon.
							onFailure(null, null);
						}
					} catch (JSONException e)
					{
						onFailure(null, null);
					}

				}

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.friend_circle_dynamic:
			FriendCircleDialog.startDialog(getActivity(), this);
			break;
		case R.id.friend_circle_classname_ll:
			initPopwindow();
			// The popup is built fresh on each click, then placed a third of the screen width
			// minus 20 from the left and a tenth of the height from the top, for example at (340,
			// 192) on a 1080 x 1920 screen.
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, dm.widthPixels / 3 - 20, dm.heightPixels / 10);
			break;
		case R.id.friend_circle_sign:
			// Disabling the icon blocks repeated taps while the check-in request is in flight.
			signImageview.setEnabled(false);
			try
			{
				GetOperPoint(mApplication.getLoginUser().getLoginInfo().getGardenID(), 1);
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
		}
	}
}
