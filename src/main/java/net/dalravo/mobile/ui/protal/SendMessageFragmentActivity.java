/*
 * Hosts a message-sending fragment in R.id.content and sets up the action bar around it: the title
 * comes from the MessageData and contact extras in the launching intent, plus optional actions
 * that open a message detail screen or a contact profile. afterViews creates or finds the fragment
 * and stores it in list. The action-bar actions, onNewIntent and onBackPressed later read list and
 * its public flags, so they depend on afterViews having run first. Umeng page tracking is paired
 * across onResume and onPause.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.notice.MessagerDtailActivity;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.MessageFragment;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.protal.fragment.SendMessageFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class SendMessageFragmentActivity extends BaseFragmentActivity {
	
	/**
	 * Log tag passed to every LogHelper call in this class.
	 */
	private String SendMessageFragmentActivity = "SendMessageFragmentActivity ";
	/**
	 * The same page name goes to onPageStart and onPageEnd, so the two tracking calls refer to the
	 * same page.
	 */
	private static final String UmengPage="发送消息： SendMessageFragmentActivity";

	/**
	 * Stays false unless afterViews creates the fragment fresh; decides whether the right-hand
	 * detail action is added.
	 */
	boolean isok;
	
	/**
	 * The hosted fragment, either created or recovered in afterViews.
	 */
	SendMessageFragment_ list;
	
	/**
	 * Built in onCreate: the message_avatar drawable is used as stub, empty-URI and failure image,
	 * and loaded images fade in over 200 ms.
	 */
	protected DisplayImageOptions options;
	
	/**
	 * "data" is only put into the bundle when object is non-null; with no data the title falls
	 * back to the generic one in afterViews. Request code 10011 lets the caller recognise the
	 * result.
	 */
	public static void startActivity(Activity context, MessageData object) {
		Intent intent = new Intent(context, SendMessageFragmentActivity_.class);
		Bundle bundle = new Bundle();
		if (null != object) {
			 bundle.putSerializable("data", object);
		}
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 10011);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyboard starts hidden when the window is first shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.message_avatar)
		.showImageForEmptyUri(R.drawable.message_avatar)
		.showImageOnFail(R.drawable.message_avatar)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(200))
		.build();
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
	
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// This block runs only when no fragment is attached to R.id.content. When the system
		// restores the fragment, list is the restored one and isok stays false.
		if (null == fm.findFragmentById(R.id.content)) {
			FragmentTransaction ft = fm.beginTransaction();
			list = new SendMessageFragment_();
			
			// The fragment gets the activity's own extras, so it sees the same "data" entry.
			list.setArguments(getIntent().getExtras());
			
			ft.add(R.id.content, list);
			ft.commit();
			
			Intent i = getIntent();
			if (i != null) {
				isok = true;
				// The default is true, so a caller that omits "isok" still gets the detail action;
				// this overwrites the assignment above.
				isok = i.getBooleanExtra("isok", true);
				// Default false; onBackPressed reads it to choose between returning to the main
				// screen and a plain finish.
				list.from_msg=i.getBooleanExtra("from_msg", false);
			}
		} else {
			list = (SendMessageFragment_) fm.findFragmentById(R.id.content);
		}
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can be null, so both it and its window token are checked before
				// hiding the keyboard.
				if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);;
				}
				onBackPressed();
			}
		});
		
		if (application != null && application.getLoginUser() != null) {
			// 设置Logo  
			if (application.getLoginUser().getLoginInfo() != null) {
				getMyActionBar().showLogoByUrl(application.getLoginUser().getLoginInfo().getMobileLogo());
			}
		}

		if (isok) {
			getMyActionBar().addRightAction(new ActionBar.IntentAction(this,R.drawable.userhead2) {
				
				@Override
				public void performAction(View view) {
					super.performAction(view);
					
					Intent intent = new Intent(SendMessageFragmentActivity.this, MessagerDtailActivity.class);
					Bundle bundle = new Bundle();
					// The detail screen receives the fragment's getJob value under "tpos".
					bundle.putString("tpos", list.getJob());
					intent.putExtras(bundle);
					SendMessageFragmentActivity.this.startActivity(intent);
					
				}
			});
		}
		
		Bundle extras = getIntent().getExtras();
		// getBoolean defaults to false when the key is absent; the empty-string fallback below
		// keeps parentRelation from appearing as "null" in titles.
		boolean isFromContact = extras.getBoolean("key_is_from_contact");
		String parentRelation = extras.getString("key_is_parent");
		if (parentRelation == null)
			parentRelation = "";

		MessageData messageData = (MessageData) getIntent().getExtras().getSerializable("data");

		if (null != messageData) {

			// The contact profile action is only added when the launcher supplied a
			// ContactInfoParcelable.
			ContactInfoParcelable contactInfoParcelable = (ContactInfoParcelable) getIntent().getExtras().getParcelable("key_data_contact");
			if (contactInfoParcelable != null)
				setContactLogo(contactInfoParcelable);

			LogHelper.i(SendMessageFragmentActivity, "messageData != null");
			String sendId = messageData.getSendID();

			MyApplication application = (MyApplication) getApplication();
			// Appending "" turns the user id into a String so equals can compare it with sendId.
			String userId = application.getLoginUser().getLoginInfo().getUserid() + "";

			LogHelper.i(SendMessageFragmentActivity, "userId:" + userId + " sendId:" + sendId);

			// If the logged-in user sent the message, the title names the receiver; otherwise it
			// names the sender.
			if (userId.equals(sendId)) {

				String receiverName = messageData.getReceiverName();
				if (!TextUtils.isEmpty(receiverName)) {
					if (isFromContact) {

						String TPos = extras.getString("key_t_pos");
						String className = extras.getString("key_class_name");

						// Example: receiverName "Li", className "A1" and TPos "老师" give "Li(A1
						// 老师)", or "Li(老师)" when className is empty. A TPos not listed gives
						// "Li(A1 学生" + parentRelation + ")".
						if (!TextUtils.isEmpty(TPos)) {
							if (TPos.equals("园长") || TPos.equals("保健老师")) {
								getMyActionBar().setTitle(receiverName + "(" + TPos + ")");
							} else if (TPos.equals("老师")) {
								if (TextUtils.isEmpty(className))
									getMyActionBar().setTitle(receiverName + "(" + TPos + ")");
								else
									getMyActionBar().setTitle(receiverName + "(" + className + " " + TPos + ")");
							} else if (TPos.equals("班主任")) {
								getMyActionBar().setTitle(receiverName + "(" + className + " " + TPos + ")");
							} else if (TPos.equals("主管")) {
								getMyActionBar().setTitle(receiverName + "(" + className + " " + TPos + ")");
							} else {
								getMyActionBar().setTitle(receiverName + "(" + className + " " + "学生" + parentRelation + ")");
							}
						} else
							getMyActionBar().setTitle(receiverName);
					} else
						getMyActionBar().setTitle(receiverName);
				}

			} else {
				String sendName = messageData.getSendName();
				if (!TextUtils.isEmpty(sendName)) {
					if (isFromContact) {

						String TPos = extras.getString("key_t_pos");
						String className = extras.getString("key_class_name");

						if (!TextUtils.isEmpty(TPos)) {
							if (TPos.equals("园长") || TPos.equals("保健老师")) {
								getMyActionBar().setTitle(sendName + "(" + TPos + ")");
							} else if (TPos.equals("老师")) {
								if (TextUtils.isEmpty(className))
									getMyActionBar().setTitle(sendName + "(" + TPos + ")");
								else
									getMyActionBar().setTitle(sendName + "(" + className + " " + TPos + ")");
							} else if (TPos.equals("班主任")) {
								getMyActionBar().setTitle(sendName + "(" + className + " " + TPos + ")");
							} else if (TPos.equals("家长")) {
								getMyActionBar().setTitle(sendName);
							} else if (TPos.equals("主管")) {
								getMyActionBar().setTitle(sendName + "(" + className + " " + TPos + ")");
							} else {
								getMyActionBar().setTitle(sendName + "(" + className + " " + "学生" + parentRelation + ")");
							}
						} else
							getMyActionBar().setTitle(sendName);
					} else
						getMyActionBar().setTitle(sendName);
				}

				
			}

		} else {
			getMyActionBar().setTitle("消息");
		}

	}

	/**
	 * Adds an action that copies memberId and TMobile from the matching entry in the application's
	 * contact list into the parcelable, then opens the profile screen. Entries match when their
	 * contactId equals the parcelable's userId as a string.
	 */
	public void setContactLogo(final ContactInfoParcelable contactInfoParcelable) {
		getMyActionBar().addContactInfoAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				if (getIntent() != null) {
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {

						ArrayList<ContactInfo> contactInfoList = application.getContactInfoList();
						if (contactInfoList != null && contactInfoList.size() > 0) {

							int contactInfoListSize = contactInfoList.size();

							for (int i = 0; i < contactInfoListSize; i++) {
								ContactInfo contactInfo = contactInfoList.get(i);
								ArrayList<ArrayList<ContactUserItem>> contacArrayLists = contactInfo.getContacArrayLists();

								if (contacArrayLists != null && contacArrayLists.size() > 0) {
									int contacArrayListsSize = contacArrayLists.size();
									for (int j = 0; j < contacArrayListsSize; j++) {
										ArrayList<ContactUserItem> contactUserItemList = contacArrayLists.get(j);
										if (contactUserItemList != null && contactUserItemList.size() > 0) {
											int contactUserItemListSize = contactUserItemList.size();
											for (int m = 0; m < contactUserItemListSize; m++) {
												ContactUserItem contactUserItem = contactUserItemList.get(m);
												if (contactUserItem.getContactId().equals(contactInfoParcelable.getUserId()+"")) {
													contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
													contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
													// This leaves only the innermost loop. Later groups
													// are still scanned, so a later match overwrites the
													// copied values.
													break;
												}
											}
										}
									}

								}
							}
						}

						// The profile screen opens even when no entry matched; the parcelable is
						// then passed on unchanged.
						Intent intent = new Intent();
						Bundle bundleBitmap = new Bundle();
						bundleBitmap.putParcelable("key_data_contact", contactInfoParcelable);
						intent.putExtras(bundleBitmap);
						intent.setClass(SendMessageFragmentActivity.this,MyProfileFragmentActivity_.class);
						SendMessageFragmentActivity.this.startActivity(intent);

					}
				}
				super.performAction(view);
			}
		});

	}

	/**
	 * Public hook for setting the title after afterViews has set it.
	 */
	public void setMyActionBarTitle(String title) {
		getMyActionBar().setTitle(title);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		boolean isFromPush = intent.getBooleanExtra("is_from_push", false);
		// A push-originated intent asks the fragment to refresh; list must already be set by
		// afterViews.
		if (isFromPush) {
			list.setRefresh(true);
		}

	}

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onBackPressed() {
		// With no fragment, back simply finishes.
		if (list!=null) {
			if (list.from_msg) {
				Intent it2 = new Intent(this, MainNewActivity.class);
				// CLEAR_TOP removes activities above an existing MainNewActivity in the task, so
				// the user lands on the main screen rather than on this one again.
				it2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it2);
				finish();
				return;
			} else {
				if (list.isChatRefresh) {
					// A static flag tells the message tab that the chat changed.
					MessageFragment.mIsRefreshChat=true;
				}
			}
		}
		finish();
	}
}
