/*
 * Shows a web page from the Intent's "URL" extra in a WebView, with native collect, like and
 * comment controls under it, and for the FROM_HUANCHUANG source, native vote and comment panels as
 * well. The "FROM" extra decides which other extras are read and which panels are filled. Each
 * server call runs through an HttpUtils callback that updates shared count fields and their
 * labels. The page can ask for photos through the JavaScript bridge: a picked or taken photo is
 * compressed on a worker thread, mHandler's 1002 case uploads it to the page-supplied URL, and the
 * reply is handed back to the page's getuploadimgs function. On back, the like and collect state
 * is returned to the caller through setResult.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.IntentAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NewCommentAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.find.NewInfoList;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.bean.IsCollectNewsBean;
import net.dalravo.mobile.ui.bean.NewCommentList;
import net.dalravo.mobile.ui.bean.NewCommentList.DataBean;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.ui.bean.NewVoteInfoList;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.FileUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.VoteView;
import net.dalravo.mobile.widget.ActionSheetCmtDialog;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.CustomProgressDialog2;
import net.dalravo.mobile.widget.ShareDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.ShareUtils;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewForFindTalkActivity extends BaseUploadActivity implements OnClickListener {

	/**
	 * Request code shared by the WebChromeClient openFileChooser overloads and showPicker;
	 * onActivityResult hands the chosen Uri to mUploadMessage under this code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 2;
	/**
	 * The FROM_* values are matched against the Intent's "FROM" extra; FROM_OTHER is the default
	 * when the extra is absent.
	 */
	private static final int FROM_OTHER = 1009;
	private static final int FROM_BANNER = 10087;
	private static final int FROM_SCI = 10086;
	private static final int FROM_HUODONG = 1002;
	private static final int FROM_YUER = 1001;
	private static final int FROM_HUANCHUANG = 10088;
	/**
	 * Request code whose result makes onActivityResult reload the page.
	 */
	public static final int WEB_RESULT = 11;
	/**
	 * Static, so it is shared by every instance. When true, the collect label shows fixed text
	 * instead of a number and the like label gets a text prefix. This class only reads it and
	 * clears it in onBackPressed.
	 */
	public static boolean isCollect2WebView = false;
	private ActionBar mActionBar;
	private WebView mWebView;
	private String strURL;
	private String summary;
	private ImageView collectImageView;
	private TextView collectTextView;
	private ImageView likeImageView;
	private TextView likeTextView;
	private LinearLayout mBottomLayout;
	private int fromType;
	/**
	 * Upload target supplied by the page through showActionSheetDialog; mHandler's 1002 case posts
	 * the compressed files to it.
	 */
	private String activityUrl;
	/**
	 * Read from the "newId" extra and sent by the collect, is-collected and like requests; the
	 * vote and comment requests use newid instead.
	 */
	private int newId;
	/**
	 * location, number and more are read from extras and returned unchanged in onBackPressed's
	 * result.
	 */
	public int location;
	public int number;
	public int more;
	private String cover;
	/**
	 * Collect count shown in the bottom bar; set from extras or GetIndexNewsList and adjusted
	 * locally after collect or cancel replies.
	 */
	int CollectCount;
	private static final String UmengPage = "网页： WebViewActivity";
	private String aid = "";
	/**
	 * Pending file-chooser callback from the page; onActivityResult delivers one value to it and
	 * then nulls it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Absolute paths of compressed images. The worker threads in onActivityResult fill it, and
	 * uploadFile reads it on the main thread after the 1002 message.
	 */
	private ArrayList<String> newList = new ArrayList<String>();
	private String imageUrl = "";
	private String mUrl = "";
	/**
	 * Passed to the uploadAvatar task in updateAvatar.
	 */
	public String mPhone;
	int visitid;
	/**
	 * Shape id stored by editShapeResource for a "textbox" shape; uploadImage puts it in the
	 * update URL's id parameter.
	 */
	public String mId;
	/**
	 * Closed in onDestroy when non-null.
	 */
	public Cursor mCursor;
	/**
	 * Category id sent as PlatCateId by getCategoryUrl.
	 */
	String id;
	private LinearLayout pinglunLayout;
	TextView pinglun_tv;
	/**
	 * Read from the "newid" extra and used by the vote and comment requests and by the
	 * more-comments activity.
	 */
	int newid;
	/**
	 * A value of 1 shows the comment entry in the bottom bar; any other value hides it.
	 */
	int IsComment;
	LinearLayout dia;
	// 重新加载页
	RelativeLayout web_Error;
	private boolean isLiked = false;
	private boolean isCollect = false;
	private LinearLayout collectLayout;
	private LinearLayout likeLayout;
	private LinearLayout voteLayout;
	private VoteView voteView1;
	private VoteView voteView2;
	private VoteView voteView3;
	private VoteView voteView4;
	private VoteView voteView5;
	private List<VoteView> voteViews;
	private LinearLayout commentLayout;
	private TextView moreComment;
	int provinceId;

	private ValueCallback<Uri[]> mFilePathCallbackArray;
	private ScrollView webScrollView;

	public static final int INPUT_FILE_REQUEST_CODE = 1;
	/**
	 * Parallel arrays indexed by vote option, sized to match the five VoteView slots; filled by
	 * getNewVoteList.
	 */
	private int[] Ids = new int[5];
	private int[] VoteCounts = new int[5];
	/**
	 * haveVote and haveComment record that the panel's data arrived; webFinished records that the
	 * page finished. A panel is shown only once both its data flag and webFinished are true.
	 */
	private boolean haveVote;
	private boolean haveComment;
	private boolean webFinished;
	private List<String> voteTxt;
	private MyListView commentListView;
	private NewCommentAdapter newCommentAdapter;
	private int uid;
	private int utype;
	/**
	 * Sum of all option counts; used as the denominator of each option's progress bar.
	 */
	private int voteTotalCount = 0;
	private int likeCount;
	TextView nulltext;
	/**
	 * Index of this item in its list. GetIndexNewsList fetches page position / 10 + 1 and reads
	 * entry position % 10.
	 */
	int position;
	/**
	 * Comment count shown in the bottom bar; changed locally on send and delete success.
	 */
	int CommentCount;

	@SuppressLint({ "HandlerLeak", "JavascriptInterface", "SetJavaScriptEnabled" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reads "result" and "url_avatar" from the bundle. On success, a known storage host
			// prefix is swapped for another host before the URL goes to uploadImage.
			case 1001:
				Bundle bundle = msg.getData();
				Boolean result = bundle.getBoolean("result");
				if (result) {
					imageUrl = bundle.getString("url_avatar");
					if (imageUrl.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
						imageUrl = imageUrl.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com",
								"http://img.school-app.example");
					}
					uploadImage(imageUrl);
				}
				// Stops the dialog started in updateAvatar whether or not the upload succeeded.
				CustomProgressDialog.stopProgressDialog();
				break;

			case 1002:
				// Relies on activityUrl having been set by showActionSheetDialog before the photo
				// flow began.
				uploadFile(activityUrl, newList);
				break;

			case 1003:
				CustomProgressDialog2.stopProgressDialog();
				ToastFactory.showToast(WebViewForFindTalkActivity.this, "文件压缩失败");
				break;

			default:
				break;
			}
		}
	};
	private MyApplication application;
	private String title;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_findtalk_layout);
		// Read before initBottomView, which uses IsComment to show or hide the comment entry.
		IsComment = getIntent().getIntExtra("IsComment", 0);
		// Must run before the FROM switch below, because that switch writes to the bottom-bar
		// views this method binds.
		initBottomView();
		application = (MyApplication) getApplication();
		// uid and utype come from the logged-in user and are sent with the vote, comment, collect
		// and like requests.
		uid = application.getLoginUser().getLoginInfo().getUserid();
		utype = application.getLoginUser().getLoginInfo().getUserType();
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mWebView = (WebView) findViewById(R.id.wv);
		webScrollView = (ScrollView) findViewById(R.id.web_scrollview);
		setFinishOnTouchOutside(true);
		// An exception anywhere in this block is swallowed, so the rest of the WebView setup,
		// including loadUrl, is skipped without notice.
		try {
			strURL = getIntent().getStringExtra("URL");
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebView.getSettings().setAllowFileAccess(true);
			// Exposes this activity to page script as "JavaScriptInterface"; addJSmethod adds it
			// again as "external3". On API 17 and later, only methods marked @JavascriptInterface
			// (showPicker and showActionSheetDialog) are callable from the page.
			mWebView.addJavascriptInterface(this, "JavaScriptInterface");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// Only the FROM_HUANCHUANG source has vote and comment panels. After a 100 ms
					// delay, this sets webFinished and shows any panel whose data already arrived.
					// The network callbacks check the same flags, so whichever side finishes last
					// reveals the panel.
					if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM", FROM_OTHER)) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								webFinished = true;
								if (haveVote && webFinished) {
									voteLayout.setVisibility(View.VISIBLE);
								}
								if (haveComment && webFinished) {
									commentLayout.setVisibility(View.VISIBLE);
								}
							}
						}, 100);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					webScrollView.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					web_Error.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// http and https links load in this same WebView. Any other scheme, or an
					// empty URL, is dropped, because returning true stops the WebView from
					// handling it.
					if (!TextUtils.isEmpty(url) && (url.startsWith("http", 0) || url.startsWith("https", 0))) {
						view.loadUrl(url);
					}
					return true;
				}

			});

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(WebViewForFindTalkActivity.this)
							.setTitle(R.string.title).setMessage(message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							});

					builder.setCancelable(false);
					builder.create();
					builder.show();
					return true;
				}

				// The openFileChooser overloads carry no @Override because they are not in the
				// public WebChromeClient API. Each stores the callback and opens a chooser under
				// FILECHOOSER_RESULTCODE. The two-argument form accepts any type; the others
				// accept images only. acceptType and capture are ignored.
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
				}

			});
			mWebView.loadUrl(strURL);
		} catch (Exception e) {
		}
		// Chooses which extras are read and which panels are filled; FROM_OTHER is used when the
		// extra is missing.
		fromType = getIntent().getIntExtra("FROM", FROM_OTHER);
		switch (fromType) {
		// These sources read no extras and set no title, so the bottom bar keeps whatever
		// visibility the layout gives it.
		case FROM_YUER:
		case FROM_HUODONG:
		case FROM_OTHER:
			break;
		// Counts and like state come from extras, the comment entry is hidden, and the collect
		// state is fetched from the server.
		case FROM_SCI:
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
			mBottomLayout.setVisibility(View.VISIBLE);
			isLiked = getIntent().getBooleanExtra("isLiked", false);
			likeCount = getIntent().getIntExtra("likeCount", 0);
			newId = getIntent().getIntExtra("newId", 0);
			location = getIntent().getIntExtra("location", 0);
			number = getIntent().getIntExtra("numb", 0);
			more = getIntent().getIntExtra("more", 0);
			visitid = getIntent().getIntExtra("visitid", 0);
			pinglunLayout.setVisibility(View.GONE);
			isCollectNews(uid, utype, newId);
			if (isLiked) {
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
			} else {
				likeImageView.setImageResource(R.drawable.icon_like_default);
			}
			// With the static flag set, labels show "收藏" and "喜欢" plus the count; otherwise they
			// show bare numbers.
			if (isCollect2WebView) {
				collectTextView.setText("收藏");
				likeTextView.setText("喜欢" + likeCount);
			} else {
				collectTextView.setText(CollectCount + "");
				likeTextView.setText(likeCount + "");
			}

			break;
		// Counts are refreshed from the server by GetIndexNewsList. isLiked is not read from
		// extras here, so the like icon shows the default until that reply arrives. The vote and
		// comment views are bound before their requests are sent because the callbacks write to
		// them.
		case FROM_HUANCHUANG:
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
			mBottomLayout.setVisibility(View.VISIBLE);
			newId = getIntent().getIntExtra("newId", 0);
			location = getIntent().getIntExtra("location", 0);
			number = getIntent().getIntExtra("numb", 0);
			more = getIntent().getIntExtra("more", 0);
			newid = getIntent().getIntExtra("newid", 0);
			IsComment = getIntent().getIntExtra("IsComment", 0);
			position = getIntent().getIntExtra("position", 0);
			visitid = getIntent().getIntExtra("visitid", 0);
			provinceId = getIntent().getIntExtra("provinceId", 0);
			id = getIntent().getStringExtra("id");
			isCollectNews(uid, utype, newId);
			GetIndexNewsList(uid, utype);
			if (isLiked) {
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
			} else {
				likeImageView.setImageResource(R.drawable.icon_like_default);
			}

			initVoteView();
			initCommentView();
			getNewVoteList();
			getNewCommentList();

			break;

		// Any other source only sets the title.
		default:
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
			break;
		}

		addJSmethod();
		initShare();

		// The back arrow steps back through the WebView history first and leaves the activity only
		// when there is no history.
		mActionBar.setHomeLeftBackAction(new IntentAction(this) {
			@Override
			public void performAction(View view) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					onBackPressed();
				}
			}
		});

	}

	private void initShare() {
		// For a shared school page, the title is the garden name and the summary is fixed.
		// Otherwise the title, summary and cover come from extras on each click, with defaults
		// when they are empty.
		if (getIntent().getBooleanExtra("isSharePark", false)) {
			mActionBar.setTitle(application.getLoginUser().getLoginInfo().getGardenName());
			mActionBar.setRightShareTextAction(new IntentAction(this) {
				@Override
				public void performAction(View view) {
					ShareDialog mShareDialog = new ShareDialog(WebViewForFindTalkActivity.this);
					title = application.getLoginUser().getLoginInfo().getGardenName();
					summary = "我发现一家不错的幼儿园哦，分享给你看下哈~";
					// For URLs containing either path fragment, the query string is dropped before
					// sharing; for example, "…/Design/apply/index?a=1" becomes
					// "…/Design/apply/index". strURL itself is overwritten, so later shares use
					// the shortened URL.
					if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase())
							|| strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase())) {
						strURL = strURL.split("[?]")[0];
					}
					ShareUtils.getInstance(WebViewForFindTalkActivity.this).initShareDialog(
							WebViewForFindTalkActivity.this, strURL, title, summary, mShareDialog, cover);
					mShareDialog.show();
				}
			});
		} else {
			mActionBar.setRightShareAction(new IntentAction(this) {
				@Override
				public void performAction(View view) {
					ShareDialog mShareDialog = new ShareDialog(WebViewForFindTalkActivity.this);
					title = getIntent().getStringExtra("title");
					summary = getIntent().getStringExtra("summary");
					cover = getIntent().getStringExtra("cover");
					title = TextUtils.isEmpty(title) ? "小树苗园区端" : title;
					summary = TextUtils.isEmpty(summary) ? "小树苗园区端欢迎您的加入！！" : summary;

					if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase())
							|| strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase())) {
						strURL = strURL.split("[?]")[0];
					}
					ShareUtils.getInstance(WebViewForFindTalkActivity.this).initShareDialog(
							WebViewForFindTalkActivity.this, strURL, title, summary, mShareDialog, cover);
					mShareDialog.show();
				}
			});
		}
	}

	/**
	 * Refetches the list page that holds this item and copies its comment, collect and like counts
	 * and like state into the fields and labels. With position 23, it fetches page 3 and reads
	 * entry 3. The URL is built from fields, not from the parameters. Failures are ignored.
	 */
	private void GetIndexNewsList(int uid, int utype) {
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				NewInfoList bean = new Gson().fromJson(arg0.result, NewInfoList.class);
				List<NewInfo> newsList = bean.getData();
				CommentCount = newsList.get((position) % 10).getCommentCount();
				CollectCount = newsList.get((position) % 10).getCollectCount();
				likeCount = newsList.get((position) % 10).getLikeCount();
				isLiked = newsList.get((position) % 10).isLiked();
				pinglun_tv.setText(CommentCount+"");
				collectTextView.setText(CollectCount+"");
				likeTextView.setText(likeCount+"");
				if (isLiked) {
					likeImageView.setImageResource(R.drawable.icon_like_pressed);
				} else {
					likeImageView.setImageResource(R.drawable.icon_like_default);
				}

			}
		});

	}

	private String getCategoryUrl() {
		String url = "http://api.school-app.example/photo.asmx/GetNewListByCate";
		String platCate = "?PlatCateId=" + id;
		String userId = "&uId=" + uid;
		String userType = "&usertype=" + utype;
		String provinceParam = "&provinceid=" + provinceId;
		// Page numbers start at 1 with 10 per page; for example, position 9 gives page 1 and
		// position 10 gives page 2.
		String cityAndPage = "&cityid=0&Page=" + (position / 10 + 1) + "&PageSize=10";
		url = url + platCate + userId + userType + provinceParam + cityAndPage;
		return url;
	}

	/**
	 * Binds the five fixed vote slots in order, so index i in voteViews matches index i in Ids and
	 * VoteCounts.
	 */
	private void initVoteView() {
		voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
		voteView1 = (VoteView) findViewById(R.id.voteview1);
		voteView2 = (VoteView) findViewById(R.id.voteview2);
		voteView3 = (VoteView) findViewById(R.id.voteview3);
		voteView4 = (VoteView) findViewById(R.id.voteview4);
		voteView5 = (VoteView) findViewById(R.id.voteview5);
		voteViews = new ArrayList<>();
		voteViews.add(voteView1);
		voteViews.add(voteView2);
		voteViews.add(voteView3);
		voteViews.add(voteView4);
		voteViews.add(voteView5);
	}

	private void initCommentView() {
		commentLayout = (LinearLayout) findViewById(R.id.comment_lalyout);
		moreComment = (TextView) findViewById(R.id.morecomment);
		commentListView = (MyListView) findViewById(R.id.lv_comment);
		nulltext = (TextView) findViewById(R.id.null_text);
		moreComment.setOnClickListener(this);
	}

	/**
	 * Remembers the option index so that a tap on that slot votes for it.
	 */
	class OnItemClickListerner implements OnClickListener {
		int position;

		public OnItemClickListerner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			addNewVote(position);
		}

	}

	/**
	 * Fetches the vote options for newid. An empty list sets haveVote to false and leaves the vote
	 * layout as it is. Failures are ignored.
	 */
	private void getNewVoteList() {
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, getVoteUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				NewVoteInfoList newVoteInfoList = new Gson().fromJson(arg0.result, NewVoteInfoList.class);
				if (newVoteInfoList.getData().size() > 0) {
					haveVote = true;
					if (haveVote && webFinished) {
						voteLayout.setVisibility(View.VISIBLE);
					}
					int size = newVoteInfoList.getData().size();
					voteTxt = new ArrayList<>();

					// The total is summed first because setVoteViews uses it as the progress
					// denominator for each option.
					for (int i = 0; i < size; i++) {
						voteTotalCount += newVoteInfoList.getData().get(i).getVoteCount();
					}
					// Fills the parallel arrays and binds slot i for each returned option; slots
					// beyond the returned count keep their layout visibility.
					for (int i = 0; i < size; i++) {
						Ids[i] = newVoteInfoList.getData().get(i).getId();
						voteTxt.add(newVoteInfoList.getData().get(i).getVoteTxt());
						VoteCounts[i] = newVoteInfoList.getData().get(i).getVoteCount();
						setVoteViews(i, newVoteInfoList.getData().get(i).getVoteType());
					}
				} else {
					haveVote = false;
				}
			}
		});
	}

	/**
	 * Makes the slot visible and shows its text, type image, count and share of voteTotalCount,
	 * then binds the tap to addNewVote for this index.
	 */
	private void setVoteViews(int position, int voteType) {
		final VoteView voteView = voteViews.get(position);
		voteView.setVisibility(View.VISIBLE);
		voteView.setVoteCount(VoteCounts[position]);
		voteView.setVoteTxt(voteTxt.get(position));
		voteView.setVoteImg(voteType);
		voteView.setProgress(VoteCounts[position], voteTotalCount);
		voteView.setOnItemClickListener(new OnItemClickListerner(position));
	}

	/**
	 * Posts a vote for option position. On the success reply, the UI is updated locally and the
	 * arrays are left unchanged: the chosen option shows count + 1 and every slot uses total + 1.
	 * For example, with counts 3 and 1 (total 4), voting for the second shows 2/5 for it and 3/5
	 * for the first. The already-voted reply shows a toast; any other reply does nothing.
	 */
	private void addNewVote(final int position) {
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", uid + "");
		params.addBodyParameter("uType", utype + "");
		params.addBodyParameter("newId", newid + "");
		params.addBodyParameter("voteId", Ids[position] + "");
		httpUtils.send(HttpMethod.POST, "http://api.school-app.example/photo.asmx/AddNewVote", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONObject commenreturn = (JSONObject) jsonObject.get("commonreturn");
							if (commenreturn.getString("stringvalue").equals("投票成功")) {
								voteViews.get(position).setVoteCount(VoteCounts[position] + 1);
								voteViews.get(position).doAnimation(WebViewForFindTalkActivity.this);
								for (int i = 0; i < voteViews.size(); i++) {
									if (i == position) {
										voteViews.get(i).setProgress(VoteCounts[position] + 1, voteTotalCount + 1);
									} else {
										voteViews.get(i).setProgress(VoteCounts[i], voteTotalCount + 1);
									}
								}
							} else if (commenreturn.getString("stringvalue").equals("您已投过票")) {
								ToastFactory.showToast(WebViewForFindTalkActivity.this, "您已投过票");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Vote list query for this user and newid.
	 */
	private String getVoteUrl() {
		String url = "http://api.school-app.example/photo.asmx/GetNewVoteList";
		String userId = "?uId=" + uid;
		String userType = "&uType=" + utype;
		String newIdParam = "&newId=" + newid;

		url = url + userId + userType + newIdParam;
		return url;
	}

	/**
	 * Loads the first comment page. A non-empty list shows the panel only if the page has
	 * finished, and shows the more link only when there are more than 3 entries. An empty list
	 * hides the list, shows the empty text and shows the panel regardless of webFinished.
	 */
	private void getNewCommentList() {
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, getCommentUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				NewCommentList newCommentList = new Gson().fromJson(arg0.result, NewCommentList.class);
				if (newCommentList.getData().size() > 0) {
					haveComment = true;
					if (haveComment) {
						if (webFinished) {
							commentLayout.setVisibility(View.VISIBLE);
						}
						if (newCommentList.getData().size() > 3) {
							moreComment.setVisibility(View.VISIBLE);
						} else {
							moreComment.setVisibility(View.GONE);
						}
						commentListView.setVisibility(View.VISIBLE);
						nulltext.setVisibility(View.GONE);
						setCommentList(newCommentList.getData());
					}
				} else {
					haveComment = false;
					commentListView.setVisibility(View.GONE);
					commentLayout.setVisibility(View.VISIBLE);
					nulltext.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Builds a new adapter on each refresh. Tapping a comment whose isIsMy flag is true opens a
	 * sheet with a delete action; taps on other comments do nothing.
	 */
	private void setCommentList(final List<DataBean> list) {
		newCommentAdapter = new NewCommentAdapter(WebViewForFindTalkActivity.this, list);
		commentListView.setAdapter(newCommentAdapter);
		commentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
				if (list.get(index).isIsMy()) {
					ActionSheetDialog.stopDialog();
					// TreeMap sorts the action labels by key, which sets their order in the sheet.
					Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
					map.put("删除", new OnClickListener() {

						@Override
						public void onClick(View v) {
							ActionSheetDialog.stopDialog();
							cancelComment(index, list);
						}
					});

					ActionSheetDialog.startDialog(WebViewForFindTalkActivity.this, map, null);
				}

			}
		});

	}

	/**
	 * Sends the ids taken from the comment entry itself. On the delete-success reply, the
	 * bottom-bar count is decremented and the list is reloaded; any other reply shows a failure
	 * toast.
	 */
	private void cancelComment(final int position, final List<DataBean> list) {
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", list.get(position).getPersonId() + "");
		params.addBodyParameter("uType", list.get(position).getUserType() + "");
		params.addBodyParameter("newId", list.get(position).getNewId() + "");
		params.addBodyParameter("commentId", list.get(position).getCommentId() + "");
		httpUtils.send(HttpMethod.POST, "http://api.school-app.example/photo.asmx/CancelComment", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONObject commenreturn = (JSONObject) jsonObject.get("commonreturn");
							if (commenreturn.getString("stringvalue").equals("删除成功")) {
								ToastFactory.showToast(WebViewForFindTalkActivity.this, "删除成功");
								CommentCount--;
								pinglun_tv.setText(CommentCount+"");
								getNewCommentList();
							} else {
								ToastFactory.showToast(WebViewForFindTalkActivity.this, "删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * First page of comments, 10 per page, for newid.
	 */
	private String getCommentUrl() {
		String url = "http://api.school-app.example/photo.asmx/GetNewCommentList";
		String userId = "?uId=" + uid;
		String userType = "&uType=" + utype;
		String newIdParam = "&newId=" + newid;
		String page = "&Page=" + "1" + "&PageSize=" + "10";
		url = url + userId + userType + newIdParam + page;
		return url;
	}

	private void initBottomView() {
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_collect_like_layout);
		collectImageView = (ImageView) findViewById(R.id.shoucang_iv);
		collectTextView = (TextView) findViewById(R.id.shoucang_tv);
		likeImageView = (ImageView) findViewById(R.id.xihuang_iv);
		likeTextView = (TextView) findViewById(R.id.xihuang_tv);
		collectLayout = (LinearLayout) findViewById(R.id.shoucang_layout);
		likeLayout = (LinearLayout) findViewById(R.id.xihuang_layout);
		pinglunLayout = (LinearLayout) findViewById(R.id.pinglun_layout);
		pinglun_tv = (TextView) findViewById(R.id.pinglun_tv);
		// 加载错误页面
		web_Error = (RelativeLayout) findViewById(R.id.web_erroe);
		// For FROM_HUANCHUANG, the collect count from the extras shows at once; GetIndexNewsList
		// later overwrites it with the server value.
		if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM", FROM_OTHER)) {
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			collectTextView.setText(CollectCount + "");
		}
		if (IsComment == 1) {
			pinglunLayout.setVisibility(View.VISIBLE);
		} else {
			pinglunLayout.setVisibility(View.GONE);
		}

		// All three bottom-bar areas route to this activity's onClick, which switches on the view
		// id.
		pinglunLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
	}

	/**
	 * Page-start and resume analytics calls, paired with the end and pause calls in onPause.
	 */
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);

	}

	/**
	 * Registers the same activity object under a second JavaScript name, "external3".
	 */
	@SuppressLint("JavascriptInterface")
	public void addJSmethod() {
		mWebView.addJavascriptInterface(this, "external3");
	}

	public void initossd() {
	}

	/**
	 * For an "imagebox" shape with storage present, offers camera capture (request code 1) or
	 * gallery pick (request code 0). For a "textbox" shape, it only stores the shape id for
	 * uploadImage. Other shape types do nothing.
	 */
	public void editShapeResource(String shapeid, String shapeType, String resource, int page) {
		if (shapeType.equals("imagebox")) {
			if (MyProfileFragment.hasSdcard()) {
				ActionSheetDialog.stopDialog();
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
				map.put("用户拍照", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.takePhoto(WebViewForFindTalkActivity.this, Utils.Camera_Footprint,
								CameraUtil.genFileName(), 1);
					}
				});
				map.put("个人相册", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.doPickPhotoFromGallery(WebViewForFindTalkActivity.this, 0);
					}
				});
				ActionSheetDialog.startDialog(this, map, null);
			} else {
				ToastUtil.showMessage(this, "未找到存储空间，无法使用~");
			}
		} else if (shapeType.equals("textbox")) {
			mId = shapeid;
		}

	}

	/**
	 * Shows a progress dialog and starts the upload task with mHandler; the handler's 1001 case
	 * reads the result and stops the dialog.
	 */
	private void updateAvatar(String filepath) {

		CustomProgressDialog.startProgressDialog(this, "加载中...");
		new uploadAvatar(mSampleBucket, 0, filepath, mPhone, mHandler).uploadPictureTask();

	}

	/**
	 * Posts the resource URL to the shape-update endpoint for mId. Success reloads the page so it
	 * shows the new image; failure shows the error text.
	 */
	public void uploadImage(String url) {
		HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("resource", url));
		String path = "http://album.school-app.example/v1/parentshapes/invoke/updateresource?id=" + mId;
		httputils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomProgressDialog.stopProgressDialog();
				if (WebViewForFindTalkActivity.this != null) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, arg1);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mWebView.reload();
				CustomProgressDialog.stopProgressDialog();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case WEB_RESULT:
			mWebView.reload();
			break;
		case FILECHOOSER_RESULTCODE:
			if (mUploadMessage != null) {
				// Passes null when the user cancels or no data comes back, so the page's chooser
				// still gets a reply. The field is then cleared so the callback receives only one
				// value.
				mUploadMessage.onReceiveValue(intent == null || resultCode != RESULT_OK ? null : intent.getData());
				mUploadMessage = null;
			}
			break;
		// Camera result. The photo is shrunk to at most 1280x1024 on a worker thread and written
		// over the original file; its name is then rejoined to the external storage root, and
		// message 1002 starts the upload on the main thread.
		case 10001:
			if (resultCode == RESULT_OK) {
				final String filePath = CameraUtil.getResultPhotoPath(this, intent, Utils.Camera_Footprint);
				if (null != filePath && !filePath.equals("")) {
					newList.clear();
					CustomProgressDialog2.startProgressDialog(this, "压缩图片中");
					CustomProgressDialog2.setDialogMiss();
					new Thread() {
						public void run() {
							// 压缩后覆盖原文件，再交给上传
							Bitmap bitmap = Util.extractThumbNail(filePath, 1280, 1024, false);
							if (FileUtil.saveBitmap2file1(bitmap, filePath)) {
								// For example, "/x/y/IMG_1.jpg" splits into parts whose last is
								// "IMG_1.jpg", giving "<external root>/IMG_1.jpg".
								String[] parts = filePath.split("\\/");
								String filepath = parts[parts.length - 1];
								newList.add(Environment.getExternalStorageDirectory() + File.separator + filepath);
								Message msg = mHandler.obtainMessage();
								msg.what = 1002;
								mHandler.sendMessage(msg);
							} else if (null != WebViewForFindTalkActivity.this) {
								Message msg = mHandler.obtainMessage();
								msg.what = 1003;
								mHandler.sendMessage(msg);
							}
						};
					}.start();
				}
			}

			break;

		// Album result with a list of paths. Each image is compressed in turn, and message 1002 is
		// sent only when the last index saves. A failed save sends 1003 and the loop continues, so
		// if the last image fails, no upload starts.
		case 10002:
			if (resultCode == RESULT_OK && intent != null) {
				final ArrayList<String> picPahtList = intent.getStringArrayListExtra("upload_photos_url_list");
				newList.clear();
				if (picPahtList != null && picPahtList.size() > 0) {
					CustomProgressDialog2.startProgressDialog(this, "压缩图片中");
					CustomProgressDialog2.setDialogMiss();
					new Thread() {
						public void run() {
							for (int i = 0; i < picPahtList.size(); i++) {
								Bitmap bitmap = Util.extractThumbNail(picPahtList.get(i), 1280, 1024, false);
								if (FileUtil.saveBitmap2file1(bitmap, picPahtList.get(i))) {
									String[] parts = picPahtList.get(i).split("\\/");
									String filepath = parts[parts.length - 1];
									newList.add(Environment.getExternalStorageDirectory() + File.separator + filepath);
									// 全部压缩完成后再上传
									if (i == picPahtList.size() - 1) {
										Message msg = mHandler.obtainMessage();
										msg.what = 1002;
										mHandler.sendMessage(msg);
									}
								} else if (null != WebViewForFindTalkActivity.this) {
									Message msg = mHandler.obtainMessage();
									msg.what = 1003;
									mHandler.sendMessage(msg);
								}
							}
						};
					}.start();
				} else {
					if (null != this) {
						ToastFactory.showToast(this, "未选择图片");
					}

				}

			}
			break;
		// Returning from the more-comments screen refreshes the counts and the comment list, since
		// comments may have changed there.
		case 10067:
			GetIndexNewsList(uid, utype);
			getNewCommentList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	public void onBackPressed() {
		if (!isCollect) {
			CollectListFragment.isCancelCollect = true;
		}
		isCollect2WebView = false;

		Intent intent = new Intent();
		intent.putExtra("isLiked", isLiked);
		intent.putExtra("likeCount", likeCount);
		intent.putExtra("number", number);
		intent.putExtra("location", location);
		intent.putExtra("more", more);
		intent.putExtra("CollectCount", CollectCount);
		setResult(1, intent);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any open comment sheet is closed before a new one opens. The send button ignores taps
		// that Utils.isDebounceCliCk reports as too quick.
		case R.id.pinglun_layout:
			// 点击事件控制，禁止两次点击
			ActionSheetCmtDialog.stopDialog();
			ActionSheetCmtDialog.startDialog(WebViewForFindTalkActivity.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.isDebounceCliCk()) {
						return;
					}
					doOnClick();
				}
			});
			break;
		case R.id.shoucang_layout:
			// Toggles the collect state based on isCollect, which comes from isCollectNews or the
			// last collect or cancel reply.
			if (isCollect) {
				cancelCollectNew(uid, utype, newId);
			} else {
				collectNew(uid, utype, newId);
			}
			break;
		case R.id.xihuang_layout:
			// Liking works one way here; once isLiked is true, a tap only shows a toast.
			if (!isLiked) {
				getLikedInfo(uid, utype, newId);
			} else {
				ToastUtil.showMessage(WebViewForFindTalkActivity.this, "您已喜欢过了哦~");
			}
			break;
		// Opens the full comment list; its return under 10067 triggers a refresh.
		case R.id.morecomment:
			Intent intent = new Intent(WebViewForFindTalkActivity.this, HuanChuangCmtActivity.class);
			intent.putExtra("uid", uid + "");
			intent.putExtra("utype", utype + "");
			intent.putExtra("newid", newid + "");
			startActivityForResult(intent, 10067);
			break;
		default:
			break;
		}
	}

	// 评论内容为空时不发送
	private void doOnClick() {
		if (!TextUtils.isEmpty(ActionSheetCmtDialog.getContent())) {
			sendComment();
		} else {
			ToastFactory.showToast(WebViewForFindTalkActivity.this, "评论内容不能为空~");
		}
	}

	/**
	 * On the comment-success reply, closes the sheet, increments the count, scrolls to the bottom
	 * and reloads the list. Other replies are ignored; a network failure shows a toast.
	 */
	private void sendComment() {
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", uid + "");
		params.addBodyParameter("utype", utype + "");
		params.addBodyParameter("newId", newid + "");
		params.addBodyParameter("content", ActionSheetCmtDialog.getContent());

		httpUtils.send(HttpMethod.POST, "http://api.school-app.example/photo.asmx/AddNewComment", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "发送失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONObject commenreturn = (JSONObject) jsonObject.get("commonreturn");
							if (commenreturn.getString("stringvalue").equals("评论成功")) {
								ActionSheetCmtDialog.stopDialog();
								ToastFactory.showToast(WebViewForFindTalkActivity.this, "评论成功");
								CommentCount++;
								pinglun_tv.setText(CommentCount+"");
								webScrollView.fullScroll(View.FOCUS_DOWN);
								getNewCommentList();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 是否收藏过该新闻
	 */
	public void isCollectNews(int uId, int uType, int newId) {
		// Sets isCollect and the collect icon from commonreturn.boolvalue. An empty body or a
		// missing commonreturn leaves the state unchanged.
		String path = Constants.Http.URL_BASE + "IsCollectNews";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");

		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (null != WebViewForFindTalkActivity.this) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result,
							IsCollectNewsBean.class);
					if (object.commonreturn != null) {
						isCollect = object.commonreturn.boolvalue;
						if (isCollect) {
							collectImageView.setImageResource(R.drawable.icon_collect_pressed);
						} else {
							collectImageView.setImageResource(R.drawable.icon_collect_default);
						}
					}
				}

			}
		});
	}

	/**
	 * 新闻收藏
	 */
	public void collectNew(int uId, int uType, int newId) {
		// Any non-empty reply is treated as success, since its parsed content is not inspected.
		// The count goes up by one and shows "999+" above 999; for example, 999 becomes 1000 and
		// displays as "999+".
		String path = Constants.Http.URL_BASE + "CollectNew";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");

		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (null != WebViewForFindTalkActivity.this) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result,
							IsCollectNewsBean.class);
					collectImageView.setImageResource(R.drawable.icon_collect_pressed);
					CollectCount++;
					if (CollectCount > 999) {
						collectTextView.setText("999+");
					}
					if (isCollect2WebView) {
						collectTextView.setText("收藏");
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "收藏成功");
					} else {
						collectTextView.setText(CollectCount > 999 ? "999+" : CollectCount + "");
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "收藏成功");
					}

					isCollect = true;
				}
			}
		});
	}

	/**
	 * 取消收藏
	 */
	public void cancelCollectNew(int uId, int uType, int newId) {
		// Any non-empty reply is treated as success. The count goes down by one and is clamped at
		// 0, so 0 stays 0.
		String path = Constants.Http.URL_BASE + "CancelCollectNew";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");
		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (null != WebViewForFindTalkActivity.this) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result,
							IsCollectNewsBean.class);
					collectImageView.setImageResource(R.drawable.icon_collect_default);
					CollectCount--;
					if (CollectCount <= 0) {
						CollectCount = 0;
						collectTextView.setText("0");
					}

					if (isCollect2WebView) {
						collectTextView.setText("收藏");
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "取消收藏");
					} else {
						collectTextView.setText(CollectCount + "");
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "取消收藏");
					}

					isCollect = false;
				}
			}
		});
	}

	/**
	 * 喜欢新闻
	 */
	public void getLikedInfo(int uId, int uType, int newId) {
		// Any success reply sets isLiked and adds one to likeCount; the label format follows
		// isCollect2WebView.
		String path = "http://publisher" + ".school-app.example/v1/news/invoke/togglelike";
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("PersonId", uId + "");
			params.addBodyParameter("usertype", uType + "");
			params.addBodyParameter("Id", newId + "");
		} catch (Exception e) {
		}

		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (null != WebViewForFindTalkActivity.this) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				isLiked = true;
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
				likeCount++;
				if (isCollect2WebView) {
					likeTextView.setText("喜欢" + likeCount);
				} else {
					likeTextView.setText(likeCount + "");
				}
			}
		});
	}

	/**
	 * Adds each path as a file part named "file0", "file1" and so on. A parameter that fails to
	 * attach ends the loop silently through the catch. The progress dialog is stopped after both
	 * success and failure.
	 */
	public void uploadFile(String path, ArrayList<String> list) {
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		CustomProgressDialog2.setDialogMessage("上传图片中");
		RequestParams params = new RequestParams();
		try {
			for (int i = 0; i < list.size(); i++) {
				params.addBodyParameter("file" + i, new File(list.get(i)));
			}
		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomProgressDialog2.stopProgressDialog();
				if (null != WebViewForFindTalkActivity.this) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "上传图片失败");
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (null != arg0) {
					String data = "";
					// If the JSON cannot be parsed, data stays empty and the page function is
					// still called with an empty string. An empty reply body shows a failure toast
					// instead.
					if (!arg0.result.equals("")) {
						try {
							JSONObject json = new JSONObject(arg0.result);
							data = json.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 转义后放入单引号包裹的 JS 字符串
						String escaped = data.replace("\\", "\\\\").replace("'", "\\'");
						mWebView.loadUrl("javascript:getuploadimgs('" + escaped + "')");
					} else {
						if (null != WebViewForFindTalkActivity.this) {
							ToastFactory.showToast(WebViewForFindTalkActivity.this, "上传失败");
						}

					}
				}
				CustomProgressDialog2.stopProgressDialog();
			}
		});
	}

	/**
	 * Callable from page script. The work is posted to the UI thread because bridge calls arrive
	 * on a background thread and starting an activity needs the main thread.
	 */
	@JavascriptInterface
	public void showPicker(final ValueCallback<Uri> uploadMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

		});
	}

	private boolean isPageFromLoadedHost(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(strURL)) {
			return false;
		}
		String host = Uri.parse(strURL).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	@JavascriptInterface
	public void showActionSheetDialog(final int maxSize, final String url) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isPageFromLoadedHost(mWebView.getUrl())) {
					return;
				}
				ActionSheetDialog.stopDialog();
				activityUrl = url;
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
				map.put(getString(R.string.user_take_photos), new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.takePhoto(WebViewForFindTalkActivity.this, Utils.Camera_Footprint,
								CameraUtil.genFileName(), 10001);
					}
				});
				map.put(getString(R.string.personal_album_photo), new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent intent = new Intent();
						intent.setClass(WebViewForFindTalkActivity.this, PhotoAlbumFragmentActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_teacher_look", 1);
						bundle.putInt("key_upload_size", maxSize);
						bundle.putBoolean("key_picture_view", false);
						intent.putExtras(bundle);
						startActivityForResult(intent, 10002);
					}
				});
				ActionSheetDialog.startDialog(WebViewForFindTalkActivity.this, map, null);
			}

		});
	}

}
