/*
 * The main tabbed screen: a ViewPager of five fragments, switched from a bottom bar of five tabs,
 * with a guide overlay on top. onCreate starts push and the update check, initializes WebServer,
 * and launches two background fetches whose results are stored on the application object. It also
 * starts the refresh service and reloads the saved video-upload list for the logged-in user. The
 * HTTP helpers form one chain: a GET request goes through execute, which configures timeouts and
 * checks the status, and then fromJsonWithObj parses the body with Gson. onDestroy undoes the
 * startup work: it records the exit time, stops the refresh service, clears the badge, persists
 * uploads and releases the static instance.
 */
package net.dalravo.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.Jacksons.JsonException;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.change.listener.PageChangeListener;
import net.dalravo.mobile.jpush.JpushContent;
import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.GradeStructData.GradeStructItem;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.friendcircle.FriendCircleFragment;
import net.dalravo.mobile.ui.friendcircle.FriendCircleFragment.OnArticleSelectedListener;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadData;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadJsonData;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainNewActivity extends FragmentActivity implements OnClickListener,
		OnArticleSelectedListener {

	/**
	 * Page name passed to both onPageStart in onResume and onPageEnd in onPause, so the two calls
	 * are paired by this one string.
	 */
	private static final String UmengPage = "主界面： MainNewActivity";

	private LinearLayout mHomeLayout, mFindLayout, mMessageLayout,
			mMyselfLayout, mMyfriendCircleLayout;

	private LinearLayout bottonLinearLayout;

	private ImageView mHomeImg, mFindImg, mMessageImg, mMyselfImg,
			mMyfriendCircleImg;
	private TextView mHomeText, mFindText, mMessageText, mMyselfText,
			mMyfriendCircleText;

	// 引导界面加入——start
	private LinearLayout guideLayout;
	private ImageView iknowButton;
	private ImageView hcGuide;
	/**
	 * Filled in initView from the default display; only widthPixels is read, to place the guide
	 * image.
	 */
	private DisplayMetrics dm = new DisplayMetrics();

	// 引导界面加入——end

	protected ViewPager mViewPager;

	/**
	 * Writes the selected-tab index; reSetCurrentAndButton also writes it directly.
	 */
	public void setmCurrentPosition(int mCurrentPosition) {
		this.mCurrentPosition = mCurrentPosition;
	}

	/**
	 * Selected tab, 0 to 4 in the order of mFragments. It is handed by value to PageChangeListener
	 * in initView, so later writes here do not reach that listener through that argument.
	 */
	private int mCurrentPosition = 0;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;

	/**
	 * Set in onCreate and cleared in this instance's onDestroy, so other code can reach the running instance
	 * without a Context.
	 */
	public static MainNewActivity intance = null;
	/**
	 * While true, onDestroy stores the exit time; nothing in this class sets it to false.
	 */
	public static boolean isSavaOutTime = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first so that code run during the rest of onCreate can already reach the
		// instance.
		intance = this;
		setContentView(R.layout.main_new_activity);

		// Must be set before initPush, the fetch tasks and readVideoListFile, which all read
		// application.
		application = (MyApplication) getApplication();
		// 初始化推送的服务
		new JpushUtils(this).initPush(application);

		initView();
		checkUpdate();
		WebServer.initWebServer(this);

		// Both fetches run asynchronously and store their results on the application only when
		// they finish, so those values may not be set yet when onCreate returns.
		getGradeStructItem();
		getClassData();
		startRefreshInfoService();
		readVideoListFile();
		// Needs a logged-in user, because getLoginUser() and its login info are dereferenced here
		// without a check.
		UmengAnalytics.onProfileSignIn(application.getLoginUser().getLoginInfo().getUserid()+"");

		// 标记Activity可以在全局使用
		application.setMainActivity(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd( UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	private AppUpdate appUpdate;

	/**
	 * Sends the installed versionName to the version-check URL and parses the reply with
	 * SimpleJSONParser. The later null check covers the case where getPackageInfo threw before
	 * appUpdate was assigned.
	 */
	private void checkUpdate() {
		SpUtil spUtil = new SpUtil(this, "update");
		boolean isUpdate = false;
		if (!isUpdate) {
			PackageManager pm = getPackageManager();
			try {
				PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				appUpdate = AppUpdateService.getAppUpdate(this);
				appUpdate
						.checkLatestVersion(
								"http://api.app.example/photo.asmx/GetAppVersion?appid=224&version="
										+ pinfo.versionName,
								new SimpleJSONParser());
			} catch (NameNotFoundException e) {
			}
			// Written even when the package lookup failed.
			spUtil.setValue("is_updated", true);
		}
		if (appUpdate == null) {
			appUpdate = AppUpdateService.getAppUpdate(this);
		}
		// Paired with callOnPause in onDestroy, which dereferences appUpdate and so relies on this
		// method having run.
		appUpdate.callOnResume();
	}

	private void initView() {
		bottonLinearLayout = (LinearLayout) findViewById(R.id.main_tab_linela);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		mHomeLayout = (LinearLayout) findViewById(R.id.tab_home_layout);
		mHomeImg = (ImageView) findViewById(R.id.tab_home_image);
		mHomeText = (TextView) findViewById(R.id.tab_home_text);
		mHomeLayout.setOnClickListener(this);

		mFindLayout = (LinearLayout) findViewById(R.id.tab_find_layout);
		mFindImg = (ImageView) findViewById(R.id.tab_find_image);
		mFindText = (TextView) findViewById(R.id.tab_find_text);
		mFindLayout.setOnClickListener(this);

		mMessageLayout = (LinearLayout) findViewById(R.id.tab_message_layout);
		mMessageImg = (ImageView) findViewById(R.id.tab_message_image);
		mMessageText = (TextView) findViewById(R.id.tab_message_text);
		mMessageLayout.setOnClickListener(this);

		mMyselfLayout = (LinearLayout) findViewById(R.id.tab_myself_layout);
		mMyselfImg = (ImageView) findViewById(R.id.tab_myself_image);
		mMyselfText = (TextView) findViewById(R.id.tab_myself_text);
		mMyselfLayout.setOnClickListener(this);

		mMyfriendCircleLayout = (LinearLayout) findViewById(R.id.tab_friend_layout);
		mMyfriendCircleImg = (ImageView) findViewById(R.id.tab_friend_image);
		mMyfriendCircleText = (TextView) findViewById(R.id.tab_friend_text);
		mMyfriendCircleLayout.setOnClickListener(this);
		// 引导界面加入——start

		guideLayout = (LinearLayout) findViewById(R.id.guide_layout);

		iknowButton = (ImageView) findViewById(R.id.butne);

		hcGuide = (ImageView) findViewById(R.id.hc_guide);

		// 根据屏幕宽度调整hcGuide的位置
		getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// Guide image offset is 5/16 of the screen width with integer division; for a 1080 px
		// width, 5400 / 16 gives 337, so the top margin is 25 dp in pixels plus 337.
		int ivLayoutHeight = dm.widthPixels * 5 / 16;
		LayoutParams params = (LayoutParams) hcGuide.getLayoutParams();
		params.setMargins(Utils.dpToPx(getResources(), 25), Utils.dpToPx(getResources(), 25)
				+ ivLayoutHeight, 0, 0);
		hcGuide.setLayoutParams(params);
		guideLayout.setOnClickListener(this);
		iknowButton.setOnClickListener(this);
		// 加载数据
		mFragments.clear();
		mFragments.add(new HomeNewFragment());
		mFragments.add(new FindFragment());
		mFragments.add(new FriendCircleFragment());
		mFragments.add(new MessageFragment());
		mFragments.add(new MySelfFragment());
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragments, this);

		// List order fixes the page indexes used in onClick: 0 home, 1 find, 2 friend circle, 3
		// message, 4 myself.
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// A limit of 4 keeps all four other pages alive, so no fragment is torn down when the user
		// switches tabs.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new PageChangeListener(mHomeText,
				mFindText, mMessageText, mMyselfText, mMyfriendCircleText,
				mHomeImg, mFindImg, mMessageImg, mMyselfImg,
				mMyfriendCircleImg, mCurrentPosition, this, guideLayout));

	}

	/**
	 * Milliseconds, used for both the connect and the read timeout in configure.
	 */
	private static final int TIMEOUT = 30000;

	private MyService myService;
	private MyServiceProvider serviceProvider;
	private MyApplication application;

	/**
	 * Asynchronously loads the class list of the garden
	 */
	private class GetClassDataTask extends
			SafeAsyncTask<ArrayList<ClassData.Clazz>> {

		@Override
		protected void onPreExecute() throws Exception {
		}

		@Override
		public ArrayList<ClassData.Clazz> call() throws Exception {
			// call does the blocking fetch; onSuccess then hands the list to the application.
			// getClasses returns an empty list on a server error code, never null.
			return getClasses();

		}

		@Override
		protected void onSuccess(ArrayList<ClassData.Clazz> myClass)
				throws Exception {
			application.setClazzs(myClass);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}

	}

	private Gson gson;
	Jacksons jacksons = new Jacksons();

	private void getGradeStructItem() {
		new GetGradeStructItemTask().execute();
	}

	private class GetGradeStructItemTask extends
			SafeAsyncTask<ArrayList<GradeStructData.GradeStructItem>> {
		@Override
		protected void onPreExecute() throws Exception {
		}

		@Override
		public ArrayList<GradeStructItem> call() throws Exception {
			// May return null, which onSuccess stores as is.
			return GetGradeStruct();
		}

		@Override
		protected void onSuccess(ArrayList<GradeStructItem> gradeStructItem)
				throws Exception {
			application.setGradeStructItems(gradeStructItem);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}
	}

	private void getClassData() {
		new GetClassDataTask().execute();
	}

	/**
	 * POSTs the gid and saves the reply in the package-named preferences under "shareParkUrl":
	 * stringvalue when boolvalue is true, otherwise an empty string. An empty body also stores an
	 * empty string, while a network failure or malformed JSON leaves the stored value unchanged.
	 */
	public void GetIsShowGardenExpandInfo(String gid){
		String url = Constants.Http.URL_BASE+"GetIsShowGardenExpandInfo";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();

		try {
			requestParams.addBodyParameter("gid", gid);
		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!TextUtils.isEmpty(arg0.result)) {
							try {
								JSONObject json = new JSONObject(arg0.result);
								JSONObject commonObject = json.getJSONObject("commonreturn");
								if (commonObject.getBoolean("boolvalue")) {
									getSharedPreferences((MainNewActivity.this).getPackageName(), Context.MODE_PRIVATE).edit().putString("shareParkUrl", commonObject.getString("stringvalue")).commit();
								}else {
									getSharedPreferences((MainNewActivity.this).getPackageName(), Context.MODE_PRIVATE).edit().putString("shareParkUrl", "").commit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							getSharedPreferences((MainNewActivity.this).getPackageName(), Context.MODE_PRIVATE).edit().putString("shareParkUrl", "").commit();
						}
					}
				});
	}
	/**
	 * Returns null when the body parses to null or errorCode is not 0. Any HttpRequestException is
	 * unwrapped to its IOException cause, so callers only see IOException.
	 */
	public ArrayList<GradeStructData.GradeStructItem> GetGradeStruct()
			throws IOException {
		try {
			HttpRequest request = HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetGradeStruct");

			execute(request);

			GradeStructData gradeStructData = fromJsonWithObj(request,
					GradeStructData.class);

			return gradeStructData != null && gradeStructData.errorCode == 0 ? gradeStructData
					.getGradeStructs() : null;

		} catch (HttpRequestException e) {
			// In this library the cause of HttpRequestException is an IOException, so rethrowing
			// it fits the declared throws clause.
			throw e.getCause();
		}
	}

	/**
	 * Needs a logged-in user for the garden id, which is sent as an encoded gid query parameter. A
	 * non-zero errorCode, for example 1, yields the empty list created above.
	 */
	public ArrayList<ClassData.Clazz> getClasses() throws IOException {
		ArrayList<ClassData.Clazz> resultList = new ArrayList<ClassData.Clazz>();
		try {

			HttpRequest request = HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetClassListByGid", true, "gid", application.getLoginUser()
					.LoginInfo.getGardenID());

			execute(request);
			ClassData classData = fromJsonWithObj(request, ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				resultList = classData.getClasslist();
			}
			return resultList;
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	protected HttpRequest execute(HttpRequest request) throws IOException {
		// ok() performs the request and is true only for status 200, so a 201 or 304 also ends in
		// the IOException below.
		if (configure(request).ok()) {
			return request;
		} else {
			throw new IOException("Unexpected response code: " + request.code());
		}
	}

	private HttpRequest configure(HttpRequest request) {
		// Timeouts and content type must be set before ok() opens the connection, which is why
		// configure runs first in execute.
		request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
		if (isPostOrPut(request))
			request.contentType("application/json");
		return addCredentialsTo(request);
	}

	private boolean isPostOrPut(HttpRequest request) {
		return request.getConnection().getRequestMethod().equals("POST")
				|| request.getConnection().getRequestMethod().equals("PUT");
	}

	private HttpRequest addCredentialsTo(HttpRequest request) {
		// Adds nothing; the request goes out without extra headers.
		return request;
	}

	private <V> V fromJsonWithObj(final HttpRequest request,
			final Class<V> target) throws IOException {

		// Builds a new Gson on every call and stores it in the gson field.
		gson = new GsonBuilder().create();

		final Reader reader = request.bufferedReader();
		try {
			try {
				return gson.fromJson(reader, target);
			} catch (Exception e) {
				System.err.print(e);
				throw new Jacksons.JsonException(e);
			}
		} finally {
			try {
				// Runs whether parsing succeeded or threw, so the response stream is closed either
				// way.
				reader.close();
			} catch (IOException ignored) {
				throw ignored;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab id moves the pager to its fixed index. The guide button hides the overlay,
		// while clicks on guideLayout itself reach the default branch and do nothing beyond being
		// absorbed by its listener.
		switch (v.getId()) {
		case R.id.tab_home_layout: {
			reSetCurrentAndButton(0, mViewPager);
			break;
		}
		case R.id.tab_find_layout: {
			reSetCurrentAndButton(1, mViewPager);
			break;
		}
		case R.id.tab_friend_layout:
			reSetCurrentAndButton(2, mViewPager);

			break;
		case R.id.tab_message_layout:

			reSetCurrentAndButton(3, mViewPager);

			break;
		case R.id.tab_myself_layout:
			reSetCurrentAndButton(4, mViewPager);
			break;
		case R.id.butne:
			guideLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void reSetCurrentAndButton(int position, ViewPager viewPager) {
		// The pager is moved first, then the stored index is updated and the tab texts and icons
		// are repainted for that index.
		viewPager.setCurrentItem(position);
		mCurrentPosition = position;
		PageChangeListener.changeTextAndImg(mHomeText, mFindText, mMessageText,
				mMyselfText, mMyfriendCircleText, mHomeImg, mFindImg,
				mMessageImg, mMyselfImg, mMyfriendCircleImg, mCurrentPosition,
				this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only a relaunch with CLEAR_TOP rebuilds the views and reloads data. It does not repeat
		// the update check, the web server start or the grade-structure fetch, and it returns to
		// the home tab. The saved uploads are read only while none are loaded, so none is added
		// twice.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			initView();
			getClassData();
			reSetCurrentAndButton(0, mViewPager);
			new JpushUtils(this).initPush(application);
			startRefreshInfoService();
			if (application.getUploadList().size() == 0) {
				readVideoListFile();
			}
			// Reports a profile sign-off; this path has no matching onProfileSignIn call.
			UmengAnalytics.onProfileSignOff();
		}
	}

	/**
	 * Kept so onDestroy can stop the same service; if it was never set, onDestroy builds an
	 * equivalent intent.
	 */
	private Intent mRefreshIntent = null;

	protected void startRefreshInfoService() {
		// The flag is set to true before the service starts, and onDestroy sets it back to false.
		// The message count is reset at the same time.
		RefreshInfoSrevice.mIsContinueRefresh = true;
		mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
		startService(mRefreshIntent);
		JpushContent.MESSAGECOUNT = 0;
	}

	@Override
	protected void onDestroy() {

		// Relies on checkUpdate having assigned appUpdate during onCreate.
		appUpdate.callOnPause();
		if (MainNewActivity.isSavaOutTime){
			// The same formatted time is saved under "last_exit_time" and, when a user is logged
			// in, under the user id; user 42, for example, gets the key "42".
			String lastExitTime = Constance.DateFormat1.format(new Date());
			SpUtil spUtil = new SpUtil(this, "exit_info");
			spUtil.setValue("last_exit_time", lastExitTime);
			if (application.getLoginUser() != null && application.getLoginUser().getLoginInfo() != null) {
				spUtil.setValue(
						application.getLoginUser().getLoginInfo().getUserid() + "",
						lastExitTime);
			}
		}

		// 清楚通知和小圆点;
		if (mRefreshIntent != null) {
			stopService(mRefreshIntent);
		} else {
			// An intent naming the same service component is enough for stopService to stop a
			// running instance.
			mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
			stopService(mRefreshIntent);
		}
		JpushContent.MESSAGECOUNT = 0;
		try {
			// Badge failures are ignored; the count was just reset to 0.
			ShortcutBadger.setBadge(this, JpushContent.MESSAGECOUNT);
		} catch (ShortcutBadgeException e) {
		}
		RefreshInfoSrevice.mIsContinueRefresh = false;

		// 保存 上传的视频的记录
		if (application.getUploadList().size() > 0) {
			application.saveUploadList();
			application.setUploadList(new ArrayList<VideoUploadData>());
		}
		// Only the instance that is still registered clears the static reference and the
		// application's main activity, so a newer instance is left registered.
		if (intance == this) {
			intance = null;
			application.setMainActivity(null);
		}
		super.onDestroy();
	}

	/**
	 * 读取视频列表中的数据
	 */
	private void readVideoListFile() {
		// Creates the directory on first use.
		File mVideoListDir = new File(Utils.VideoListPath);
		if (!mVideoListDir.exists()) {
			mVideoListDir.mkdirs();
		}
		// getLoginUser() must be non-null here; if its login info is null, nothing is read.
		User.LoginInfo login = application.getLoginUser().getLoginInfo();
		if (null != login) {
			// One file per garden and user; garden 7 and user 42 give "video_upload_list_7_42".
			String videoListFileName = "video_upload_list_"
					+ login.getGardenID() + "_" + login.getUserid();

			File videoListFile = new File(mVideoListDir, videoListFileName);
			// A missing file is created empty, and nothing is loaded on that run.
			if (!videoListFile.exists()) {
				try {
					videoListFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				String mVideoListFilePath = videoListFile.getAbsolutePath();
				String contentString = null;
				try {
					FileInputStream fis = new FileInputStream(
							mVideoListFilePath);
					// available() serves as the file size, and a single read fills the buffer. If
					// the read fails, contentString stays null and is still passed to the parser.
					int length = fis.available();
					byte[] buffer = new byte[length];
					fis.read(buffer);
					contentString = new String(buffer, "UTF-8");
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ArrayList<VideoUploadJsonData> videoUploadJsonDatas = new ArrayList<VideoUploadJsonData>();
				try {
					UploadVideoListData uploadVideoListData = jacksons
							.getObjectFromString(contentString,
									UploadVideoListData.class);
					if (uploadVideoListData != null) {
						videoUploadJsonDatas = uploadVideoListData.getLists();
					}
				} catch (JsonException e) {
					e.printStackTrace();
				}
				// Each stored entry is copied into a new VideoUploadData and appended to the
				// application's list. setUpload(null) means no restored entry has an upload object
				// attached.
				for (int i = 0; i < videoUploadJsonDatas.size(); i++) {
					VideoUploadData videoUploadData = new VideoUploadData();
					videoUploadData.setObjectKey(videoUploadJsonDatas.get(i)
							.getObjectKey());
					videoUploadData.setVideoContent(videoUploadJsonDatas.get(i)
							.getVideoContent());
					videoUploadData.setVideoPath(videoUploadJsonDatas.get(i)
							.getVideoPath());
					videoUploadData.setVideoTitle(videoUploadJsonDatas.get(i)
							.getVideoTitle());
					videoUploadData.setVideoUrl(videoUploadJsonDatas.get(i)
							.getVideoUrl());
					videoUploadData.setThumbPath(videoUploadJsonDatas.get(i)
							.getThumbPath());
					videoUploadData.setThumbTitle(videoUploadJsonDatas.get(i)
							.getThumbTitle());
					videoUploadData.setThumbUrl(videoUploadJsonDatas.get(i)
							.getThumbUrl());
					videoUploadData.setProgress(videoUploadJsonDatas.get(i)
							.getProgress());
					videoUploadData.setStatus(videoUploadJsonDatas.get(i)
							.getStatus());
					videoUploadData.setUpload(null);
					application.getUploadList().add(videoUploadData);
				}
			}
		}

	}

	/**
	 * True for 2000 ms after the first back press; a second press inside that window exits.
	 */
	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key counts only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplication(), "再按一次，退出应用",
						Toast.LENGTH_SHORT).show();
				// 利用handler延迟发送更改状态信息
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				return true;
			} else {
				// After finish, control falls through to super.onKeyDown.
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onArticleSelected(Boolean showTabBar) {
		// Fragments call this to show or hide the bottom tab bar.
		if (showTabBar) {
			bottonLinearLayout.setVisibility(View.VISIBLE);
		} else {
			bottonLinearLayout.setVisibility(View.GONE);
		}
	}

}
