/*
 * Drives a discovery screen: a pull-to-refresh list whose header holds an auto-rotating
 * advertisement pager, a featured category entry and a design-application button. Loading runs as
 * chained HTTP calls. The platform list supplies the key that the category URL needs, and the
 * category response is filtered and handed to FindAdapter. Separately, the province lookup sets
 * provinceId and then fetches adverts, which are cached on the application object and turned into
 * pager pages. Pull-to-refresh reruns the advert and category requests, and a Timer started in
 * onResume and cancelled in onPause advances the pager every three seconds.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FindAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.find.DesignApplyBean;
import net.dalravo.mobile.find.FindDesignActivity;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.IndexNews;
import net.dalravo.mobile.ui.bean.IndexNews.DataBean;
import net.dalravo.mobile.ui.bean.PlatFormList;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DecoratorViewPager;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener only so that onScroll can record the list's first visible
 * position in a static field.
 */
@SuppressLint("NewApi")
public class FindFragment extends Fragment implements OnScrollListener {

	public static final String CampaignLastTime = "campaign_last_time";

	public static final String NotificationLastTime = "notification_last_time";

	public static final String PointLastTime = "point_last_time";

	public static final String SelfserviceLastTime = "selfservice_last_time";
	
	/**
	 * Supplies the login user and province, and caches the advert list that getAvertisment stores
	 * and initViewPager reads.
	 */
	public MyApplication application;// 全局变量

	private static final int TIMEOUT = 30 * 1000;

	private static final int fromCollectTag = 1001;

	private ListView listView;
	/**
	 * Static, so one value is shared by every instance of this fragment and outlives it; onScroll
	 * overwrites it on each scroll callback.
	 */
	public static int FirstVisiBleItem = 0;
	RelativeLayout guide;

	private EmptyLayout mEmptyLayout;
	private ActionBar mActionBar;
	TextView title;

	String type;

	private BitmapUtils mBtutils;

	private ListView lv_main_list;// 整个listiView

	private ImageView iv_ad;

	private LinearLayout ll_dot;

	private DecoratorViewPager mviewPager;

	private AdvertisementListData listData;

	private View v;


	/**
	 * Holds one inflated page view per advert, rebuilt by initViewPager. MyViewpagerAdapter serves
	 * pages from it, and the timer task uses its size for wrap-around.
	 */
	public List<View> list = new ArrayList<View>();// 相当与一个盛放ImageView的容器

	LinearLayout shuoshuoLayout;

	/**
	 * Filled with the screen metrics in onCreate, which runs before onViewCreated, so initViews
	 * and initViewPager can read widthPixels.
	 */
	private DisplayMetrics dm = new DisplayMetrics();// 获取分辨率

	private PullToRefreshListView mListview;

	private List<Map<String, Object>> listItemData;

	private Map<String, Object> map;

	private Gson gson;

	private ImageView find_design_iv;
	
	/**
	 * Stays 0 until set from the application in onCreate or by getProvinceId. It feeds the
	 * category URL, the advert URL, FindAdapter and the featured-category intent.
	 */
	private int provinceId;
	
	private final String UmengPage = "发现： FindFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		mBtutils = new BitmapUtils(getActivity());
		type = getuserType();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// When the application has no province value, provinceId keeps its default of 0 until the
		// lookup in getProvinceId answers.
		if (application.getProvinceByGid() != null) {
			provinceId = Integer.parseInt(application.getProvinceByGid());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.find, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);

		// A cancelled Timer cannot be scheduled again, so onResume builds a fresh Timer and task
		// on every resume instead of reusing these.
		if (mTimertask != null) {
			mTimertask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onResume() {

		super.onResume();

		UmengAnalytics.onPageStart(UmengPage);

		mTimer = new Timer();
		mTimertask = new TimerTask() {

			@Override
			public void run() {
				// Wraps the page index. With 4 pages it counts 0, 1, 2, 3 and then back to 0. With
				// no pages, size minus one is -1, so the index is reset to 0 on every tick.
				if (mPagerNum < list.size() - 1) {
					mPagerNum++;
				} else {
					mPagerNum = 0;
				}
				// The TimerTask runs on the Timer's own background thread. The page change is
				// therefore posted to mHandler, which was created with the fragment and runs work
				// on that thread's looper.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mviewPager.setCurrentItem(mPagerNum);
					}
				});
			}
		};
		if (mTimer != null && mTimertask != null) {
			// The first advance comes 3000 ms after resume, and the rest follow every 3000 ms.
			mTimer.schedule(mTimertask, 3000, 3000);
		}
	}

	private Timer mTimer;
	private TimerTask mTimertask;
	/**
	 * Written by the timer task and by onPageSelected, so a manual swipe becomes the starting
	 * point for the next automatic advance.
	 */
	private int mPagerNum = 0;
	private Handler mHandler = new Handler();

	private void initViews(View view) {

		// Inflated with no parent so the whole view can be added as the list header below.
		View viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.home_new_listview_viewpager, null);
		mListview = (PullToRefreshListView) view.findViewById(R.id.find_friend_circle_child_listview);
		shuoshuoLayout = (LinearLayout) viewPager.findViewById(R.id.find_shuoshuo);

		shuoshuoLayout.setVisibility(View.VISIBLE);

		ImageView image = (ImageView) viewPager.findViewById(R.id.image_shuoshuo);// 说说页面--src

		int screenWidth = dm.widthPixels;

		ViewGroup.LayoutParams lp1 = image.getLayoutParams();
		lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		image.setLayoutParams(lp1);
		// Lets the featured image size itself, capped at the screen width across and five screen
		// widths down.
		image.setMaxWidth(screenWidth);
		image.setMaxHeight(screenWidth * 5);

		title = (TextView) viewPager.findViewById(R.id.title_shuoshuo);

		listView = mListview.getRefreshableView();
		lv_main_list = listView;

		// The header is added here, while the adapter is only set later in the request callbacks;
		// older ListView versions require headers before setAdapter.
		listView.addHeaderView(viewPager);

		mviewPager = (DecoratorViewPager) viewPager.findViewById(R.id.viewpager_homefragment);
		mviewPager.setNestedpParent((ViewGroup) mviewPager.getParent());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mviewPager.getLayoutParams();
		// Makes the pager height 5/16 of the display width with integer division. For example,
		// 1080 gives 5400 / 16 = 337.
		lp.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 5 / 16;
		mviewPager.setLayoutParams(lp);
		ll_dot = (LinearLayout) viewPager.findViewById(R.id.ll_dot_homefragment);
		mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);

		find_design_iv = (ImageView) view.findViewById(R.id.find_design_iv);
		find_design_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetDesignApply();
			}
		});

		beans.clear();

		// Starts the category chain: the platform list sets key, and only then is getIndexNewsList
		// called.
		getNewPlatFormList();

		// If adverts were cached by an earlier fetch, the pager is built from them at once while
		// the province lookup refreshes them. Otherwise the pager appears only after the lookup
		// and the advert fetch both succeed.
		if (application.getAdvertisementListData() == null) {
			try {
				getProvinceId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				getProvinceId();
				initViewPager();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		initRefreshview();
	}

	private void initRefreshview() {
		beans.clear();
		mListview.setOnScrollListener(this);
		// Only pulling from the top is enabled. Each pull refetches adverts and categories, and
		// getFriendCircle ends the spinner in either outcome.
		mListview.setMode(Mode.PULL_FROM_START);
		mListview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getAvertisment();
				getFriendCircle();
			}
		});
	}

	protected boolean isLoading = false;

	private String mAdertURL = null;

	private String mAdertImageURL = null;

	private String mAdertTitleString = null;

	String key;

	/**
	 * Works like getIndexNewsList, but both callbacks also call onRefreshSuccess so a
	 * pull-to-refresh spinner stops. The page number is reset to 1.
	 */
	public void getFriendCircle() {
		mPageNo = 1;
		waitServer = true;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				waitServer = false;
				onRefreshSuccess();
				if(getActivity() != null){
					ToastFactory.showToast(getActivity(), "网络异常");
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				waitServer = false;
				onRefreshSuccess();
				if (!TextUtils.isEmpty(responseInfo.result)) {
					IndexNews bean = new Gson().fromJson(responseInfo.result, IndexNews.class);
					CategoryNameList.clear();
					yuerCategoryStringList.clear();
					if (bean.getData() != null) {
						if (bean.getData().size() > 0) {
							for (int i = 0; i < bean.getData().size(); i++) {
								// Drops categories whose item list is empty. The index is stepped
								// back so the element that shifts into slot i is also checked. For
								// example, item counts [3,0,0,2] become [3,2].
								if (bean.getData().get(i).getData().size() == 0) {
									bean.getData().remove(i--);
								}
							}
							// Fills two parallel lists, names and ids as strings, in the order of
							// the filtered categories. The name list is later passed to
							// FindAdapter.
							for (int i = 0; i < bean.getData().size(); i++) {
								CategoryNameList.add(bean.getData().get(i).getCate().getPlatCateName());
								yuerCategoryStringList.add(bean.getData().get(i).getCate().getPlatCateId() + "");
							}
						}
					} else {
						// A response without data clears the list's adapter; refreshView then
						// reaches the same result through its else branch.
						listView.setAdapter(null);
					}
					refreshView(bean, 0);
				}
			}
		});
	}

	// 初始化adapter
	public void getData() {
		// Reloads the same category URL with a 15-second client timeout. Unlike the other loaders,
		// it does not clear or refill the category name lists and does not check for an empty
		// body. On failure it decrements mPageNo.
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(1000);
		waitServer = true;
		httputils.send(HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				waitServer = false;
				onRefreshSuccess();
				mPageNo--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				waitServer = false;
				onRefreshSuccess();
				IndexNews bean = new Gson().fromJson(responseInfo.result, IndexNews.class);
				if (bean.getData() != null) {
					if (bean.getData().size() > 0) {
						if (getActivity() != null) {
							WindowManager wm = getActivity().getWindowManager();
							for (int j = 0; j < bean.getData().size(); j++) {

								if (bean.getData().get(j).getData().size() == 0) {
									bean.getData().remove(j--);
								}
							}
							// Replaces beans with the filtered list and builds a new adapter over
							// it, using whatever CategoryNameList currently holds.
							beans = bean.getData();

							adapter = new FindAdapter(getActivity(), beans,wm , CategoryNameList, FindFragment.this,provinceId);
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(adapter);

						}
					}
				} else {
					listView.setAdapter(null);
				}
			}
		});
	}

	/**
	 * 刷新成功后的状态
	 */
	public void onRefreshSuccess() {
		// The spinner is completed only if a refresh is running. The last-updated label is
		// rewritten with the current time on every call.
		if (mListview.isRefreshing()) {
			mListview.onRefreshComplete();
		}
		mListview.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	// 设置数据
	FindAdapter adapter;

	private List<String> CategoryNameList = new ArrayList<String>();

	private List<String> yuerCategoryStringList = new ArrayList<String>();
	
	/**
	 * The filtered category list behind the adapter. It is replaced by refreshView and getData.
	 * onActivityResult and the featured-entry click both read it by index, so they see the latest
	 * list.
	 */
	List<DataBean> beans = new ArrayList<DataBean>();

	private void getNewPlatFormList() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, "http://api.kidsapp.example/photo.asmx/GetNewPlatFormList",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "网络异常");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (!TextUtils.isEmpty(response.result)) {
							PlatFormList platFormList = new Gson().fromJson(response.result, PlatFormList.class);
							// The platform key comes from the entry at index 1. getCategoryUrl
							// depends on key, so the category request is started only from here.
							key = platFormList.getData().get(1).getPlatFormKey();
							getIndexNewsList();
						}
					}
				});
	}


	/**
	 * Set true when a category request starts and false in both of its callbacks.
	 */
	private boolean waitServer = false;

	private int mPageNo = 1;

	private void getIndexNewsList() {
		mPageNo = 1;
		waitServer = true;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				waitServer = false;
				if(getActivity() != null){
					ToastFactory.showToast(getActivity(), "网络异常");
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				waitServer = false;
				if (!TextUtils.isEmpty(responseInfo.result)) {
					IndexNews bean = new Gson().fromJson(responseInfo.result, IndexNews.class);
					CategoryNameList.clear();
					yuerCategoryStringList.clear();
					if (bean.getData() != null) {
						if (bean.getData().size() > 0) {
							for (int i = 0; i < bean.getData().size(); i++) {
								if (bean.getData().get(i).getData().size() == 0) {
									bean.getData().remove(i--);
								}
							}

							for (int i = 0; i < bean.getData().size(); i++) {
								CategoryNameList.add(bean.getData().get(i).getCate().getPlatCateName());
								yuerCategoryStringList.add(bean.getData().get(i).getCate().getPlatCateId() + "");
							}
						}
					} else {
						listView.setAdapter(null);
					}
					refreshView(bean, 0);
				}
			}
		});
	}

	/**
	 * Re-filters empty categories, stores the result in beans, wires the featured header entry and
	 * sets a new adapter. It does nothing while the fragment is detached, and it clears the
	 * adapter when there is no data.
	 */
	private void refreshView(IndexNews bean, int i) {
		if (bean.getData() != null && bean.getData().size() > 0) {
			if (getActivity() != null) {
				for (int j = 0; j < bean.getData().size(); j++) {

					if (bean.getData().get(j).getData().size() == 0) {
						bean.getData().remove(j--);
					}
				}
				beans = bean.getData();

				for (int j = 0; j < beans.size(); j++) {
					// For every category whose show type is C, the header title becomes its first
					// item's title and the click listener is replaced. If several match, the last
					// one wins; if none match, the header keeps its layout defaults.
					if (beans.get(j).getCate().getShowType().equals("C")) {

						title.setText(beans.get(j).getData().get(0).getTitle());

						final int num = j;
						shuoshuoLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(getActivity(), FindSay.class);

								// Reads beans when clicked rather than when wired, so num indexes
								// whatever list the latest refresh stored.
								String name = beans.get(num).getCate().getPlatCateName();

								int id = beans.get(num).getCate().getPlatCateId();

								intent.putExtra("type", name);

								intent.putExtra("id", id);
								intent.putExtra("provinceId", provinceId);

								startActivity(intent);
							}
						});
					}
				}

				WindowManager wm = getActivity().getWindowManager();
				adapter = new FindAdapter(getActivity(), beans,wm , CategoryNameList, this,provinceId);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(adapter);
			}

		} else {
			listView.setAdapter(null);
		}
	}

	/**
	 * Builds the category query from the platform key, the login user's id and type, the province,
	 * and a fixed city of 0. For example, key K, user 5, type 4 and province 11 give
	 * ?PlatFormKey=K&uId=5&usertype=4&provinceid=11&cityid=0.
	 */
	private String getCategoryUrl() {
		StringBuilder url = new StringBuilder("http://api.kidsapp.example/photo.asmx/GetIndexNewsList");
		url.append("?PlatFormKey=").append(key);
		url.append("&uId=").append(application.getLoginUser().getLoginInfo().getUserid());
		url.append("&usertype=").append(application.getLoginUser().getLoginInfo().getUserType());
		url.append("&provinceid=").append(provinceId);
		url.append("&cityid=").append("0");
		return url.toString();
	}

	/**
	 * Maps the account role to a code string: school gives 8, teacher gives 4, and any other role,
	 * including none, gives 2.
	 */
	private String getuserType() {
		String userType;

		if (Role.SCHOOL.equals(application.getAccountRole())) {
			userType = "8";

		} else if (Role.TEACHER.equals(application.getAccountRole())) {
			userType = "4";
		} else {
			userType = "2";
		}

		return userType;
	}

	/**
	 * Serves the advert views in list as pages. instantiateItem attaches the view and returns that
	 * same view as the page key, so isViewFromObject can compare by identity.
	 */
	class MyViewpagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(list.get(position));

			return list.get(position);
		}
	}

	/**
	 * 初始化页面中的广告viewpager
	 */
	public void initViewPager() {
		// Cleared first so that repeated calls, such as after each advert fetch, rebuild the pages
		// instead of appending to them.
		list.clear();
		
		listData = application.getAdvertisementListData();

		final String parentId = new StringBuilder().append(	application.getLoginUser().getLoginInfo().getUserid()).toString();

		LayoutInflater inflater = getActivity().getLayoutInflater();

		for (int i = 0; i < listData.getData().size(); i++) {
			final int index = i;
			v = inflater.inflate(R.layout.item_viewpager_homefragmen, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_viewpager_fragment);
			// Requests a resized cover by appending the screen width and a third of it. For
			// example, width 1080 gives @1080w_360h_100q.jpg after the cover URL.
			mBtutils.display(iv,listData.getData().get(i).getCover() + "@"+ dm.widthPixels + "w_" + dm.widthPixels / 3 + "h_" + "100q.jpg");
			v.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("null")
				@Override
				public void onClick(View v) {
					String link = listData.getData().get(index).getLink();
					if (!TextUtils.isEmpty(link)) {
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						StringBuilder url = null;
						// Picks the joiner for the tracking parameters. A link with a query gets
						// &utype. A link ending in ? gets utype directly. A link with no ? gets
						// ?utype. All three then add uid, source and visitid.
						if (link.indexOf("?") > 0) {
							if (!link.endsWith("?")) {
								url = new StringBuilder(link);
								url.append("&utype=").append(application.getLoginUser().getLoginInfo().getUserType());
								url.append("&uid=").append(parentId);
								url.append("&source=").append("android示例园区端");
								url.append("&visitid=").append(listData.getData().get(index).getId());
								intent.putExtra("URL", url.toString());
							} else {
								url = new StringBuilder(link);
								url.append("utype=").append(application.getLoginUser().getLoginInfo().getUserType());
								url.append("&uid=").append(parentId);
								url.append("&source=").append("android示例园区端");
								url.append("&visitid=").append(listData.getData().get(index).getId());
								intent.putExtra("URL", url.toString());
							}

						} else {
							url = new StringBuilder(link);
							url.append("?utype=").append(application.getLoginUser().getLoginInfo().getUserType());
							url.append("&uid=").append(parentId);
							url.append("&source=").append("android示例园区端");
							url.append("&visitid=").append(listData.getData().get(index).getId());
							intent.putExtra("URL", url.toString());
						}
						intent.putExtra("FROM", 10087);
						intent.putExtra("title", listData.getData().get(index).getTitle());
						intent.putExtra("cover", listData.getData().get(index).getCover());
						startActivity(intent);
					} else {
						// An advert with an empty link only shows a short toast, and only while
						// the fragment is attached.
						if(getActivity() != null){
							Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();	
						}
					}
				}
			});
			list.add(v);
		}

		mviewPager.setAdapter(new MyViewpagerAdapter());

		mviewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps the timer's index in step with manual swipes and redraws the dots for the
				// new page.
				mPagerNum = position;
				setCurrentDot(mPagerNum);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Draws the dots once for page 0 after the adapter is set.
		setCurrentDot(0);
	}

	// 动态设置当前的选中圆点
	public void setCurrentDot(int pagerNum) {
		WindowManager wm = getActivity().getWindowManager();
		int size;
		int width;
		int bottom;
		// Chooses the dot size, left margin and bottom margin in pixels by display width: 1080 or
		// wider gives 30/30/50, 720 or wider gives 20/20/40, and anything narrower gives 15/15/20.
		if (wm.getDefaultDisplay().getWidth() >= 1080) {

			size = 30;
			width = 30;
			bottom = 50;
		} else if (wm.getDefaultDisplay().getWidth() >= 720) {
			size = 20;
			width = 20;
			bottom = 40;

		} else {
			size = 15;
			width = 15;
			bottom = 20;
		}
		// Every call rebuilds all dots, one per advert, so old dots are removed before the new
		// ones are added.
		ll_dot.removeAllViews();

		for (int i = 0; i < listData.getData().size(); i++) {
			ImageView iv = new ImageView(getActivity());

			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(size, size);
			pa.setMargins(width, 0, 0, bottom);
			iv.setLayoutParams(pa);
			if (i == pagerNum) {
				iv.setBackgroundResource(R.drawable.subject_new_pages);
			} else {
				iv.setBackgroundResource(R.drawable.dot_empty);

			}
			ll_dot.addView(iv);
		}
	}

	// 请求广告
	public String getAdUrl() {

		// Appends a fixed query with platform id 2 and the current provinceId, so this URL
		// reflects the lookup only if it has already finished.
		StringBuilder builder = new StringBuilder(ServerContents.URL_ADVERTISMENT);
		builder.append("sent=true&orderBy=priority&ascending=false&target=advertisement&PlatFormId=2&provinceId="
				+ provinceId);
		return builder.toString();
	}

	public void getAvertisment() {
		HttpUtils httputils = new HttpUtils();
		httputils.configCurrentHttpCacheExpiry(1000);
		httputils.send(HttpMethod.GET, getAdUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				if(getActivity() != null){
					ToastFactory.showToast(getActivity(), "网络异常");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					AdvertisementListData bean = new Gson().fromJson(responseInfo.result, AdvertisementListData.class);
					// Caches the adverts on the application so the next initViews can show them at
					// once. The pager is rebuilt only while the fragment is attached.
					application.setAdvertisementListData(bean);
					if (getActivity() != null) {
						initViewPager();
					}
				}
			}
		});
	}

	// 设计申请:
	public void GetDesignApply() {

		HttpUtils httputils = new HttpUtils();

		RequestNamevaluePairList requestlist;

		requestlist = new RequestNamevaluePairList(getActivity());
		// Adds the user id and source before gainSignature runs, and then sends the list's pairs
		// as the POST body.
		requestlist.addKey("loginUid", new StringBuilder().append(application.getLoginUser().LoginInfo.getUserid()).toString());
		requestlist.addKey("source", "APP");

		requestlist.gainSignature();

		RequestParams param = new RequestParams();

		param.addBodyParameter(requestlist.list);

		httputils.send(HttpMethod.POST, "http://api.kidsapp.example/photo.asmx/GetDesignApply", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						// Both callbacks dismiss the shared progress dialog before handling the
						// result.
						CustomProgressDialog.stopProgressDialog();

						ToastFactory.showToast(getActivity(), "获取设计申请失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						CustomProgressDialog.stopProgressDialog();

						// Stops without parsing when the fragment has detached, since an intent
						// cannot be started without an activity.
						if (getActivity() == null) {
							return;
						}

						// Parses the reply and passes it to FindDesignActivity as a serializable
						// extra under the key DesignApplyBean.
						DesignApplyBean applyBean = new Gson().fromJson(responseInfo.result, DesignApplyBean.class);

						Intent intent = new Intent(getActivity(), FindDesignActivity.class);

						Bundle bundle = new Bundle();

						bundle.putSerializable("DesignApplyBean", applyBean);

						intent.putExtras(bundle);

						startActivity(intent);

					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only records the position; no other scroll handling happens here.
		FirstVisiBleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	private void ajustGuide() {

		// Stores false under showGuide in the private preferences file of the same name, and
		// commit writes it synchronously.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("showGuide", getActivity().MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 保存数据
		editor.putBoolean("showGuide", false);
		// 提交当前数据
		editor.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request code 1 only. With no result intent, nothing changes.
		switch (requestCode) {
		case 1:
			if (data == null) {
				break;
			}
			boolean isliked = data.getBooleanExtra("isLiked", false);
			int number = data.getIntExtra("number", 0);
			int location = data.getIntExtra("location", 0);
			int likeCount = data.getIntExtra("likeCount", 0);
			int CollectCount = data.getIntExtra("CollectCount", 0);

			// Updates the liked flag and counts of the item at the returned category and item
			// positions in place. Missing extras default to false and 0.
			beans.get(number).getData().get(location).setLiked(isliked);
			beans.get(number).getData().get(location).setLikeCount(likeCount);
			beans.get(number).getData().get(location).setCollectCount(CollectCount);

			break;

		default:
			break;
		}

	}
	
	/**
	 * Asks the server for the province of the login user's garden. On success it stores provinceId
	 * and then fetches adverts, so the advert URL carries the new province.
	 */
	public void getProvinceId() throws IOException, JSONException {
		StringBuilder url = new StringBuilder(Constants.Http.URL_BASE);

		url.append("GetProvinceByGid");

		String path = url.toString();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		// If the garden id is missing or not a number, the request is sent without a gid
		// parameter.
		try {
			int gardenId = Integer.parseInt(application.getLoginUser().getLoginInfo().getGardenID());
			
			params.addBodyParameter("gid", gardenId+"");
		} catch (Exception e) {
			// 没有登录信息时不带gid
		}

		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getActivity() != null) {
					// On failure, while still attached, the list is asked to drop mviewPager from
					// its headers.
					lv_main_list.removeHeaderView(mviewPager);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						int ErrorCode = jsonObject.getInt("ErrorCode");

						// Only ErrorCode 0 updates provinceId and triggers the advert fetch; any
						// other code, or a malformed body, leaves both untouched.
						if (ErrorCode == 0) {
							JSONObject commonReturn = jsonObject.getJSONObject("commonreturn");
							Log.i("积分详情-->4", commonReturn.toString());

							provinceId = commonReturn.getInt("intvalue");
							getAvertisment();
						}
					} catch (JSONException e) {
						// 返回格式错误时忽略
					}

				}
			}
		});
	}
}
