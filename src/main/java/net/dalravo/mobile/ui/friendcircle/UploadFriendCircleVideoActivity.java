/*
 * Composes a video post. The user records a clip through an action sheet, optionally picks a tag,
 * and writes a description. The publish action then forwards the clip path, thumbnail path, text
 * and tag id to the upload list screen and closes this one. onActivityResult fills mVideoFilePath,
 * mVideoThumbPath and tagId from the recording (request 1011) and tag picker (request 1000)
 * results. The publish action, the play tile and the recording setup read those fields.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoRecordActivity;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

public class UploadFriendCircleVideoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Page name used to mark this screen's start and end for analytics in onResume and onPause.
	 */
	private static final String UmengPage = "视频上传： UploadVideoActivity";

	private LinearLayout video_play_layout;
	private LinearLayout add_uploadvideo_layout;
	private RelativeLayout play_uploadvideo_layout;
	private ImageView video_play_icon;
	private EditText video_desc;
	private TextView tagTextview;
	private RelativeLayout tagReltiveLayout;

	/**
	 * Empty until a recording returns with RESULT_OK; publishing is refused while it is empty.
	 */
	private String mVideoFilePath = "";
	private String mVideoThumbPath = "";
	private String tagId = "";

	private ActionBar mActionBar;
	MyApplication application;

	@Override
	protected void afterViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_uploadvideo);
		application = (MyApplication) this.getApplication();

		// Must run after setContentView, since initview looks up views in that layout.
		initview();
	}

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

	public void initview() {
		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("发动态");

		mActionBar.addEnableAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "发布") {
			@Override
			public void performAction(View view) {
				// Without a recorded clip the post cannot be published, so a toast asks the user
				// to record first.
				if (!TextUtils.isEmpty(mVideoFilePath)) {
					Intent intent = new Intent(
							UploadFriendCircleVideoActivity.this,
							UploadVideoListActivity_.class);
					intent.putExtra("VIDEO_PATH", mVideoFilePath);
					intent.putExtra("THUMB_PATH", mVideoThumbPath);
					intent.putExtra("VIDEO_CONTENT", video_desc.getText()
							.toString());
					intent.putExtra("tagId", tagId);
					// Tells the upload list screen that the video comes from this post flow.
					intent.putExtra("judgefromFriend", true);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(UploadFriendCircleVideoActivity.this,
							"请先录制视频", Toast.LENGTH_SHORT).show();
				}
			}
		});
		video_play_icon = (ImageView) findViewById(R.id.video_play_icon);
		video_play_layout = (LinearLayout) findViewById(R.id.video_play_layout);
		add_uploadvideo_layout = (LinearLayout) findViewById(R.id.add_uploadvideo_layout);
		play_uploadvideo_layout = (RelativeLayout) findViewById(R.id.play_uploadvideo_layout);
		video_desc = (EditText) findViewById(R.id.video_desc);
		tagTextview = (TextView) findViewById(R.id.uploadvideo_label_tag);
		tagReltiveLayout = (RelativeLayout) findViewById(R.id.uploadvideo_label);
		play_uploadvideo_layout.setOnClickListener(this);
		add_uploadvideo_layout.setOnClickListener(this);
		// The preview stays hidden until a recording returns and a thumbnail is made.
		video_play_layout.setVisibility(View.GONE);
		tagReltiveLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_uploadvideo_layout:
			if (!TextUtils.isEmpty(mVideoFilePath)) {
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				videoIntent.setDataAndType(Uri.parse("file://" + mVideoFilePath),
						"video/mp4");
				startActivity(videoIntent);
			}else {
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				videoIntent.setDataAndType(Uri.parse("file://" + mVideoFilePath),
						"video/mp4");
				startActivity(videoIntent);
			}
			break;
		case R.id.add_uploadvideo_layout:
			showActionSheetDialog();
			break;
		case R.id.uploadvideo_label:
			Intent tagIntent = new Intent(getApplicationContext(),
					TagListActivity_.class);
			// The tag picker answers under request code 1000, which onActivityResult reads.
			startActivityForResult(tagIntent, 1000);
			break;
		default:
			break;
		}
	}

	private void showActionSheetDialog() {
		// The sheet is only shown when MyProfileFragment.hasSdcard() returns true, and it holds a
		// single option, recording a video.
		if (MyProfileFragment.hasSdcard()) {
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
			map.put("拍摄视频", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					String status = Environment.getExternalStorageState();
					// Checks the storage state again at tap time, since the card could be removed
					// after the sheet opened.
					if (!status.equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(UploadFriendCircleVideoActivity.this,
								"请插入SD卡!", Toast.LENGTH_SHORT).show();
						return;
					}
					File dir = new File(Utils.VideoPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The output name is "video_" plus a yyyyMMdd_HHmmss timestamp plus ".mp4", so
					// recordings made in different seconds get different names.
					String fileName = "video_"
							+ new SimpleDateFormat("yyyyMMdd_HHmmss")
									.format(new Date()) + ".mp4";
					File saveFile = new File(dir, fileName);
					String videoOutputPath = saveFile.getAbsolutePath();
					Intent intent = new Intent(
							UploadFriendCircleVideoActivity.this,
							UploadVideoRecordActivity.class);
					// The application supplies the duration limit, and the output path goes as a
					// plain string under EXTRA_OUTPUT.
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
							application.getUploadLimitTime() + 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, videoOutputPath);
					startActivityForResult(intent, 1011);
				}
			});
			ActionSheetDialog.startDialog(this, map, null);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1000:
			// The tag result is read whatever the result code is, as long as data came back. Each
			// of tag and tagId only replaces the current value when present.
			if (intent != null) {
				if (intent.getExtras().getString("tag") != null) {
					tagTextview.setText(intent.getExtras().getString("tag"));
				}
				if (intent.getExtras().getString("tagId") != null) {
					tagId = intent.getExtras().getString("tagId");
				}
			}
			break;
		case 1011:
			// A recording counts only on RESULT_OK, and its final path is read from the "uri"
			// extra rather than from the path this screen proposed.
			if (resultCode == RESULT_OK) {
				try {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						mVideoFilePath = bundle.getString("uri");
					}
					// Makes a MICRO_KIND frame from the clip and saves it as a timestamped .png
					// beside the videos; mVideoThumbPath is passed on when publishing.
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							mVideoFilePath, MediaStore.Video.Thumbnails.MICRO_KIND);
					String videoThumbFileName = "video_thumb_"
							+ new SimpleDateFormat("yyyyMMdd_HHmmss")
									.format(new Date()) + ".png";
					File mVideoThumbDir = new File(Utils.VideoPath);
					if (!mVideoThumbDir.exists()) {
						mVideoThumbDir.mkdirs();
					}
					File saveVideoThumbFile = new File(mVideoThumbDir,
							videoThumbFileName);
					mVideoThumbPath = saveVideoThumbFile.getAbsolutePath();
					video_play_layout.setVisibility(View.VISIBLE);
					// The unscaled thumbnail is saved first; only the copy shown in the preview
					// icon is scaled to 320 by 320.
					Utils.saveVideoThumb(bitmap, mVideoThumbPath);
					bitmap = Bitmap.createScaledBitmap(bitmap, 320, 320, true);
					video_play_icon.setImageBitmap(bitmap);

				} catch (Exception e) {
					// Any exception, such as a null intent or a null thumbnail reaching
					// createScaledBitmap, is only printed, and the fields assigned before it stay
					// set.
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
}
