/*
 * Lets a school, teacher or other staff account compose a notice with a title, body and up to nine
 * photos, publish it to the server, then queue push messages for the chosen recipients. Pressing
 * publish runs uploadImg, which checks the inputs and either hands the photos to
 * UploadImgToAliService or goes straight to SendNotice; the uploader and ApiService both report
 * back through mHandler. SendNotice fetches the server time, encrypts it and sends the notice. A
 * successful result starts sendPushTask, whose addPushQueueNew groups the tag string, issues one
 * GET per group and then posts code 1005. The receiver scope is held in three pieces of shared
 * state that must change together: tag (push tags), mSendObjects (a JSON list of NoticeType) and
 * mReceiverText (the label sent with the notice).
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NoticeType;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.EncryptUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

/**
 * 发送通知
 *
 */
public class SendNoticeActivity extends BaseUploadActivity implements
        View.OnClickListener, RotePictureInterface,CancelListenerInterface {
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause; both
     * calls must use the same string.
     */
    private static final String UmengPage = "发送通知： SendNoticeActivity";

    private ActionBar mActionBar;// 标题

    private EditText mTitle;// 标题-输入框

    private EditText mContent;// 内容-输入框

    private TextView mReceiverText;// 发送范围

    private TextView mSendSign;// 发送人 签名

    private TextView notice_content_count;// 发送内容字数统计

    /**
     * JSON form of noticeTypeList, rebuilt whenever the scope changes; uploadImg refuses to
     * publish while it is null or empty.
     */
    private String mSendObjects;// 接口需求格式

    private LinearLayout mReceiverLayout;// 发送范围-layout

    private MyGridView mGridView;// 通知图片

    private LinearLayout mContentCountLayout;// 通知字数统计-layout

    private String mUserId;

    private String mUserName;

    private String mGardenId;

    private MyServiceProvider serviceProvider;

    private Gson gson;

    private Jacksons jacksons;

    private MyApplication application;

    private Button btn_green;

    private static final int TIMEOUT = 30 * 1000;

    /**
     * Comma-separated push tags built from garden or class ids, such as "c7_j2,c7_j4" for class 7;
     * addPushQueueNew splits it on commas to choose the push keys.
     */
    private String tag;

    /**
     * Scope items passed to NoticeReceiverSelecterActivity so it can show the current choice;
     * replaced by the list that selector returns.
     */
    private ArrayList<ItemData> dataList = new ArrayList<ItemData>();

    /**
     * Teacher scope choice 0, 1 or 2, handed to NoticeReceiverSelecterByTeacherActivity and mapped
     * in onActivityResult to type 5, 6 or 7.
     */
    private int notice_by_teacher_select = 0;

    /**
     * Added to the content length for the counter; it stays 0, so the counter shows the plain
     * length.
     */
    int num = 0;

    /**
     * Title limit enforced while typing; it is lower than mMaxTitleCount, which uploadImg checks
     * on publish.
     */
    int titlenum = 15;

    /**
     * Scope entries serialized into mSendObjects; cleared and refilled on every scope change so it
     * holds only the current choice.
     */
    private ArrayList<NoticeType> noticeTypeList = new ArrayList<NoticeType>();

    private int mMaxTitleCount = 20;// 标题最大字数

    private int mMaxContentCount = 1000;// 内容最大字数

    private int mContentWidth = 0;// 内容框宽度

    private int mContentHeigh = 0;// 内容框高度

    private int mImgWidth = 0;// 图片宽度

    private SelectLocalImgAdapter mSelectLocalImgAdapter = null;

    /**
     * Grid data: the chosen photos followed by a null entry, which the adapter shows as the add
     * slot while the list has fewer than mMaxSelectImg entries.
     */
    private ArrayList<AlbumItemInfo> mAlbumInfoList = new ArrayList<AlbumItemInfo>();

    /**
     * Cap on grid entries; onActivityResult appends the null add slot only while the list is
     * shorter than this.
     */
    private int mMaxSelectImg = 9;

    /**
     * Compared with successTakePhotoNum in uploadImg; both counters only grow, so they are equal
     * once every rotation started so far has called back.
     */
    private int totalTakePhotoNum = 0;// 拍照不需要压图，只需要旋转处理，图片总数

    private int successTakePhotoNum = 0;// 拍照不需要压图，只需要旋转处理，成功处理次数

    /**
     * Current uploader, kept so uploadImg can refuse a second publish while it is uploading and
     * cancelUpload can stop it.
     */
    private UploadImgToAliService mUploadImgToAliService = null;

	private String TAG = "SendNoticeActivity";

	/**
	 * Set once the notice itself has been accepted and pushing has begun; while it is true, codes
	 * 2 and 3 no longer close the screen. SendNotice clears it for each new send.
	 */
	private boolean mIsAddPuash = false;

    /**
     * Created on the main thread, so every message from the uploader, ApiService or
     * addPushQueueNew is handled on the UI thread; for codes 1001 to 1004, msg.arg1 is the grid
     * position to update.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Opens the progress dialog again, then marks the cell with the success or
                    // failure icon carried in msg.obj.
                    showDialog();
                    boolean uploadResult = (Boolean)msg.obj;
                    refreshGridView(1001, msg.arg1, mGridView.getCount(), uploadResult, 0);
                    break;
                case 1002:
                    int uploadProgress = (Integer) msg.obj;
                    refreshGridView(1002, msg.arg1, mGridView.getCount(), true,
                            uploadProgress);
                    break;
                case 1003:
                    // Closes the dialog and clears the overlay of the cell at msg.arg1.
                    CustomProgressDialog.stopProgressDialog();
                    refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
                    break;
                case 1004:
                    // Clears the cell overlay, then treats msg.obj as the list of uploaded images;
                    // a non-empty list is serialized and sent with the notice, while a null or
                    // empty list ends the send with a toast.
                    refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
                    ArrayList<ImgInfo> noticeImgInfoList = (ArrayList<ImgInfo>)msg.obj;
                    if (noticeImgInfoList != null && noticeImgInfoList.size() > 0) {
                        String imageList = "";
                        try {
			                // If serialization fails, imageList stays empty and the notice is
			                // still sent, without images.
			                imageList = jacksons.readAsString(noticeImgInfoList);
		                } catch (Jacksons.JsonException e) {
			                e.printStackTrace();
		                }
                        SendNotice(imageList);
                    } else {
                        CustomProgressDialog.stopProgressDialog();
                        ToastFactory.showToast(SendNoticeActivity.this, "上传图片失败,请重新上传!");
                    }
                    break;
                case 1005://推送完成
	                // Posted by addPushQueueNew after every push request has succeeded.
	                sendNoticeFinish(msg, true);
	                break;
                case 2:
                case 3:
                    // Once pushing has begun, a 2 or 3 only closes the dialog and leaves finishing
                    // to the push path.
                    CustomProgressDialog.stopProgressDialog();
                    if (!mIsAddPuash) {
	                    finish();
                    }
                    break;
	            case 4:// 通知发送结果
					sendNoticeFinish(msg, false);
		            break;

                default:
                    break;
            }
        }
    };

	/**
	 * Handles both ends of the send. With isAddPush false it parses the notice result from the
	 * message bundle: a parse failure or missing data leaves resultData null and shows a failure
	 * toast, a false boolvalue shows the server's stringvalue, and a true boolvalue moves on to
	 * pushing with the dialog still open. With isAddPush true it reports overall success.
	 */
	private void sendNoticeFinish(Message msg, boolean isAddPush) {
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		ResultData resultData = null;
		if (!isAddPush) {
			try {
				resultData = jacksons.getObjectFromString(data, ResultData.class);
			} catch (Jacksons.JsonException e) {
				e.printStackTrace();
			}
			if (resultData == null) {
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(SendNoticeActivity.this, "发送失败！");
			} else if (resultData.getCommonreturn().isBoolvalue()) {
				// Must be set before the push starts, so that a 2 or 3 arriving meanwhile does not
				// finish the screen.
				mIsAddPuash = true;
				startPushNotice();
			} else {
				CustomProgressDialog
						.stopProgressDialog();
				ToastFactory.showToast(SendNoticeActivity.this,
						resultData.getCommonreturn()
								.getStringvalue());
			}
		} else {
			CustomProgressDialog.stopProgressDialog();
			ToastFactory.showToast(SendNoticeActivity.this,"发送成功！");
			Intent intent = new Intent();
			// Tells the caller through RESULT_OK to reload its notice list.
			intent.putExtra("key_is_refresh", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Updates the overlay of one grid cell. Case 1001 shows the success or failure icon, 1002
	 * shows progress as a percent and hides the icon at 100, and 1003 hides both. An index at or
	 * beyond listviewSzie is ignored.
	 */
	private void refreshGridView(int caseValue, int index, int listviewSzie,
                                 boolean uploadResult, int uploadProgress) {
        if (index < listviewSzie) {
            View view = mGridView.getChildAt(index);
            // getChildAt returns null for a position with no child view, and such cells are
            // skipped.
            if (view != null) {
                ImageView uploadResultImg = (ImageView) view.findViewById(R.id.photo_album_upload_result);
                TextView uploadProgressText = (TextView) view.findViewById(R.id.photo_album_upload_progress);
                switch (caseValue) {
                    case 1001:
                        uploadResultImg.setVisibility(View.VISIBLE);
                        uploadProgressText.setVisibility(View.GONE);
                        if (uploadResult) {
                            uploadResultImg.setImageResource(R.drawable.upload_success);
                        } else {
                            uploadResultImg.setImageResource(R.drawable.upload_failure);
                        }
                        break;
                    case 1002:
                        uploadProgressText.setVisibility(View.VISIBLE);
                        uploadProgressText.setText(uploadProgress + "%");
                        if (uploadProgress == 100) {
                            uploadResultImg.setVisibility(View.GONE);
                        }
                        break;
                    case 1003:
                        uploadProgressText.setVisibility(View.GONE);
                        uploadResultImg.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sizes the content box and grid cells from the screen width before initView uses them; for
     * example, on a 1080px screen where 20dp is 60px, the box is 1020px wide and 1020*170/600 =
     * 289px tall.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_noitice);
        application = (MyApplication) getApplication();
	    // Kept for GetOperPoint, which runs after a successful push.
	    integralUtil = new IntegralUtil(application);
        jacksons = new Jacksons();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int space = Utils.Dp2Px(this, 20);
        mContentWidth = dm.widthPixels - space;
        mContentHeigh = mContentWidth * 170 / 600;
        // Four cells per row: with 26dp as 78px on a 1080px screen, (1080-78)/4 = 250px each, and
        // integer division drops the remainder.
        mImgWidth = (dm.widthPixels - Utils.Dp2Px(this, 26)) / 4;

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    /**
     * Wires the action bar and inputs, then seeds the receiver scope from the account role so a
     * notice can be published without opening a selector.
     */
    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setLeftBackAction(new ActionBar.IntentAction(this) {

            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        mActionBar.setTitle("发通知");
        // The publish action starts the whole send chain through uploadImg.
        mActionBar.addEnableActionSave(new ActionBar.IntentAction(this, "发布") {

            @Override
            public void performAction(View view) {
                uploadImg();
            }
        });
        mTitle = (EditText) findViewById(R.id.notice_title_text);
        // Only the hint depends on the role here; the scope is seeded further down.
        if (Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole())) {
            mTitle.setHint("班级通知（标题不得超过15个字）");
        } else if (Role.SCHOOL.equals(application.getAccountRole())) {
            mTitle.setHint("园所通知（标题不得超过15个字）");

        }
        mContent = (EditText) findViewById(R.id.notice_content_edittext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mContentWidth, mContentHeigh);
        mContent.setLayoutParams(mParams);
        notice_content_count = (TextView) findViewById(R.id.notice_content_count);
        mContentCountLayout = (LinearLayout) findViewById(R.id.notice_content_count_layout);
        mContentCountLayout.setVisibility(View.VISIBLE);
        mGridView = (MyGridView) findViewById(R.id.notice_pic_gridview);
        mReceiverLayout = (LinearLayout) findViewById(R.id.notice_receiver_layout);
        mReceiverText = (TextView) findViewById(R.id.notice_receiver_text);
        mSendSign = (TextView) findViewById(R.id.notice_send_sign_text);
        // Turns the numeric user id into text for the upload path and the notice request.
        mUserId = new StringBuilder().append(application.getLoginUser().getLoginInfo().getUserid()).toString();
        mUserName = application.getLoginUser().getLoginInfo().getUserName();
        mGardenId = application.getLoginUser().getLoginInfo().getGardenID();
        String classid = application.getLoginUser().getLoginInfo().getClassID();
        // School accounts default to all teachers of the garden: one tag such as "g12_j4" for
        // garden 12, a NoticeType with type 4 and the garden id, and a matching ItemData so the
        // selector opens with that choice.
        if (application.getAccountRole().equals(Role.SCHOOL)) {
            mReceiverLayout.setOnClickListener(this);
            tag = "g"+ mGardenId + "_j" + 4;
            mReceiverText.setText("本园老师");
            mSendSign.setText(application.getLoginUser().getLoginInfo()
                    .getGardenName()
                    + "园长-"
                    + application.getLoginUser().getLoginInfo().getCname());
            NoticeType noticeType = new NoticeType();
            noticeType.setTypeID(4);
            noticeType.setTypeValue(application.getLoginUser().getLoginInfo().getGardenID());
            noticeTypeList.add(noticeType);
            try {
	            mSendObjects = jacksons.readAsString(noticeTypeList);
            } catch (Jacksons.JsonException e) {
	            e.printStackTrace();
            }
            ItemData groupItemData = new ItemData();
            groupItemData.setTypeId(4);
            groupItemData.setTypeValue(application.getLoginUser()
                    .getLoginInfo().getGardenID());
            groupItemData.setTitle("本园老师");
            dataList.add(groupItemData);
        } else if (application.getAccountRole().equals(Role.TEACHER)) {
            mReceiverLayout.setOnClickListener(this);
            tag = "c" + classid + "_j" + 2;
            tag = tag + ",c" + classid + "_j" + 4;
            mReceiverText.setText("本班家长和老师");
            mSendSign.setText(application.getLoginUser().getLoginInfo()
                    .getClassName()
                    + "老师"
                    + "-"
                    + application.getLoginUser().getLoginInfo().getCname());
            NoticeType noticeType = new NoticeType();
            noticeType.setTypeID(5);
            noticeType.setTypeValue(application.getLoginUser().getLoginInfo().getClassID());
            noticeTypeList.add(noticeType);
            try {
	            mSendObjects = jacksons.readAsString(noticeTypeList);
            } catch (Jacksons.JsonException e) {
	            e.printStackTrace();
            }
        } else {

            // Any other role gets the same garden-teacher scope as a school, with a different
            // signature.
            mReceiverLayout.setOnClickListener(this);
            tag = "g" + mGardenId + "_j" + 4;
            mReceiverText.setText("本园老师");
            mSendSign.setText("保健老师" + "-"
                    + application.getLoginUser().getLoginInfo().getCname());
            NoticeType noticeType = new NoticeType();
            noticeType.setTypeID(4);
            noticeType.setTypeValue(application.getLoginUser().getLoginInfo().getGardenID());
            noticeTypeList.add(noticeType);
            try {
	            mSendObjects = jacksons.readAsString(noticeTypeList);
            } catch (Jacksons.JsonException e) {
	            e.printStackTrace();
            }
            ItemData groupItemData = new ItemData();
            groupItemData.setTypeId(4);
            groupItemData.setTypeValue(application.getLoginUser()
                    .getLoginInfo().getGardenID());
            groupItemData.setTitle("本园老师");
            dataList.add(groupItemData);
        }
        // Starts the grid with only the null add slot, so a later mAlbumInfoList.size() > 1 means
        // at least one photo is chosen.
        mAlbumInfoList.add(null);
        mSelectLocalImgAdapter = new SelectLocalImgAdapter(this,mAlbumInfoList,mImgWidth, mMaxSelectImg);
        mGridView.setAdapter(mSelectLocalImgAdapter);
        mTitle.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                selectionStart = mTitle.getSelectionStart();
                selectionEnd = mTitle.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed and the text is
                // written back, so a typed 16th character is dropped with a toast.
                if (temp.length() > titlenum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mTitle.setText(s);
                    mTitle.setSelection(tempSelection);

                    ToastFactory.showToast(SendNoticeActivity.this,"最多可输入15个字哦~");
                }
            }
        });
        // Shown against 500, the limit the content watcher enforces.
        notice_content_count.setText(num + "/500");
        mContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // num is 0, so this is the current length; 120 characters show "120/500".
                int number = num + s.length();
                notice_content_count.setText(number + "/500");
                selectionStart = mContent.getSelectionStart();
                selectionEnd = mContent.getSelectionEnd();
                // Above 500, the character before the cursor is removed; reaching exactly 500 only
                // shows a warning.
                if (temp.length() > 500) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mContent.setText(s);
                    mContent.setSelection(tempSelection);
                    ToastFactory.showToast(SendNoticeActivity.this,
                            "最多可输入500个字哦~");

                } else if (temp.length() == 500) {
                    ToastFactory.showToast(SendNoticeActivity.this,
                            "最多可输入500个字哦~");
                }

            }
        });
    }

    /**
     * Checks the form and starts publishing. The checks run in order, and the first failure shows
     * a toast and returns: title and content must be non-blank after trimming and within
     * mMaxTitleCount and mMaxContentCount, and the scope JSON must be present.
     */
    private void uploadImg() {
        if (mTitle.getText().toString().trim().length() == 0) {
            ToastFactory.showToast(this, "标题不能为空!");
            return;
        }
        if (mTitle.getText().toString().trim().length() > mMaxTitleCount) {
            ToastFactory.showToast(this, "标题字数不能超过" + mMaxTitleCount + "字!");
            return;
        }
        if (mContent.getText().toString().trim().length() == 0) {
            ToastFactory.showToast(this, "内容不能为空!");
            return;
        }
        if (mContent.getText().toString().trim().length() > mMaxContentCount) {
            ToastFactory.showToast(this, "内容不能超过" + mMaxContentCount + "字!");
            return;
        }
        if (TextUtils.isEmpty(mSendObjects)) {
            ToastFactory.showToast(this, "发布范围不能为空!");
            return;
        }
	    // 拍照图片仍在旋转处理时跳过以下检查
	    if (totalTakePhotoNum <= 0 || totalTakePhotoNum == successTakePhotoNum) {
		    // roteSuccess and roteFail both count, so the totals meet once each taken photo has
		    // called back; with two photos taken and one callback, the signature, network and
		    // in-progress checks below are all passed over.
		    if (mSendSign.getText().toString().trim().length() == 0) {
			    ToastFactory.showToast(this, "请填写发布人");
			    return;
		    }

		    if (NetworkUtil.getNetworkType(this) == NetworkUtil.NONE) {
			    ToastUtil.showMessage(this, R.string.network_err);
			    return;
		    }

		    // Stops a second tap from starting another upload while the previous one is running.
		    if ((mUploadImgToAliService != null)
				    && mUploadImgToAliService.ismIsUploadIng()) {
			    ToastFactory.showToast(this, "正在上传中!");
			    return;
		    }
	    }
	    // The dialog opened here is closed by whichever handler case or callback ends the send.
	    showDialog();
        // More than the single null slot means photos exist. Nulls are skipped, so only real paths
        // reach the uploader, which reports per-image progress and the final image list through
        // mHandler.
        if (mAlbumInfoList.size() > 1) {
            ArrayList<String> imgPathList = new ArrayList<String>();
            for (int i = 0; i < mAlbumInfoList.size(); i++) {
                if (mAlbumInfoList.get(i) != null) {
                    imgPathList.add(mAlbumInfoList.get(i).getPath());
                }
            }
            mUploadImgToAliService = new UploadImgToAliService(this,0, mSampleBucket, mGardenId, "Notice", mUserId,mHandler, imgPathList);
            mUploadImgToAliService.uploadPicture(0);
        } else {
            // With no photos, the notice is sent at once with an empty image list.
            SendNotice("");
        }
    }

    /**
     * Clears mIsAddPuash for this send and starts it through getSysTime; exceptions from that call
     * are only printed, and the dialog stays open.
     */
    private void SendNotice(String imageList) {
	    mIsAddPuash = false;
	    try {
			getSysTime(imageList);
	    } catch (IOException | JSONException e) {
		    e.printStackTrace();
	    }

    }

    /**
     * Opens the scope selector that matches the role: the teacher version takes the current index
     * and the others take dataList. Results come back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_receiver_layout:// 发送范围
                if (application.getAccountRole().equals(Role.TEACHER)) {
                    NoticeReceiverSelecterByTeacherActivity.startActivity(this,notice_by_teacher_select);

                } else {
                    NoticeReceiverSelecterActivity.startActivity(this, dataList);
                }
                break;
            default:
	            break;
        }
    }

    /**
     * Shows the upload dialog and registers this activity as its cancel listener, so cancelling
     * the dialog calls cancelUpload.
     */
    public void showDialog() {
        CustomProgressDialog.startProgressDialog(this, "正在上传...");
        CustomProgressDialog.setDialogMiss();
        CustomProgressDialog.setCancelListener(this);
    }

    /**
     * Only RESULT_OK is handled. Scope results rebuild tag, noticeTypeList, mSendObjects and the
     * label together, and photo results update the grid list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NoticeReceiverSelecterActivity.Req_Notice_Code: //选择发送范围通知

                    if (data != null) {
                        dataList = data
                                .getParcelableArrayListExtra("datas");
                        // A missing or empty list leaves the previous scope untouched.
                        if (dataList != null && dataList.size() > 0) {
                            tag = data.getStringExtra("tag");
                            noticeTypeList.clear();
                            String title = "";
                            // Joins the titles with commas, so "A" and "B" give "A,B", and turns
                            // each item into a NoticeType for the request.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (i != dataList.size() - 1) {
                                    title = title + dataList.get(i).getTitle() + ",";
                                } else {
                                    title = title + dataList.get(i).getTitle();
                                }
                                NoticeType noticeType = new NoticeType();
                                noticeType.setTypeID(dataList.get(i).getTypeId());
                                noticeType.setTypeValue(dataList.get(i).getTypeValue());
                                noticeTypeList.add(noticeType);
                            }
                            try {
	                            mSendObjects = jacksons.readAsString(noticeTypeList);
                            } catch (Jacksons.JsonException e) {
	                            e.printStackTrace();
	                            LogHelper.e(TAG, "JsonException:" +e);
                            }
                            LogHelper.i(TAG,"object:" +mSendObjects);
                            mReceiverText.setText(title);
                        }
                    }
                    break;
                case NoticeReceiverSelecterByTeacherActivity.Req_Notice_Code: // 选择发送范围通知（教师端）

                    if (data != null) {
                        noticeTypeList.clear();
                        // Defaults to 0, parents and teachers, when the extra is absent.
                        notice_by_teacher_select = data.getIntExtra("SELECT", 0);
                        String classid = application.getLoginUser().getLoginInfo().getClassID();
                        NoticeType noticeType = new NoticeType();
                        noticeType.setTypeValue(application.getLoginUser().getLoginInfo().getClassID());
                        // 0 sends to both groups with type 5, 1 to parents with type 6 and 2 to
                        // teachers with type 7. Any other value leaves tag and the label as they
                        // were and adds a NoticeType with only the class id set.
                        switch (notice_by_teacher_select) {
                            case 0:
                                tag = "c" + classid + "_j" + 2;
                                tag = tag + ",c" + classid + "_j" + 4;
                                mReceiverText.setText("本班家长和老师");
                                noticeType.setTypeID(5);
                                break;
                            case 1:
                                tag = "c" + classid + "_j" + 2;
                                mReceiverText.setText("本班家长");
                                noticeType.setTypeID(6);
                                break;
                            case 2:
                                tag = "c" + classid + "_j" + 4;
                                mReceiverText.setText("本班老师");
                                noticeType.setTypeID(7);
                                break;
                        }
                        noticeTypeList.add(noticeType);
                        try {
	                        mSendObjects = jacksons.readAsString(noticeTypeList);
                        } catch (Jacksons.JsonException e) {
	                        e.printStackTrace();
                        }
                    }
                    break;
                case 10001: //拍照
                    // Swaps the last entry, which is the null add slot while the list is under the
                    // cap, for the new photo, then starts its rotation; the running photo count
                    // serves as the rotation id.
                    String filePath = CameraUtil.getResultPhotoPath(this, data,Utils.Camera_Footprint);
                    mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
                    AlbumItemInfo albumItemInfo = new AlbumItemInfo();
                    albumItemInfo.setPath(filePath);
                    albumItemInfo.setClouded(false);
                    albumItemInfo.setId("0");
                    mAlbumInfoList.add(albumItemInfo);
                    totalTakePhotoNum ++;
                    new RotePicture(totalTakePhotoNum, filePath, this).rotePicture();
                    // The add slot comes back only while the list has fewer than nine entries;
                    // eight photos plus a new one make nine and leave no slot.
                    if (mAlbumInfoList.size() < mMaxSelectImg) {
                        mAlbumInfoList.add(null);
                    }
                    mSelectLocalImgAdapter.notifyDataSetChanged();
                    break;
                case 10002: //相册返回
                    if (data != null) {
                        // Each returned path becomes an entry after the add slot is removed; the
                        // slot is put back only if the total stays below mMaxSelectImg.
                        ArrayList<String> picPahtList = data.getStringArrayListExtra("upload_photos_url_list");
                        if (picPahtList != null && picPahtList.size() > 0) {
                            int picPahtListSize = picPahtList.size();
                            mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
                            for (int i = 0; i < picPahtListSize; i++) {
                                AlbumItemInfo mAlbumItemInfo = new AlbumItemInfo();
                                mAlbumItemInfo.setClouded(false);
                                mAlbumItemInfo.setPath(picPahtList.get(i));
                                mAlbumItemInfo.setId("-1");
                                mAlbumInfoList.add(mAlbumItemInfo);
                            }
                            if (mAlbumInfoList.size() < mMaxSelectImg) {
                                mAlbumInfoList.add(null);
                            }
                            mSelectLocalImgAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Counts completions for the check in uploadImg.
     */
    @Override
    public void roteSuccess(int id) {
        successTakePhotoNum ++;
    }

    /**
     * A failure is counted like a success, so the two totals still meet and the publish checks
     * apply again.
     */
    @Override
    public void roteFail(int id, String error) {
        successTakePhotoNum ++;
    }

	/**
	 * Called through the progress dialog's cancel listener; stops the running upload when the
	 * uploader has an upload handler.
	 */
	@Override
	public void cancelUpload() {
		if ((mUploadImgToAliService != null)
				&& (mUploadImgToAliService.getmUploadHandler() != null)) {
			mUploadImgToAliService.getmUploadHandler().cancel();
		}
	}

	//-------------------------极光推送通知------------------------------------------

	private void startPushNotice() {
		// Runs the push off the UI thread; it is started only after the server has accepted the
		// notice.
		new sendPushTask().execute();
	}

	/**
	 * Background push: call runs sendPushNew, and onSuccess closes the dialog, toasts the outcome,
	 * awards points by role on success and finishes the activity.
	 */
	private class sendPushTask extends SafeAsyncTask<Boolean> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
		}

		@Override
		public Boolean call() throws Exception {
			// Uses the tag and signature current at send time; addPushQueueNew throws on the first
			// failed request.
			return sendPushNew(mContent.getText().toString().trim(), mSendObjects, tag,
					mSendSign.getText().toString().trim());
		}

		@Override
		protected void onSuccess(final Boolean flag) {
			CustomProgressDialog.stopProgressDialog();
			if (flag) {
				// Action type 2, with user type 8 for schools, 4 for teachers and 16 for any other
				// role.
				if (Role.SCHOOL.equals(application.getAccountRole())) {
					actionType = 2;
					usertype = 8;
					GetOperPoint(actionType, usertype);
				} else if (Role.TEACHER.equals(application.getAccountRole())) {
					actionType = 2;
					usertype = 4;
					GetOperPoint(actionType, usertype);
				} else {
					actionType = 2;
					usertype = 16;
					GetOperPoint(actionType, usertype);
				}
				ToastFactory.showToast(SendNoticeActivity.this, "通知已经发送");
			} else {
				ToastFactory.showToast(SendNoticeActivity.this, "通知发送失败");
			}
			finish();
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
		}
	}


	/**
	 * Splits the comma-separated tags into teacher, parent and other groups by substring, then
	 * sends one GET per group to AddPushQueue with an empty title. Teacher tags use the first key,
	 * parent tags the second, and other tags are sent under both. A non-OK response throws
	 * IOException, so later groups are not sent and 1005 is not posted. The method returns null.
	 */
	public ResultData addPushQueueNew(String tags, String content, int type,
                                      int jpush) throws IOException {

        List<String> tagsList = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(tags, ",");
        while (st.hasMoreElements()) {
            tagsList.add(st.nextToken());
        }
        List<String> teacherList = new ArrayList<String>();
        List<String> parentList = new ArrayList<String>();
        List<String> otherList = new ArrayList<String>();
        for (int i = 0; i < tagsList.size(); i++) {
            // The order of checks matters: "_j4" or "_d" means teacher, then "_j2" or "_gr" means
            // parent; "c7_j2,c7_j4" gives one teacher tag and one parent tag.
            if (tagsList.get(i).indexOf("_j4") != -1) { // 老师 标签
                teacherList.add(tagsList.get(i));
            } else if (tagsList.get(i).indexOf("_d") != -1) {
                teacherList.add(tagsList.get(i));
            } else if ((tagsList.get(i).indexOf("_j2") != -1)) {
                parentList.add(tagsList.get(i));
            } else if ((tagsList.get(i).indexOf("_gr") != -1)){
                parentList.add(tagsList.get(i));
            } else {
                otherList.add(tagsList.get(i));
            }
        }

        try {
            if (teacherList.size() > 0) {
                String teacherTags = "";
                for (String tag : teacherList) {
                    teacherTags += tag + ",";
                }
                // Drops the trailing comma added by the loop; the list is non-empty here, so the
                // string is never empty.
                teacherTags = teacherTags.substring(0, teacherTags.length() - 1);
                // The true argument makes HttpRequest URL-encode the query parameters.
                execute(HttpRequest.get(Constants.Http.URL_BASE + "/AddPushQueue", true, "tags", teacherTags,
                        "sendid", application.getLoginUser().getLoginInfo().getUserid(), "title",
                        "", "content", content, "type", type, "jpush", jpush, "appkey",
                        "YOUR_APP_KEYS_1"));
            }
            if (parentList.size() > 0) {
                String parentTags = "";
                for (String tag : parentList) {
                    parentTags += tag + ",";
                }
                parentTags = parentTags.substring(0, parentTags.length() - 1);
                execute(HttpRequest.get(Constants.Http.URL_BASE + "/AddPushQueue", true, "tags", parentTags,
                        "sendid", application.getLoginUser().getLoginInfo().getUserid(), "title",
                        "", "content", content, "type", type, "jpush", jpush, "appkey",
                        "YOUR_APP_KEYS_2"));
            }
            if (otherList.size() > 0) {
                String otherTags = "";
                for (String tag : otherList) {
                    otherTags += tag + ",";
                }
                otherTags = otherTags.substring(0, otherTags.length() - 1);
                // Tags that are in neither group are sent under both keys.
                execute(HttpRequest.get(Constants.Http.URL_BASE + "/AddPushQueue", true, "tags", otherTags,
                        "sendid", application.getLoginUser().getLoginInfo().getUserid(), "title",
                        "", "content", content, "type", type, "jpush", jpush, "appkey",
                        "YOUR_APP_KEYS_1"));
                execute(HttpRequest.get(Constants.Http.URL_BASE + "/AddPushQueue", true, "tags", otherTags,
                        "sendid", application.getLoginUser().getLoginInfo().getUserid(), "title",
                        "", "content", content, "type", type, "jpush", jpush, "appkey",
                        "YOUR_APP_KEYS_2"));
            }
	        // Posted only after all requests above have succeeded.
	        Message msg = new Message();
	        msg.what = 1005;
	        mHandler.sendMessage(msg);
        } catch (HttpRequest.HttpRequestException e) {
            // Unwraps the library's runtime exception into its IOException cause.
            throw e.getCause();
        }

        return null;
    }

    /**
     * Builds the push text from the signature and queues it for the tag string with type 2 and
     * jpush 0; returns true when no request threw.
     */
    public Boolean sendPushNew(String content, String objects, String tag, String sendName)
            throws IOException {
        addPushQueueNew(tag, "你有新通知-" + sendName + "给你发的通知", 2, 0);
        return true;
    }

    /**
     * Applies the timeouts, then turns any non-OK status into an IOException that carries the
     * code.
     */
    protected HttpRequest execute(HttpRequest request) throws IOException {
        if (!configure(request).ok()) {
            throw new IOException(
                    "Unexpected response code: " + request.code());
        }
        return request;
    }

    private HttpRequest configure(HttpRequest request) {
        // Allows 30 s to connect and 30 s to read.
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        // Only POST and PUT get a JSON content type; the GETs in this file get none.
        if (isPostOrPut(request))
            request.contentType("application/json");
        return addCredentialsTo(request);
    }

    private boolean isPostOrPut(HttpRequest request) {
        return request.getConnection().getRequestMethod().equals("POST")
                || request.getConnection().getRequestMethod().equals("PUT");
    }

    /**
     * Returns the request as it is; no credentials are added.
     */
    private HttpRequest addCredentialsTo(HttpRequest request) {
        return request;
    }

    /**
     * Parses the response body with Gson into target, wraps any parse failure in
     * Jacksons.JsonException and closes the reader afterwards.
     */
    private <V> V fromJsonWithObj(HttpRequest request, Class<V> target)
            throws IOException {
        gson = new GsonBuilder().create();
        Reader reader = request.bufferedReader();
        try {
            return gson.fromJson(reader, target);
        } catch (Exception e) {
            System.err.print(e);
            throw new Jacksons.JsonException(e);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                throw ignored;
            }
        }
    }

	/**
	 * Built in onCreate; actionType and usertype are set in sendPushTask before it calls
	 * GetOperPoint.
	 */
	IntegralUtil integralUtil;
	int actionType;
	int usertype;

	/**
	 * Runs integralUtil.OperPoint off the UI thread with the given action type and user type.
	 */
	public void GetOperPoint(final int actionType, final int usertype) {
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
			}

			@Override
			public PointRuleBean call() throws Exception {
				return integralUtil.OperPoint(actionType, usertype);
			}

			@Override
			protected void onSuccess(final PointRuleBean pointRuleBean) throws Exception {
				int i = pointRuleBean.ErrorCode;
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
			}
		}.execute();
	}


	/**
	 * Fetches the server time asynchronously, trims and encrypts it, then sends the notice through
	 * ApiService with mHandler, which receives the result. A failed request or an empty body shows
	 * a toast and closes the dialog.
	 */
	public void getSysTime(final String imageList) throws IOException, JSONException {
        String path = Constants.Http.URL_BASE + "/GetSysTime";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, path,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (SendNoticeActivity.this != null) {
                            ToastFactory.showToast(SendNoticeActivity.this,"请求失败");
                        }
                        CustomProgressDialog.stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String sysTime = response.result;
                        try {
                            if (!TextUtils.isEmpty(sysTime)) {
                                // Keeps characters 6 through length-2, so a 20-character body
                                // gives a 13-character value, which is then encrypted.
                                sysTime = sysTime.substring(6, sysTime.length() - 1);
                                sysTime = EncryptUtil.aesEncrypt(sysTime + "", "");
                                // Reads every field at this point, so edits made while the time
                                // request was pending are sent too.
                                ApiService.SendImagesNoticeWithTime(mUserId, mTitle.getText().toString().trim(), mContent.getText().toString().trim(),
                                        mSendSign.getText().toString().trim(), mGardenId, mReceiverText.getText().toString().trim(), mSendObjects, imageList, sysTime,
                                        mHandler, -1);
                            } else {
                                ToastUtil.showMessage(SendNoticeActivity.this, "发送失败！");
                                CustomProgressDialog.stopProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomProgressDialog.stopProgressDialog();
                        }
                    }
                });

    }
}
