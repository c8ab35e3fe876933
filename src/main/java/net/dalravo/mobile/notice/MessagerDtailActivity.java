/*
 * Shows one user's profile (avatar, job, name, phone) in one of two ways. If the intent has
 * IS_FROM_AVATAR set, displayMessager is fed straight from the extras. Otherwise getMessagerDetail
 * asks ApiService for the details and posts the reply to mHandler, which parses the JSON and calls
 * the same displayMessager. onCreate must set mActionBar and run initData before init, because
 * init reads both. Tapping the avatar opens ViewPhotoActivity with a one-photo list. Tapping the
 * phone opens ContactServiceDialog only after a valid mobile number has been stored.
 */
package net.dalravo.mobile.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.kinder.KinderPhotoBean;
import net.dalravo.mobile.album.kinder.ViewPhotoActivity;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.protal.fragment.SendMessageFragment;
import net.dalravo.mobile.widget.ContactServiceDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的详细资料界面(家长，老师，园长)
 */
public class MessagerDtailActivity extends Activity {

	private ActionBar mActionBar;
	private String tName;
	private String tpos;
	private String logo;
	private String tel;
	private boolean isFromAvatar;
	private ImageView iv_messagerlogo;
	private TextView tv_messagercareer;
	private TextView tv_messagerphonenum;
	private Bundle bundle;
	private String mPhoneNum;

	private String job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagerdtailactivity);
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		initData();
		init();
	}

	/**
	 * If the intent carries no extras, every field keeps its default (null or false), so init
	 * takes the network path.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromAvatar = bundle.getBoolean("IS_FROM_AVATAR", false);
			tName = bundle.getString("tName");
			tpos = bundle.getString("tpos");
			logo = bundle.getString("logo");
			tel = bundle.getString("tel");
		}
	}

	public void init() {
		iv_messagerlogo = (ImageView) findViewById(R.id.iv_messagerlogo_messagerdetailactivity);
		tv_messagercareer = (TextView) findViewById(R.id.tv_messager_career_messagerdetailactivity);
		tv_messagerphonenum = (TextView) findViewById(R.id.tv_messager_phone_messagerdetailactivity);

		tv_messagerphonenum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mPhoneNum is set only by displayMessager, and only for a number that passes
				// isCellphone. Before then the tap does nothing.
				if (!TextUtils.isEmpty(mPhoneNum)) {
					new ContactServiceDialog(MessagerDtailActivity.this).showContactServiceDialog(mPhoneNum);
				}
			}
		});

		// Runs the IntentAction's own behaviour first, then finish() closes this screen.
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this, R.drawable.tab_back) {

			@Override
			public void performAction(View view) {
				super.performAction(view);
				finish();
			}
		});
		if (!isFromAvatar) {
			getMessagerDetail();
		} else {
			displayMessager(logo, tpos, tName, tel);
		}
	}

	public void getMessagerDetail() {
		// Parent ("家长") maps to user type 2 and any other position to 1; for example tpos "老师"
		// sends 1. The user id comes from the static SendMessageFragment.MESSAGERID, not from this
		// activity's extras.
		int utype = 0;
		if (tpos.equals("家长")) {
			utype = 2;
		} else {
			utype = 1;
		}
		ApiService.GetMessagerDetail(SendMessageFragment.MESSAGERID, utype, mHandler, -1);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Only what == 4 is handled; replies with any other code are ignored and nothing
				// is displayed.
				case 4:
					Bundle bundle = msg.getData();
					String data = bundle.getString(NetworkResult.data);
					parseMessagerDetail(data);
					break;
			}
		}
	};

	public void displayMessager(String logo, String career, String name, String phone) {

		// Picks the ImageLoader options by career. "园长" gets kinder options, the three teacher
		// titles get teacher options, and every other value gets parent options.
		if (career.equals("园长")) {
			ImageLoader.getInstance().displayImage(logo, iv_messagerlogo, ImageViewOptions.getkinderPicOptions());
		} else if (career.equals("老师") || career.equals("保健老师") || career.equals("主管老师")) {
			ImageLoader.getInstance().displayImage(logo, iv_messagerlogo, ImageViewOptions.getteacherPicOptions());
		} else
			ImageLoader.getInstance().displayImage(logo, iv_messagerlogo, ImageViewOptions.getparentPicOptions());

		iv_messagerlogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the viewer only once an image is set. The logo URL is wrapped as both file
				// path and thumbnail of a single-item list.
				if (iv_messagerlogo.getDrawable() != null) {
					ArrayList<KinderPhotoBean.Tag.KinderPhoto> list = new ArrayList<KinderPhotoBean.Tag.KinderPhoto>();
					KinderPhotoBean.Tag.KinderPhoto tag = new KinderPhotoBean.Tag.KinderPhoto();
					tag.setFilepath(logo);
					tag.setThumburl(logo);
					list.add(tag);
					Intent intent = new Intent();
					intent.setClass(MessagerDtailActivity.this, ViewPhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("transfer_parent_photolist", list);
					intent.putExtras(bundle);
					startActivity(intent);

				}

			}
		});

		// The title has the form career, one space, name, two spaces, then "的资料", while the career
		// text below joins career and name with no space.
		mActionBar.setTitle(career + " " + name + "  的资料");
		tv_messagercareer.setText(career + name);
		this.logo = logo;
		// A null or non-mobile number shows the placeholder text and leaves mPhoneNum unchanged,
		// so the phone view stays inert.
		if (phone == null || !isCellphone(phone)) {
			tv_messagerphonenum.setText("暂无联系手机");
		} else {
			tv_messagerphonenum.setText(phone);
			mPhoneNum = phone;
		}
	}

	public boolean isCellphone(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Requires the whole string to be 11 digits: 1, then one of 3, 5, 7 or 8, then nine more.
		// "13812345678" matches, while "12812345678" and "+8613812345678" fail because matches()
		// needs a full match.
		p = Pattern.compile("[1][3578]\\d{9}");
		m = p.matcher(str);
		b = m.matches();
		return b;

	}

	public void parseMessagerDetail(String messagerDetail) {

		try {
			JSONObject jsonObject = new JSONObject(messagerDetail);
			// ErrorCode 0 means success. The getString calls throw JSONException if any key is
			// missing; the catch only logs it, so nothing is displayed. A non-zero code shows
			// ErrorInfo as a toast.
			if (jsonObject.getInt("ErrorCode") == 0) {
				JSONObject data = jsonObject.getJSONObject("data");

				String tlogo = data.getString("logo");
				String jobname = data.getString("jobname");
				String uname = data.getString("uname");
				String mobile = data.getString("mobile");
				displayMessager(tlogo, jobname, uname, mobile);

			} else {
				Toast.makeText(this, jsonObject.getString("ErrorInfo"), Toast.LENGTH_SHORT).show();

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

}
