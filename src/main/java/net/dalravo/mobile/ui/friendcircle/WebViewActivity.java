/*
 * Shows a web page in a WebView and, depending on the "FROM" extra, adds a bottom bar for collect,
 * like and comment, plus a vote and comment section filled by HTTP requests. onCreate reads the
 * intent, configures the WebView and its clients, then branches on fromType to fire the network
 * calls whose callbacks fill the counters and views. The page's scripts call back into this
 * activity to set share values, open a file chooser, or pick images that are compressed on a
 * worker thread, gathered in newList and handed to mHandler. mHandler uploads them to the address
 * the page supplied and passes the server's reply to a page function. onBackPressed returns the
 * like, collect and list-position values to the caller.
 */
package net.dalravo.mobile.ui.friendcircle;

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
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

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
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.CollectListFragment;
import net.dalravo.mobile.ui.HuanChuangCmtActivity;
import net.dalravo.mobile.ui.bean.IsCollectNewsBean;
import net.dalravo.mobile.ui.bean.NewCommentList;
import net.dalravo.mobile.ui.bean.NewListByCateBean;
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

/**
 * Acts as its own click listener for the bottom bar and the more-comments link, and as the object
 * handed to page scripts, so the fields below are written both by UI callbacks and by calls coming
 * from the page.
 */
public class WebViewActivity extends BaseUploadActivity implements View.OnClickListener {
    private static final String UmengPage = "网页： WebViewActivity";
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Request code whose result makes onActivityResult reload the page, whatever the result code
     * or data.
     */
    public static final int WEB_RESULT = 11;
    /**
     * Request code shared by the three openFileChooser overloads and showPicker; onActivityResult
     * routes its result to mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    LinearLayout dia;
    private ActionBar mActionBar;
    private WebView mWebView;
    /**
     * Upload address supplied by the page through showActionSheetDialog; the 1002 case of mHandler
     * posts the compressed images to it.
     */
    private String activityUrl;

    public Cursor mCursor;
    public int location, number, more;
    public String mId;
    public String mPhone;
    private String aid = "";
    /**
     * Absolute paths of the compressed images for the next upload. It is cleared when a camera or
     * album result arrives, filled by the worker thread, and read whole by uploadFile once message
     * 1002 is handled.
     */
    private ArrayList<String> newList = new ArrayList<String>();
    /**
     * Avatar address from the 1001 handler case, after the prefix rewrite, just before it is sent
     * to uploadImage.
     */
    private String imageUrl = "";
    /**
     * Callback of the page's pending file chooser. Only one is held: a new chooser request
     * replaces it, and onActivityResult clears it after delivering a value.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Like state and count start from the extras or from GetNewListById, change only after a
     * successful like request, and go back to the caller in onBackPressed.
     */
    private boolean isLiked = false;
    private int likeCount;
    private LinearLayout mBottomLayout;
    /**
     * Collect state as last reported or changed by the server calls; it decides whether a tap
     * collects or cancels, and a false value at exit sets CollectListFragment.isCancelCollect.
     */
    private boolean isCollect = false;
    /**
     * Article id read only in the FROM_HUANCHUANG branch and used by the vote and comment
     * requests, unlike newId below, which the collect, like and detail requests use.
     */
    int newid;
    String id;
    int visitid;
    int CollectCount;
    int CommentCount;
    int IsComment;
    /**
     * Article id for the collect, like and detail requests; it comes from the "newId" extra in the
     * FROM_SCI and FROM_HUANCHUANG branches and stays 0 otherwise.
     */
    private int newId;
    /**
     * Index of this article in the caller's list; getCategoryUrl and GetIndexNewsList turn it into
     * a page number and an offset within a page of ten.
     */
    int position;
    int provinceId;


    private ImageView collectImageView;//收藏图片
    private TextView collectTextView;//数量
    private ImageView likeImageView;//喜欢
    private TextView likeTextView;//数量
    private LinearLayout pinglunLayout, collectLayout, likeLayout;//评论layout
    LinearLayout webviewLayout;

    //evaluate
    TextView pinglun_tv;
    /**
     * 投票评论
     */
    private LinearLayout voteLayout;
    private LinearLayout commentLayout;

    /**
     * The five fixed vote rows; voteViews keeps them in order so index i matches Ids[i],
     * VoteCounts[i] and voteTxt.get(i).
     */
    private VoteView voteView1, voteView2, voteView3, voteView4, voteView5;
    private List<VoteView> voteViews;
    private List<String> voteTxt;
    private TextView moreComment;
    private MyListView commentListView;
    /**
     * The vote and comment sections appear only when their data has arrived and the page has
     * finished. Both the data callbacks and onPageFinished check both flags, so each section shows
     * on whichever event comes last.
     */
    private boolean haveVote;
    private boolean haveComment;
    private boolean webFinished;
    private NewCommentAdapter newCommentAdapter;
    private String strURL;
    private String title;
    private String summary;
    private String cover;
    RelativeLayout web_Error;

    /**
     * Parallel arrays with one slot per vote row: the option id sent by addNewVote and the count
     * drawn by setVoteViews.
     */
    private int[] Ids = new int[5];
    private int[] VoteCounts = new int[5];
    /**
     * Sum of all option counts from the vote list, used as the denominator of every row's progress
     * bar.
     */
    private int voteTotalCount = 0;

    /**
     * Values of the "FROM" extra that select the branch in onCreate; a missing extra counts as
     * FROM_OTHER.
     */
    private static final int FROM_SCI = 10086;
    private static final int FROM_YUER = 1001;
    private static final int FROM_HUANCHUANG = 10088;
    private static final int FROM_HUODONG = 1002;
    private static final int FROM_BANNER = 10087;
    private static final int FROM_OTHER = 1009;
    /**
     * Static, so it is shared across instances and can be set by other screens; while true the
     * collect and like counters show text labels instead of bare numbers. onBackPressed resets it.
     */
    public static boolean isCollect2WebView = false;//标记是否是从收藏过来的
    private int fromType;
    private int uid;
    private int utype;
    private MyApplication application;

    /**
     * Created during construction on the main thread, so its messages run there; worker threads
     * and the avatar upload post here so that views are touched and the upload is started on the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1001 carries the avatar upload result in its data bundle, 1002 means
            // the compressed images are in newList, 1003 means compression failed.
            switch (msg.what) {
                case 1001: {
                    Bundle data = msg.getData();
                    Boolean result = data.getBoolean("result");
                    if (result) {
                        imageUrl = data.getString("url_avatar");
                        // An address starting with one fixed prefix gets that prefix swapped for
                        // another fixed prefix; any other address is passed on unchanged.
                        if (imageUrl.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
                            imageUrl = imageUrl.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.school-app.example");
                        }
                        uploadImage(imageUrl);
                    }
                    // Closes the dialog opened by updateAvatar whether or not the upload
                    // succeeded.
                    CustomProgressDialog.stopProgressDialog();
                    break;
                }
                case 1002:
                    // Uploads to the address the page gave in showActionSheetDialog, using the
                    // list the worker thread has just filled.
                    uploadFile(activityUrl, newList);
                    break;
                case 1003:
                    // Closes the compression dialog and tells the user; newList keeps whatever was
                    // added before the failure.
                    CustomProgressDialog2.stopProgressDialog();
                    ToastFactory.showToast(WebViewActivity.this, "文件压缩失败");
                    break;
            }
        }

        ;
    };

    /**
     * Builds the screen in a fixed order: bottom bar views, login identity, WebView settings and
     * clients, page load, then the branch on fromType that fills the bar and fires the requests,
     * and finally the script name, share action and back arrow. The share and back actions read
     * strURL, title, summary and cover when tapped, not here.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        // Read before initBottomView, which uses it to show or hide the comment entry.
        IsComment = getIntent().getIntExtra("IsComment", 0);
        initBottomView();
        application = (MyApplication) getApplication();
        // The user id and type are read once and sent with every request below, so a logged-in
        // user is expected here.
        uid = application.getLoginUser().getLoginInfo().getUserid();
        utype = application.getLoginUser().getLoginInfo().getUserType();
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mWebView = (WebView) findViewById(R.id.wv);
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        setFinishOnTouchOutside(true);
        // Any exception in this setup is swallowed: if the "URL" extra is absent, toLowerCase
        // throws, the page is never loaded, yet the branch below still runs.
        try {
            strURL = getIntent().getStringExtra("URL");
            title = getIntent().getStringExtra("title");
            summary = getIntent().getStringExtra("summary");
            cover = getIntent().getStringExtra("cover");
            // Fallback title and summary for the share dialog when the caller gave none.
            title = TextUtils.isEmpty(title) ? "小树苗园区端" : title;
            summary = TextUtils.isEmpty(summary) ? "小树苗园区端欢迎您的加入！！" : summary;
            //去掉这类链接后面的参数
            if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase())
                    || strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase())) {
                // Drops the query part by splitting on a literal question mark; the path test
                // above ignores case. For example "x/Design/apply/index?a=1" becomes
                // "x/Design/apply/index".
                strURL = strURL.split("[?]")[0];
            }
            // 启动JS支持
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Lays the page out by its viewport and starts zoomed out to fit the screen width.
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            // 设置可以支持缩放
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // 不加载本地文件
            mWebView.getSettings().setAllowFileAccess(false);
            // Exposes this activity to page scripts under this name; addJSmethod adds the same
            // object under a second name. On API 17 and later only methods marked with
            // JavascriptInterface can be called from the page.
            mWebView.addJavascriptInterface(this, "JavaScriptInterface");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Only the FROM_HUANCHUANG branch has vote and comment sections, so only it
                    // marks the page as finished.
                    if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM", FROM_OTHER)) {
                        // Waits 100 ms after the load before revealing sections whose data is
                        // already in; a list that arrives later is shown by its own callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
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
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A load error hides the page and the bottom bar and shows the error layout;
                    // nothing here restores them.
                    webviewLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    web_Error.setVisibility(View.VISIBLE);
                }

                // Returning true for every URL means the WebView never navigates on its own. An
                // http or https link with the same host as strURL loads in place, a link to
                // another host goes to an external viewer through ACTION_VIEW, and any other
                // scheme is ignored. Example: with strURL on host A, a link to host A stays here
                // and a link to host B leaves the app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("http", 0) || url.startsWith("https", 0)) {
                            // 本站链接在页面内打开，其他网站交给浏览器
                            String host = Uri.parse(strURL).getHost();
                            // The host is taken from strURL at click time, which getBannerShare
                            // can replace; if strURL has no host, every link goes outside.
                            if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                                view.loadUrl(url);
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    }
                    return true;
                }

            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                // Shows the page's alert as a dialog that back or an outside touch cannot dismiss,
                // so the script stays blocked until the button calls result.confirm(); returning
                // true tells the WebView the alert is handled.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this).setTitle(R.string.title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    b.setCancelable(false);
                    b.create();
                    b.show();
                    return true;
                }

                // file upload callback (hidden method)
                @SuppressWarnings("unused")
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    // Each overload stores the callback and opens a system chooser with
                    // FILECHOOSER_RESULTCODE; the chosen file comes back through onActivityResult.
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

                // file upload callback (hidden method)
                @SuppressWarnings("unused")
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    // This overload accepts any file type and ignores acceptType; the one- and
                    // three-argument forms limit the chooser to images.
                    i.setType("*/*");
                    WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                // file upload callback (hidden method)
                @SuppressWarnings("unused")
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                            String capture) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

            });
            // Loaded after both clients are set, so even the first navigation and its errors pass
            // through them.
            mWebView.loadUrl(strURL);
        } catch (Exception e) {
        }
        // Read again here; initBottomView and onPageFinished check the same extra on their own.
        fromType = getIntent().getIntExtra("FROM", FROM_OTHER);
        switch (fromType) {
            case FROM_YUER:
                // 育儿百科
                break;
            // The counters are not in the extras here, so GetNewListById fetches the like and
            // collect counts and isCollectNews the collect state; the comment entry stays hidden.
            case FROM_SCI://微校区链接
                title = getIntent().getStringExtra("title");
                mActionBar.setTitle(title);
                mBottomLayout.setVisibility(View.VISIBLE);
                newId = getIntent().getIntExtra("newId", 0);
                location = getIntent().getIntExtra("location", 0);
                number = getIntent().getIntExtra("numb", 0);
                more = getIntent().getIntExtra("more", 0);
                visitid = getIntent().getIntExtra("visitid", 0);
                pinglunLayout.setVisibility(View.GONE);
                GetNewListById(newId, uid, utype);
                isCollectNews(uid, utype, newId);
                break;
            case FROM_HUODONG:
                //园区活动
                break;
            // Counters start from the extras and are then refreshed from the server. initVoteView
            // and initCommentView must run before getNewVoteList and getNewCommentList because
            // those callbacks write into the views they find; other branches never find them.
            case FROM_HUANCHUANG:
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
                newid = getIntent().getIntExtra("newid", 0);
                IsComment = getIntent().getIntExtra("IsComment", 0);
                position = getIntent().getIntExtra("position", 0);
                visitid = getIntent().getIntExtra("visitid", 0);
                provinceId = getIntent().getIntExtra("provinceId", 0);
                id = getIntent().getStringExtra("id");
                collectTextView.setText(CollectCount + "");
                // GetIndexNewsList builds its URL from id, position and provinceId, so they must
                // be read above first.
                isCollectNews(uid, utype, newId);
                GetIndexNewsList(uid, utype);
                if (isLiked) {
                    likeImageView.setImageResource(R.drawable.icon_like_pressed);
                } else {
                    likeImageView.setImageResource(R.drawable.icon_like_default);
                }
                likeTextView.setText(likeCount + "");
                //初始化视图操作
                initVoteView();
                initCommentView();
                //投票评论的请求
                getNewVoteList();
                getNewCommentList();
                break;
            case FROM_OTHER:
                break;
            // Reached for FROM_BANNER and any unlisted value; FROM_YUER, FROM_HUODONG and
            // FROM_OTHER leave the action bar title as it is.
            default:
                // 包括首页banner跳转
                title = getIntent().getStringExtra("title");
                mActionBar.setTitle(title);
                break;
        }
        addJSmethod();
        initShare();
        // The action bar's back arrow walks back through the WebView history and leaves only when
        // none is left; the hardware back key goes straight to onBackPressed.
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(WebViewActivity.this) {
            @Override
            public void performAction(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    WebViewActivity.this.onBackPressed();
                }
            }
        });

    }

    /**
     * With "isSharePark" the share action shares the garden: when tapped it sets the title to the
     * garden name and a fixed summary. Otherwise it shares strURL, title, summary and cover as
     * they stand at tap time, so values the page set through getBannerShare are used.
     */
    private void initShare() {
        // 分享园区或分享当前页面
        if (getIntent().getBooleanExtra("isSharePark", false)) {
            mActionBar.setTitle(application.getLoginUser().getLoginInfo().getGardenName());
            mActionBar.setRightShareTextAction(new ActionBar.IntentAction(this) {
                @Override
                public void performAction(View view) {
                    ShareDialog mShareDialog = new ShareDialog(WebViewActivity.this);
                    title = application.getLoginUser().getLoginInfo().getGardenName();
                    summary = "我发现一家不错的幼儿园哦，分享给你看下哈~";
                    // Repeats the query trimming of onCreate, since getBannerShare may have put a
                    // new strURL in place.
                    if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase())
                            || strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase())) {
                        strURL = strURL.split("[?]")[0];
                    }
                    ShareUtils.getInstance(WebViewActivity.this).initShareDialog(WebViewActivity.this, strURL, title, summary, mShareDialog, cover);
                    mShareDialog.show();
                }
            });
        } else {
            mActionBar.setRightShareAction(new ActionBar.IntentAction(this) {
                @Override
                public void performAction(View view) {
                    showShareDialog(strURL, title, summary, cover);
                }
            });
        }
    }

    /**
     * 获取评论的数量
     */
    private void GetIndexNewsList(int uid, int utype) {
        // Fetches the page of the category list that holds this article and takes its comment
        // count from there; a failure is ignored and the counter keeps its text.
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                NewInfoList bean = new Gson().fromJson(
                        info.result, NewInfoList.class);

                // position % 10 picks the entry within the page that getCategoryUrl asked for.
                // Example: position 23 requests page 3 and reads entry 3 of it, the 24th item
                // overall.
                CommentCount = bean.getData().get(position % 10).getCommentCount();
                pinglun_tv.setText(CommentCount + "");
            }
        });
    }

    private String getCategoryUrl() {

        String platCate = "?PlatCateId=" + id;
        String userId = "&uId=" + uid;
        String userType = "&usertype=" + utype;
        String provinceParam = "&provinceid=" + provinceId;

        // Pages start at 1 with ten items each, so positions 0 to 9 fall on page 1 and 10 to 19 on
        // page 2; the city id is always 0.
        return "http://api.school-app.example/photo.asmx/GetNewListByCate" + platCate + userId + userType + provinceParam + "&cityid=0&Page=" + (position / 10 + 1) + "&PageSize=10";
    }

    /**
     * Order matters: the list index is the vote index used by Ids, VoteCounts and voteTxt.
     */
    private void initVoteView() {
        voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
        voteView1 = (VoteView) findViewById(R.id.voteview1);
        voteView2 = (VoteView) findViewById(R.id.voteview2);
        voteView3 = (VoteView) findViewById(R.id.voteview3);
        voteView4 = (VoteView) findViewById(R.id.voteview4);
        voteView5 = (VoteView) findViewById(R.id.voteview5);
        voteViews = new ArrayList<VoteView>();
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
        moreComment.setOnClickListener(this);

    }

    /**
     * Keeps the row index so a click on any VoteView votes for the option in the same slot.
     */
    class OnItemClickListerner implements View.OnClickListener {

        int position;

        public OnItemClickListerner(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            addNewVote(position);
        }

    }

    /**
     * 获取该文章的投票列表
     */

    private void getNewVoteList() {
        // Same setup as the other requests here: a 15000 ms timeout and a 1000 ms cache expiry. A
        // failure is silent and leaves the vote section hidden.
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, getVoteUrl(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                NewVoteInfoList newVoteInfoList = new Gson().fromJson(
                        info.result, NewVoteInfoList.class);
                // A non-empty list marks the section ready; it becomes visible now only if the
                // page has finished, otherwise onPageFinished shows it.
                if (newVoteInfoList.getData().size() > 0) {
                    haveVote = true;
                    if (haveVote && webFinished) {
                        voteLayout.setVisibility(View.VISIBLE);
                    }
                    int size = newVoteInfoList.getData().size();

                    voteTxt = new ArrayList<String>();
                    /**
                     * 计算总票数
                     */
                    for (int i = 0; i < size; i++) {
                        // The total is summed before any row is drawn, so every row's progress
                        // uses the same final denominator. Example: counts 3 and 5 give 8, and the
                        // rows show 3 of 8 and 5 of 8.
                        voteTotalCount = voteTotalCount + newVoteInfoList.getData().get(i).getVoteCount();
                    }
                    /**
                     * 解析每一项
                     */
                    for (int i = 0; i < size; i++) {
                        // Option i fills slot i of the arrays and of voteViews, which have five
                        // slots each; rows beyond the list size are not touched.
                        Ids[i] = newVoteInfoList.getData().get(i).getId();
                        voteTxt.add(newVoteInfoList.getData().get(i).getVoteTxt());
                        VoteCounts[i] = newVoteInfoList.getData().get(i).getVoteCount();
                        setVoteViews(i,
                                newVoteInfoList.getData().get(i).getVoteType());
                    }
                } else {
                    // With no options the section stays hidden.
                    haveVote = false;
                }
            }
        });
    }

    /**
     * 设置第 position 项投票视图
     *
     * @param position
     * @param type
     */
    private void setVoteViews(int position, int type) {
        // Expects VoteCounts, voteTxt and voteTotalCount to be filled for this index first; the
        // type chooses the row's image.
        VoteView voteView = voteViews.get(position);
        voteView.setVisibility(View.VISIBLE);
        voteView.setVoteCount(VoteCounts[position]);
        voteView.setVoteTxt(voteTxt.get(position));
        voteView.setVoteImg(type);
        voteView.setProgress(VoteCounts[position], voteTotalCount);
        // Each row gets its own listener bound to its index.
        voteView.setOnItemClickListener(new OnItemClickListerner(position));

    }

    /**
     * 投票
     */
    private void addNewVote(final int position) {
        // Posts a vote for option Ids[position] of article newid. On success the rows are updated
        // locally instead of refetched: the chosen row shows one more vote and every row's
        // progress is measured against the total plus one.
        final HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uId", uid + "");
        params.addBodyParameter("uType", utype + "");
        params.addBodyParameter("newId", newid + "");
        params.addBodyParameter("voteId", Ids[position] + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.school-app.example/photo.asmx/AddNewVote", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    JSONObject object = new JSONObject(info.result);
                    JSONObject commenreturn = (JSONObject) object.get("commonreturn");
                    // The outcome is read from commonreturn.stringvalue: the success text updates
                    // the rows, the already-voted text shows a toast, and any other text changes
                    // nothing.
                    if (commenreturn.getString("stringvalue").equals("投票成功")) {
                        voteViews.get(position).setVoteCount(VoteCounts[position] + 1);
                        voteViews.get(position).doAnimation(WebViewActivity.this);
                        // Example: counts 3 and 5 with a total of 8; voting for the first row
                        // shows it at 4 of 9 and the second at 5 of 9.
                        for (int i = 0; i < voteViews.size(); i++) {
                            if (i == position) {
                                voteViews.get(i).setProgress(VoteCounts[position] + 1, voteTotalCount + 1);
                            } else {
                                voteViews.get(i).setProgress(VoteCounts[i], voteTotalCount + 1);
                            }
                        }
                    } else if (commenreturn.getString("stringvalue").equals("您已投过票")) {
                        ToastFactory.showToast(WebViewActivity.this, "您已投过票");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built on newid, the same id the comment requests use.
     */
    private String getVoteUrl() {
        String userId = "?uId=" + uid;
        String userType = "&uType=" + utype;
        String newIdParam = "&newId=" + newid;

        return "http://api.school-app.example/photo.asmx/GetNewVoteList" + userId + userType + newIdParam;
    }

    /**
     * 获取评论列表
     */

    private void getNewCommentList() {
        // Loads only the first ten comments. The section shows when the list is non-empty and the
        // page has finished, the more link appears when more than three come back, and an empty
        // list hides the section. It runs again after a comment is sent or deleted and on return
        // from the full comment screen.
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, getCommentUrl(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                NewCommentList newCommentList = new Gson().fromJson(info.result, NewCommentList.class);
                if (newCommentList.getData().size() > 0) {
                    haveComment = true;
                    if (haveComment && webFinished) {
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                    if (newCommentList.getData().size() > 3) {
                        moreComment.setVisibility(View.VISIBLE);
                    } else {
                        moreComment.setVisibility(View.GONE);
                    }
                    setCommentList(newCommentList.getData());
                } else {
                    haveComment = false;
                    commentLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * A new adapter is set on each refresh; a tap on one of the user's own comments opens a sheet
     * with a single delete entry, and taps on other comments do nothing.
     */
    private void setCommentList(final List<NewCommentList.DataBean> list) {
        newCommentAdapter = new NewCommentAdapter(
                WebViewActivity.this, list);
        commentListView.setAdapter(newCommentAdapter);
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int index, long id) {
                if (list.get(index).isIsMy()) {
                    // 自己的评论可以删除

                    ActionSheetDialog.stopDialog();
                    // Keys are the sheet's entry labels and values their actions; startDialog
                    // shows them.
                    Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                    map.put("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionSheetDialog.stopDialog();
                            // Passes the tapped index and the list the adapter shows, so the
                            // deleted entry is the one tapped.
                            cancelComment(index, list);
                        }
                    });
                    ActionSheetDialog.startDialog(WebViewActivity.this, map, null);
                }
            }
        });
    }

    private void cancelComment(final int position, final List<NewCommentList.DataBean> list) {
        final HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        // The identifiers come from the comment entry itself, not from this activity's fields.
        params.addBodyParameter("uId", list.get(position).getPersonId() + "");
        params.addBodyParameter("uType", list.get(position).getUserType() + "");
        params.addBodyParameter("newId", list.get(position).getNewId() + "");
        params.addBodyParameter("commentId", list.get(position).getCommentId() + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.school-app.example/photo.asmx/CancelComment", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    JSONObject object = new JSONObject(info.result);
                    JSONObject commenreturn = (JSONObject) object.get("commonreturn");
                    if (commenreturn.getString("stringvalue").equals("删除成功")) {
                        ToastFactory.showToast(WebViewActivity.this, "删除成功");
                        // On success the local counter drops by one and the list is reloaded from
                        // the server; any other text only shows a failure toast.
                        CommentCount--;
                        pinglun_tv.setText(CommentCount + "");
                        getNewCommentList();
                    } else {
                        ToastFactory.showToast(WebViewActivity.this, "删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getCommentUrl() {
        String userId = "?uId=" + uid;
        String userType = "&uType=" + utype;
        String newIdParam = "&newId=" + newid;

        return "http://api.school-app.example/photo.asmx/GetNewCommentList" + userId + userType + newIdParam + "&Page=1&PageSize=10";
    }

    private void initBottomView() {
        // Runs before the fromType branch in onCreate, which writes into these views, so they must
        // be found first.
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_collect_like_layout);
        collectImageView = (ImageView) findViewById(R.id.shoucang_iv);
        collectTextView = (TextView) findViewById(R.id.shoucang_tv);
        likeImageView = (ImageView) findViewById(R.id.xihuang_iv);
        likeTextView = (TextView) findViewById(R.id.xihuang_tv);

        collectLayout = (LinearLayout) findViewById(R.id.shoucang_layout);
        likeLayout = (LinearLayout) findViewById(R.id.xihuang_layout);
        pinglunLayout = (LinearLayout) findViewById(R.id.pinglun_layout);
        //评论的数量
        pinglun_tv = (TextView) findViewById(R.id.pinglun_tv);
        web_Error = (RelativeLayout) findViewById(R.id.web_erroe);
        // For FROM_HUANCHUANG the collect count is shown at once; the branch in onCreate sets it
        // again from the same extra.
        if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM", FROM_OTHER)) {
            CollectCount = getIntent().getIntExtra("CollectCount", 0);
            collectTextView.setText(CollectCount + "");
        }
        // The comment entry shows only when the IsComment extra is 1; the FROM_SCI branch hides it
        // regardless.
        if (IsComment == 1) {
            pinglunLayout.setVisibility(View.VISIBLE);
        } else {
            pinglunLayout.setVisibility(View.GONE);
        }
        pinglunLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
    }

    /**
     * Page timing starts here and ends in onPause under the same page name, so the two calls pair
     * up for this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    @SuppressLint("JavascriptInterface")
    public void addJSmethod() {
        // Registers this activity a second time under another name, so page scripts can use either
        // name to reach the same methods.
        mWebView.addJavascriptInterface(this, "external3");
    }

    public void initossd() {
    }


    //	 编辑shape资源
    public void editShapeResource(final String shapeid, final String shapeType, String resource, int page) {
        // For an "imagebox" shape the user chooses camera or album from an action sheet when
        // MyProfileFragment.hasSdcard() is true, else a toast shows; for a "textbox" shape only
        // the id is kept in mId, which uploadImage later sends as the target. Any other type does
        // nothing.
        if (shapeType.equals("imagebox")) {
            if (MyProfileFragment.hasSdcard()) {
                // Closes any sheet still open so only one is shown.
                ActionSheetDialog.stopDialog();
                Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                map.put("用户拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                        CameraUtil.takePhoto(WebViewActivity.this,
                                Utils.Camera_Footprint,
                                CameraUtil.genFileName(), 1);

                    }

                });
                map.put("个人相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                        CameraUtil.doPickPhotoFromGallery(WebViewActivity.this, 0);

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
     * Opens the progress dialog and starts the avatar upload with mHandler, whose 1001 case closes
     * the dialog and passes the address on to uploadImage.
     */
    private void updateAvatar(String filepath) {
        CustomProgressDialog.startProgressDialog(WebViewActivity.this, "加载中...");
        new uploadAvatar(mSampleBucket, 0, filepath, mPhone, mHandler).uploadPictureTask();
    }

    public void uploadImage(String imageUrl) {
        HttpUtils httputils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends the image address as the new resource of shape mId, so mId must have been set by
        // editShapeResource first.
        params.addBodyParameter(new BasicNameValuePair("resource", imageUrl));
        httputils.send(HttpRequest.HttpMethod.POST,
                "http://parent.album.school-app.example"
                        + "/v1/parentshapes/invoke/updateresource?id=" + mId,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        CustomProgressDialog.stopProgressDialog();
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, arg1);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Reloads the page so it shows the updated resource.
                        mWebView.reload();
                        CustomProgressDialog.stopProgressDialog();
                    }

                });
    }

    /**
     * Dispatches on the request code: reload for WEB_RESULT, the page's file chooser, the camera
     * (10001) and album (10002) results started by showActionSheetDialog, and 10067 on return from
     * the full comment screen. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case WEB_RESULT:
                mWebView.reload();
                break;

            // 页面文件选择返回
            case FILECHOOSER_RESULTCODE:
                if (mUploadMessage != null) {
                    // A cancelled or empty result still calls back with null so the page's chooser
                    // completes; clearing the field stops a second delivery.
                    mUploadMessage.onReceiveValue(intent == null || resultCode != RESULT_OK ? null : intent.getData());
                    mUploadMessage = null;
                }
                break;

            // 拍照返回
            case 10001:
                // Camera result: the photo path is resolved, then the photo is compressed on a
                // worker thread so the main thread is not blocked; the dialog stays up until
                // mHandler closes it.
                if (resultCode == RESULT_OK) {
                    String mImagePath = CameraUtil.getResultPhotoPath(this, intent, Utils.Camera_Footprint);
                    if ((mImagePath != null) && !mImagePath.equals("")) {
                        newList.clear();
                        CustomProgressDialog2.startProgressDialog(this, "压缩图片中");
                        CustomProgressDialog2.setDialogMiss();
                        new Thread() {
                            @Override
                            public void run() {
                                // Scales the photo to fit within 1280 by 1024 and writes it back
                                // to its own path.
                                Bitmap bitmap = Util.extractThumbNail(mImagePath,
                                        1280, 1024, false);
                                if (FileUtil.saveBitmap2file1(bitmap, mImagePath)) {
                                    String[] parts = mImagePath
                                            .split("\\/");
                                    // Only the last path segment is kept, and the upload path is
                                    // the external storage root plus that name. Example:
                                    // "/x/DCIM/abc.jpg" gives the root followed by "/abc.jpg".
                                    String filepath = parts[parts.length - 1];

                                    newList.add(Environment
                                            .getExternalStorageDirectory()
                                            + File.separator + filepath);
                                    // Views and the upload must be handled on the main thread, so
                                    // the worker hands over through mHandler.
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1002;
                                    mHandler.sendMessage(msg);
                                } else {
                                    if (WebViewActivity.this != null) {

                                        //发送消息到Handler更新UI
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 1003;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }.start();
                    }
                }
                break;

            // 相册选择图片返回
            case 10002:
                // Album result: the picker returns its paths under "upload_photos_url_list"; a
                // missing or empty list shows a toast instead.
                if ((resultCode == RESULT_OK) && (intent != null)) {
                    ArrayList<String> picPahtList = intent.getStringArrayListExtra("upload_photos_url_list");
                    newList.clear();
                    if ((picPahtList != null) && (picPahtList.size() > 0)) {
                        CustomProgressDialog2.startProgressDialog(this, "压缩图片中");
                        CustomProgressDialog2.setDialogMiss();
                        new Thread() {
                            @Override
                            public void run() {
                                // Images are compressed in turn. Message 1002 is sent only when
                                // the last image succeeds, while each failure sends 1003 and the
                                // loop goes on. Example: with three images where the second fails,
                                // 1003 follows the second and 1002 the third, uploading two paths.
                                for (int i = 0; i < picPahtList.size(); i++) {
                                    final Bitmap bitmap = Util.extractThumbNail(
                                            picPahtList.get(i), 1280,
                                            1024, false);

                                    if (FileUtil.saveBitmap2file1(bitmap,
                                            picPahtList.get(i))) {
                                        String[] parts = picPahtList.get(i).split(
                                                "\\/");
                                        String filepath = parts[parts.length - 1];

                                        newList.add(Environment
                                                .getExternalStorageDirectory()
                                                + File.separator + filepath);
                                        if (i == picPahtList.size() - 1) {
                                            //发送消息到Handler更新UI
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = 1002;
                                            mHandler.sendMessage(msg);
                                        }
                                    } else {
                                        if (WebViewActivity.this != null) {

                                            //发送消息到Handler更新UI
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = 1003;
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                }
                            }
                        }.start();
                    } else {
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "未选择图片");
                        }
                    }
                }
                break;
            // Back from the full comment screen, where comments may have changed: the count and
            // the list are refreshed.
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
        // mCursor is public and closed here only if something set it.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Returns the like, collect and list-position values to the caller with result code 1 so it
     * can update its entry. An article left uncollected sets CollectListFragment.isCancelCollect,
     * and the static isCollect2WebView flag is reset for the next screen.
     */
    @Override
    public void onBackPressed() {
        // 判断收藏列表是否需要取消收藏
        if (!isCollect) {
            CollectListFragment.isCancelCollect = true;
        }
        isCollect2WebView = false;
        Intent dataIntent = new Intent();
        dataIntent.putExtra("isLiked", isLiked);
        dataIntent.putExtra("likeCount", likeCount);
        dataIntent.putExtra("number", number);
        dataIntent.putExtra("location", location);
        dataIntent.putExtra("more", more);
        dataIntent.putExtra("CollectCount", CollectCount);
        setResult(1, dataIntent);
        super.onBackPressed();
        finish();
    }

    /**
     * Dispatches the bottom bar and the more link; the more link opens the full comment screen
     * with request code 10067 so onActivityResult can refresh afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.morecomment:
                Intent intent = new Intent(WebViewActivity.this, HuanChuangCmtActivity.class);
                intent.putExtra("uid", uid + "");
                intent.putExtra("utype", utype + "");
                intent.putExtra("newid", newid + "");
                startActivityForResult(intent, 10067);
                break;
            case R.id.shoucang_layout:
                // Collecting toggles on the last known state, which changes only once the server
                // call succeeds.
                if (isCollect) {
                    cancelCollectNew(uid, utype, newId);
                } else {
                    collectNew(uid, utype, newId);
                }
                break;
            case R.id.xihuang_layout:
                // Liking only goes one way: an article already liked just gets a toast.
                if (!isLiked) {
                    getLikedInfo(uid, utype, newId);
                } else {
                    ToastUtil.showMessage(WebViewActivity.this, "您已喜欢过了哦~");
                }
                break;
            case R.id.pinglun_layout:
                // Closes any open comment sheet before opening a new one; its send button runs
                // doOnClick unless Utils.isDebounceCliCk() returns true.
                ActionSheetCmtDialog.stopDialog();
                ActionSheetCmtDialog.startDialog(WebViewActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Utils.isDebounceCliCk()) {
                            doOnClick();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Reads the text from the open comment sheet; empty text shows a toast and leaves the sheet
     * open.
     */
    private void doOnClick() {
        if (!TextUtils.isEmpty(ActionSheetCmtDialog.getContent())) {
            sendComment();
        } else {
            ToastFactory.showToast(WebViewActivity.this, "评论内容不能为空~");
        }
    }

    /**
     * Posts the sheet's text as a comment on article newid. Only the success text closes the
     * sheet, raises the counter and reloads the list; any other text leaves the sheet open without
     * a message, and a network failure shows a toast.
     */
    private void sendComment() {
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uId", uid + "");
        params.addBodyParameter("utype", utype + "");
        params.addBodyParameter("newId", newid + "");
        params.addBodyParameter("content", ActionSheetCmtDialog.getContent());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.school-app.example/photo.asmx/AddNewComment", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastFactory.showToast(WebViewActivity.this, "发送失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                try {
                    JSONObject object = new JSONObject(info.result);
                    JSONObject commenreturn = (JSONObject) object.get("commonreturn");

                    if (commenreturn.getString("stringvalue").equals("评论成功")) {
                        ActionSheetCmtDialog.stopDialog();
                        ToastFactory.showToast(WebViewActivity.this, "评论成功");
                        CommentCount++;
                        pinglun_tv.setText(CommentCount + "");
                        getNewCommentList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/*
     *'IsCollectNews' = 是否收藏
	 */

    public void isCollectNews(final int uId, final int uType, final int newId) {
        // Asks the server whether the article is collected and sets isCollect and the icon from
        // commonreturn.boolvalue; an empty body or a missing commonreturn leaves both unchanged.
        String path = Constants.Http.URL_BASE + "IsCollectNews";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("uId", uId + "");
            params.addBodyParameter("uType", uType + "");
            params.addBodyParameter("newId", newId + "");
        } catch (Exception e) {

        }
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (WebViewActivity.this != null) {
                    ToastFactory.showToast(WebViewActivity.this, "请求失败");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result)) {
                    IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result, IsCollectNewsBean.class);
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

	/* 
     * CollectNew收藏文章
	 */

    public void collectNew(final int uId, final int uType, final int newId) {
        // Any non-empty response counts as success: the icon turns on, the count rises by one and
        // isCollect becomes true. Counts above 999 show as "999+", so 999 becomes 1000 and
        // displays "999+".
        String path = Constants.Http.URL_BASE + "CollectNew";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("uId", uId + "");
            params.addBodyParameter("uType", uType + "");
            params.addBodyParameter("newId", newId + "");
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "请求失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!TextUtils.isEmpty(arg0.result)) {
                            IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result, IsCollectNewsBean.class);
                            collectImageView.setImageResource(R.drawable.icon_collect_pressed);
                            CollectCount++;
                            if (CollectCount > 999) {
                                collectTextView.setText("999+");
                            }
                            // With isCollect2WebView set the counter shows a text label instead of
                            // the number.
                            if (isCollect2WebView) {
                                collectTextView.setText("收藏");
                                ToastFactory.showToast(WebViewActivity.this, "收藏成功");
                            } else {
                                collectTextView.setText(CollectCount > 999 ? "999+" : CollectCount + "");
                                ToastFactory.showToast(WebViewActivity.this, "收藏成功");
                            }
                            isCollect = true;
                        }
                    }

                });
    }
	
	/*
	 * CancelCollectNew取消收藏
	 */

    public void cancelCollectNew(final int uId, final int uType, final int newId) {
        // Any non-empty response counts as success; the count drops by one but never below 0, so 0
        // becomes -1 and is reset to 0.
        String path = Constants.Http.URL_BASE + "CancelCollectNew";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("uId", uId + "");
            params.addBodyParameter("uType", uType + "");
            params.addBodyParameter("newId", newId + "");
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "请求失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!TextUtils.isEmpty(arg0.result)) {
                            IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result, IsCollectNewsBean.class);
                            collectImageView.setImageResource(R.drawable.icon_collect_default);
                            CollectCount--;
                            if (CollectCount <= 0) {
                                CollectCount = 0;
                                collectTextView.setText("0");
                            }
                            if (isCollect2WebView) {
                                collectTextView.setText("收藏");
                                ToastFactory.showToast(WebViewActivity.this, "取消收藏");
                            } else {
                                collectTextView.setText(CollectCount + "");
                                ToastFactory.showToast(WebViewActivity.this, "取消收藏");
                            }
                            isCollect = false;
                        }
                    }

                });
    }


    /**
     * Posts a like toggle for newId; the reply body is not read, and any successful response marks
     * the article liked and adds one to the count. With isCollect2WebView set the counter shows a
     * text label followed by the count.
     */
    public void getLikedInfo(final int uId, final int uType, final int newId) {
        String path = "http://publisher.school-app.example/v1/news/invoke/togglelike";
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("PersonId", uId + "");
            params.addBodyParameter("usertype", uType + "");
            params.addBodyParameter("Id", newId + "");
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (WebViewActivity.this != null) {
                    ToastFactory.showToast(WebViewActivity.this, "请求失败");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                isLiked = true;
                likeImageView.setImageResource(R.drawable.icon_like_pressed);
                likeCount = likeCount + 1;
                if (isCollect2WebView) {
                    likeTextView.setText("喜欢" + likeCount);
                } else {
                    likeTextView.setText(likeCount + "");
                }
            }

        });
    }


    // 上传压缩后的图片，并把结果交给页面
    public void uploadFile(String url, ArrayList<String> list) {

        // Sends each path in list as a file part named file0, file1 and so on to url, then passes
        // the reply's "data" string to the page function getuploadimgs. The dialog opened for
        // compression stays up with a new message and closes when the request ends, on both
        // success and failure.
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
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        CustomProgressDialog2.stopProgressDialog();
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "上传图片失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (arg0 != null) {
                            if (!arg0.result.equals("")) {
                                String data = "";
                                try {
                                    // If the reply is not JSON or lacks "data", data stays empty
                                    // and the page function is still called with an empty string.
                                    JSONObject json = new JSONObject(arg0.result);
                                    data = json.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 转义后作为JS字符串传入
                                mWebView.loadUrl("javascript:getuploadimgs(" + JSONObject.quote(data) + ")");
                            } else {
                                if (WebViewActivity.this != null) {
                                    ToastFactory.showToast(WebViewActivity.this, "上传失败");
                                }
                            }
                        }
                        CustomProgressDialog2.stopProgressDialog();
                    }
                });
    }

    // 图片选择
    @JavascriptInterface
    public void showPicker(final ValueCallback<Uri> uploadMsg) {
        // Page scripts call in on a background thread, so the work moves to the UI thread; the
        // chosen file returns through FILECHOOSER_RESULTCODE to uploadMsg.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    // 相册和拍照选择
    @JavascriptInterface
    public void showActionSheetDialog(final int maxSize, String url) {
        // Moves to the UI thread and keeps url as the upload target. The camera entry starts a
        // capture with 10001; the album entry opens the picker limited to maxSize images with
        // 10002. Both results are compressed and posted to url through onActivityResult and
        // mHandler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionSheetDialog.stopDialog();
                activityUrl = url;
                Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                map.put(getString(R.string.user_take_photos), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                        CameraUtil.takePhoto(WebViewActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), 10001);

                    }

                });
                map.put(getString(R.string.personal_album_photo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();

                        Intent intent = new Intent();
                        intent.setClass(WebViewActivity.this, PhotoAlbumFragmentActivity_.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_teacher_look", 1);
                        bundle.putInt("key_upload_size", maxSize);// 传入图片数
                        bundle.putBoolean("key_picture_view", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10002);

                    }

                });
                ActionSheetDialog.startDialog(WebViewActivity.this, map, null);
            }
        });
    }

    // 分享方式： getBannerShare()
    @JavascriptInterface
    public void getBannerShare(String url, String shareTitle, String shareSummary, String shareCover) {
        // Only non-empty values replace the current share fields; they are read when the share
        // action is tapped.
        if (shareTitle != null && !TextUtils.isEmpty(shareTitle)) {
            title = shareTitle;
        }
        if (url != null && !TextUtils.isEmpty(url)) {
            strURL = url;
        }
        if (shareSummary != null && !TextUtils.isEmpty(shareSummary)) {
            summary = shareSummary;
        }
        if (shareCover != null && !TextUtils.isEmpty(shareCover)) {
            cover = shareCover;
        }
    }

    /**
     * Builds a fresh share dialog for the given values on each call.
     */
    private void showShareDialog(String url, String title, String summary, String cover) {
        ShareDialog mShareDialog = new ShareDialog(this);
        ShareUtils.getInstance(WebViewActivity.this).initShareDialog(WebViewActivity.this, url, title, summary, mShareDialog, cover);
        mShareDialog.show();
    }
	/*
	 *根据id获取文章详情 
	*/

    private void GetNewListById(int newId, int uId, int usertype) {
        // Fetches the article detail and takes the like count, collect count and like state from
        // its first entry, then updates the counters and the like icon.
        String path = Constants.Http.URL_BASE
                + "GetNewListById";
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("newId", newId + "");
            params.addBodyParameter("uId", uId + "");
            params.addBodyParameter("usertype", usertype + "");
        } catch (Exception e) {

        }
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "请求失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!TextUtils.isEmpty(arg0.result)) {
                            NewListByCateBean bean = new Gson().fromJson(
                                    arg0.result, NewListByCateBean.class);

                            likeCount = bean.getData().get(0).getLikeCount();
                            CollectCount = bean.getData().get(0).getCollectCount();
                            isLiked = bean.getData().get(0).isLiked();

                            // With isCollect2WebView set both counters show text labels; otherwise
                            // they show the bare numbers.
                            if (isCollect2WebView) {
                                collectTextView.setText("收藏");
                                likeTextView.setText("喜欢" + likeCount);
                            } else {
                                collectTextView.setText(CollectCount + "");
                                likeTextView.setText(likeCount + "");
                            }

                            if (isLiked) {
                                likeImageView.setImageResource(R.drawable.icon_like_pressed);
                            } else {
                                likeImageView.setImageResource(R.drawable.icon_like_default);
                            }
                        }
                    }
                });
    }


}
