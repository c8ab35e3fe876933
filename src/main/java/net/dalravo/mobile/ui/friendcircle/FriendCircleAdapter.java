/*
 * Renders a feed of posts as list rows and sends the server calls behind each row's buttons. For
 * each post it picks one of three layouts: user posts with images or video, likes and comments;
 * notice-style posts that expand to show fetched full content; and growth entries that show a date
 * and a time. Row views are inflated fresh on every bind, so per-post state that must survive
 * rebinding is kept in sparse arrays keyed by post id: comment adapters, expanded flags, and
 * fetched content with its grid adapters. Each action sends a GET through HttpUtils, reads
 * commonreturn.boolvalue from the JSON reply, then updates the bean list or a cached adapter and
 * refreshes. Commenting is split: a row's comment button stores mPosition and opens the external
 * comment bar, and the bar's send button later posts for that stored row. setMyListView must be
 * called before any comment button is tapped, because the scroll step dereferences the parent
 * list.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean.CommentInfo;
import net.dalravo.mobile.ui.friendcircle.FriendCircleBean.FriendCircleInfoBean.CommentInfo.UInfo;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleAdapter extends BaseAdapter {
	/**
	 * The list returned by bean.getDatas() at construction; addBean appends to it and removeWeChat
	 * removes from it in place, and every row index in this class refers to it.
	 */
	private ArrayList<FriendCircleInfoBean> datas;
	private Context context;
	private DisplayMetrics dm;
	private PullToRefreshListView myParentListView;
	private MyApplication application;
	/**
	 * Scratch reference to the comment adapter most recently bound or created in initTalk; the
	 * lasting copy per post lives in dynamicMap.
	 */
	private FriendCircleDynamicListviewAdapter friendCircleDynamicListviewAdapter;
	/**
	 * Replaced on each successful comment and used only as the outer instance needed to create the
	 * inner CommentInfo and UInfo objects.
	 */
	private FriendCircleBean friendCircleBean;
	private EditText commentEt;
	private RelativeLayout commentsRl;
	/**
	 * Row index of the post whose comment button was tapped last; the send button wired in the
	 * constructor reads it. Until a comment button is tapped it is 0.
	 */
	private int mPosition;
	private FriendCircleFragment.OnArticleSelectedListener mListener;
	/**
	 * Comment adapter per post id. Comments added or deleted locally go into these adapters, and
	 * initTalk rebinds a cached one instead of rebuilding from the bean, so local changes survive
	 * rebinding.
	 */
	private SparseArray<FriendCircleDynamicListviewAdapter> dynamicMap = new SparseArray<FriendCircleDynamicListviewAdapter>();
	/**
	 * Expanded state per notice post id. SparseBooleanArray returns false for ids never stored, so
	 * every notice row starts collapsed.
	 */
	private SparseBooleanArray flodMap=new SparseBooleanArray();
	/**
	 * Grid adapter built from fetched full content, per post id. A non-null entry means the
	 * content was already fetched, so expanding again reuses it instead of requesting it again.
	 */
	private SparseArray<WeChatContentGridviewAdapter> FlodAdapterMap = new SparseArray<WeChatContentGridviewAdapter>();
	/**
	 * Fetched full content per post id. getWeChatContent fills it together with FlodAdapterMap, so
	 * a non-null adapter entry implies a bean entry.
	 */
	private SparseArray<WeChatContentBean> FlodBeanMap = new SparseArray<WeChatContentBean>();

	/**
	 * Overwritten by every initTalk call with judgeGridviewNum's result and read later in the same
	 * call to decide whether an image grid gets an adapter.
	 */
	private int gridImageSize;


	public PullToRefreshListView getMyListView() {
		return myParentListView;
	}

	public void setMyListView(PullToRefreshListView myListView) {
		this.myParentListView = myListView;
	}

	/**
	 * Wires the shared comment bar once; the row views only show the bar and set mPosition.
	 */
	public FriendCircleAdapter(
			Context context,
			DisplayMetrics dm,
			MyApplication application,
			FriendCircleBean bean,
			final RelativeLayout commentsRl,
			final EditText commentEt,
			TextView commentsSend,
			FriendCircleFragment.OnArticleSelectedListener mListener) {
		this.context = context;
		this.dm = dm;
		this.application = application;
		this.commentsRl = commentsRl;
		this.commentEt = commentEt;
		this.mListener = mListener;
		datas = bean.getDatas();
		commentEt.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Hides the bar on the first Back key event only. Returning false lets the key go
				// on to normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					commentsRl.setVisibility(View.GONE);
				}

				return false;
			}
		});
		commentsSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimming makes whitespace-only input count as empty, so it gets the toast and no
				// request.
				if (commentEt.getText().toString().trim().equals("")) {
					Toast.makeText(FriendCircleAdapter.this.context,
							"评论失败,评论不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Targets the post at mPosition, addressing the reply to that post's author id
					// and type, with 0 as the parent comment id.
					doCommentWeChat(datas.get(mPosition).getWeChat_Uid(),
							datas.get(mPosition).getWeChat_Utype(), datas.get(
									mPosition).getWeChat_Id(), 0, commentEt
									.getText().toString().trim());
				}
			}
		});
	}

	@Override
	public int getCount() {

		return datas.size();
	}

	/**
	 * Returns the position itself, boxed, rather than the bean at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	/**
	 * Three row kinds, matching the three values switchType can return (1, 2 and 3).
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Appends the next page of posts. It does not call notifyDataSetChanged itself.
	 */
	public void addBean(FriendCircleBean circleBean) {
		datas.addAll(circleBean.getDatas());
	}

	/**
	 * Dispatches on switchType. Only the growth branch is handed convertView, and each init method
	 * inflates a new view either way.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View childView = null;
		switch (switchType(position)) {
		case 1:
			childView = initTalk(position, parent);

			break;
		case 2:
			childView = initOther(position, parent);
			break;
		case 3:
			childView = initGrowth(position, convertView, parent);
			break;
		default:
			break;
		}
		return childView;
	}

	public class GrowthHolder{
		RelativeLayout relativeLayout;
		TextView growthTime;
		TextView growthDate1;
	}
	/**
	 * Inflates a new growth row each time; the convertView argument is replaced at once. The
	 * creation time must hold a space followed by a time with at least one colon, or the splits
	 * below throw. For example, "<date> 08:05:30" shows "<date>" and "08:05".
	 */
	private View initGrowth(int position, View convertView,
			ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_circle_growth, null);
			RelativeLayout relativeLayout=(RelativeLayout)convertView.findViewById(R.id.friend_circle_growth_rl2);
			TextView growthTime=(TextView)convertView.findViewById(R.id.friend_circle_growth_info);
			TextView growthDate1=(TextView)convertView.findViewById(R.id.friend_circle_growth_date);
			String[] dateAndTime = datas.get(position).getWeChat_CreateTime().split(" ");
			growthDate1.setText(dateAndTime[0]);
			String[] timeParts = dateAndTime[1].split(":");
			growthTime.setText(timeParts[0] + ":" + timeParts[1]);
			// Setting even an empty listener makes the layout clickable, so taps on it are
			// consumed here and do not reach the list row.
			relativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		return convertView;
	}

	/**
	 * Builds a notice-style row with two states. Collapsed shows the short info text and the first
	 * date view. Expanded shows the larger layout with the fetched full content, an image grid and
	 * the second date view. The state comes from flodMap, and tapping the row changes it.
	 */
	private View initOther(final int position, ViewGroup parent) {
			View childView = LayoutInflater.from(context).inflate(
					R.layout.friend_circle_close, parent, false);
			final MyGridView otherGridview = (MyGridView) childView
					.findViewById(R.id.friend_circle_close_gridview);
			final TextView otherContent = (TextView) childView
					.findViewById(R.id.friend_circle_close_content);
			TextView otherTime = (TextView) childView
					.findViewById(R.id.friend_circle_close_time);
			final TextView otherDate1 = (TextView) childView
					.findViewById(R.id.friend_circle_close_date);
			final TextView otherDate2 = (TextView) childView
					.findViewById(R.id.friend_circle_close_date_2);
			TextView otherInfo = (TextView) childView
					.findViewById(R.id.friend_circle_close_info);
			TextView otherFlodTv = (TextView) childView
					.findViewById(R.id.friend_circle_close_flod_tv);
			final ImageView redImg=(ImageView)childView.findViewById(R.id.friend_circle_close_red);
			final LinearLayout otherRelativeLayoutInfo = (LinearLayout) childView
					.findViewById(R.id.friend_circle_close_rl2);
			final RelativeLayout otherRelativeLayoutFlod = (RelativeLayout) childView
					.findViewById(R.id.friend_circle_close_rl_flod);
			// Same "<date> <time>" parsing as initGrowth. The date goes into both date views
			// because only one of them is visible in each state.
			String[] dateAndTime = datas.get(position).getWeChat_CreateTime().split(" ");
			otherDate1.setText(dateAndTime[0]);
			otherDate2.setText(dateAndTime[0]);
			String[] timeParts = dateAndTime[1].split(":");
			otherTime.setText(timeParts[0] + ":" + timeParts[1]);
			otherInfo.setText(datas.get(position).getWeChat_Content());
			
			// The red unread marker is shown only for notice types not yet marked read;
			// updateNoticeReceiver clears it.
			if (datas.get(position).isWeChat_NoticeRead() == false
					&& (datas.get(position).getWeChat_Type().equals("ClassNotice")||datas.get(position).getWeChat_Type().equals("GardenNotice"))) {
				redImg.setVisibility(View.VISIBLE);
			} else {
				redImg.setVisibility(View.GONE);
			}
			// Each type gets a background colour for the collapsed layout and a matching larger
			// one for the expanded layout. Any type not listed falls through to blue.
			if (datas.get(position).getWeChat_Type().equals("ClassNotice")||datas.get(position).getWeChat_Type().equals("GardenNotice")) {
				otherRelativeLayoutInfo
						.setBackgroundResource(R.drawable.msg_bg_yellow);
				otherRelativeLayoutFlod
						.setBackgroundResource(R.drawable.msg_bg_yellow_big);
			} else if (datas.get(position).getWeChat_Type()
					.equals("ClassVideo")) {
				otherRelativeLayoutInfo
						.setBackgroundResource(R.drawable.msg_bg_green);
				otherRelativeLayoutFlod
						.setBackgroundResource(R.drawable.msg_bg_green_big);
			} else if (datas.get(position).getWeChat_Type()
					.equals("Recipe")) {
				otherRelativeLayoutInfo
						.setBackgroundResource(R.drawable.msg_bg_red);
				otherRelativeLayoutFlod
						.setBackgroundResource(R.drawable.msg_bg_red_big);
			} else {
				otherRelativeLayoutInfo
						.setBackgroundResource(R.drawable.msg_bg_blue);
				otherRelativeLayoutFlod
						.setBackgroundResource(R.drawable.msg_bg_blue_big);
			}

			Log.i("other", "talk" + position);

			// An expanded row whose content is not cached only switches visibility. That cannot
			// happen through this adapter, because flodMap is set true only when the cache is
			// present or a fetch has succeeded.
			if (flodMap.get(datas.get(position).getWeChat_Id())) {
				otherDate1.setVisibility(View.GONE);
				otherDate2.setVisibility(View.VISIBLE);
				otherRelativeLayoutInfo.setVisibility(View.GONE);
				otherRelativeLayoutFlod.setVisibility(View.VISIBLE);
				otherGridview.setVisibility(View.VISIBLE);
				if (FlodAdapterMap.get(datas.get(position).getWeChat_Id()) != null) {
					WeChatContentBean contentBean = FlodBeanMap.get(datas
							.get(position).getWeChat_Id());
					// Status 0 shows the fetched text and status 1 shows the deleted-notice
					// message and hides the grid. Any other status leaves the text untouched.
					if (contentBean.getNotice_status() == 0) {
						otherContent.setText(contentBean.getWeChatContent());
					} else if (contentBean.getNotice_status() == 1) {
						otherContent.setText("该通知已经被删除");
						otherGridview.setVisibility(View.GONE);
					}
					// Video notices keep the grid as already set. Other types size it by image
					// count: 0 images hides it, 1 image uses one column, and 2 or more use three
					// columns, so 4 images give two rows of three columns.
					if (!datas.get(position).getWeChat_Type()
							.equals("ClassVideo")) {
						int gridImageSize = 0;
						if (contentBean.getImgs() != null) {
							gridImageSize = contentBean.getImgs()
									.size();
						}
						if (gridImageSize == 0) {
							otherGridview.setVisibility(View.GONE);
						} else if (gridImageSize == 1) {
							otherGridview.setVisibility(View.VISIBLE);
							otherGridview.setNumColumns(1);
						} else {
							otherGridview.setVisibility(View.VISIBLE);
							otherGridview.setNumColumns(3);
						}
					}
					// The listener and adapter are attached again on every bind, because the row
					// view is new each time while the adapter object is reused from the cache.
					otherGridview.setOnItemClickListener(new OnFlodGridItemClicklistner(contentBean, datas.get(position).getWeChat_Type()));
					otherGridview.setAdapter(FlodAdapterMap.get(datas.get(
							position).getWeChat_Id()));
				}
			} else {
				otherDate1.setVisibility(View.VISIBLE);
				otherDate2.setVisibility(View.GONE);
				otherRelativeLayoutInfo.setVisibility(View.VISIBLE);
				otherRelativeLayoutFlod.setVisibility(View.GONE);
			}
			// Expands at once on tap. With a cached fetch it rebinds from the cache and records
			// the row as expanded; without one, getWeChatContent fills the views when the reply
			// arrives and records the expansion itself.
			otherRelativeLayoutInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					otherDate1.setVisibility(View.GONE);
					otherDate2.setVisibility(View.VISIBLE);
					otherRelativeLayoutInfo.setVisibility(View.GONE);
					otherRelativeLayoutFlod.setVisibility(View.VISIBLE);
					if (FlodAdapterMap.get(datas.get(position).getWeChat_Id()) != null) {
						otherGridview.setVisibility(View.VISIBLE);
						WeChatContentBean contentBean = FlodBeanMap.get(datas
								.get(position).getWeChat_Id());
						if (!datas.get(position).getWeChat_Type()
								.equals("ClassVideo")) {
							int gridImageSize = 0;
							if (contentBean.getImgs() != null) {
								gridImageSize = contentBean.getImgs()
										.size();
							}
							if (gridImageSize == 0) {
								otherGridview.setVisibility(View.GONE);
							} else if (gridImageSize == 1) {
								otherGridview.setVisibility(View.VISIBLE);
								otherGridview.setNumColumns(1);
							} else {
								otherGridview.setVisibility(View.VISIBLE);
								otherGridview.setNumColumns(3);
							}
						}
						// In this path the status is checked after the grid sizing, so a deleted
						// notice's grid stays hidden even when it had images.
						if (contentBean.getNotice_status() == 0) {
							otherContent.setText(contentBean.getWeChatContent());
						} else if (contentBean.getNotice_status() == 1) {
							otherContent.setText("该通知已经被删除");
							otherGridview.setVisibility(View.GONE);
						}
						otherGridview.setOnItemClickListener(new OnFlodGridItemClicklistner(contentBean, datas.get(position).getWeChat_Type()));
						otherGridview.setAdapter(FlodAdapterMap.get(datas
								.get(position).getWeChat_Id()));
						flodMap.put(datas.get(position).getWeChat_Id(),
								true);
					} else {
						// The views passed in belong to this row instance. The cache maps are
						// filled on success regardless, so later binds pick the content up.
						getWeChatContent(
								datas.get(position).getWeChat_Id(),
								otherContent,
								otherGridview,
								datas.get(position).getWeChat_Type());
					}
					// Only unread notices trigger the read update. The post's WeChat_Value is sent
					// as the notice id, with status 1.
					if (!datas.get(position).isWeChat_NoticeRead()
							&& (datas.get(position).getWeChat_Type()
									.equals("GardenNotice")||datas.get(position).getWeChat_Type()
									.equals("ClassNotice"))) {

						updateNoticeReceiver(application.getLoginUser()
								.getLoginInfo().getUserid(), datas
								.get(position).getWeChat_Value(), 1, redImg,position);
					}
				}
			});
			// Collapses the row and stores false so rebinds keep it collapsed. The fetched caches
			// are kept, so expanding again needs no request.
			otherFlodTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					otherDate1.setVisibility(View.VISIBLE);
					otherDate2.setVisibility(View.GONE);
					otherRelativeLayoutInfo.setVisibility(View.VISIBLE);
					otherRelativeLayoutFlod.setVisibility(View.GONE);
					flodMap.put(datas.get(position).getWeChat_Id(), false);
				}
			});
			
			return childView;
	}

	/**
	 * "WeChat" and "WeChatVideo" give 1 (talk row), "Growth" gives 3, and every other type string
	 * gives 2. A null type throws here.
	 */
	private int switchType(int position) {
		if (!datas.get(position).getWeChat_Type().equals("WeChat")
				&& !datas.get(position).getWeChat_Type().equals("WeChatVideo")) {
			if (datas.get(position).getWeChat_Type().equals("Growth")) {
				return 3;
			}
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Builds a user post row: author, time, tagged text, image or video grid, like count, comment
	 * list, and shield, delete, comment and share controls. Every button captures this row's
	 * position.
	 */
	private View initTalk(final int position, ViewGroup parent) {
			View childView = LayoutInflater.from(context).inflate(
					R.layout.friend_circle_dynamic, parent, false);
			View viewHead = childView
					.findViewById(R.id.view1);
			final MyGridView gridview = (MyGridView) childView
					.findViewById(R.id.friend_circle_dynamic_gridview);
			TextView content = (TextView) childView
					.findViewById(R.id.friend_circle_dynamic_content);
			CircleImageBorderView circleImageBorderView = (CircleImageBorderView) childView
					.findViewById(R.id.friend_circle_dynamic_head);
			ImageView imageArrow = (ImageView) childView
					.findViewById(R.id.friend_circle_dynamic_arrow);
			TextView name = (TextView) childView
					.findViewById(R.id.friend_circle_dynamic_name);
			TextView time = (TextView) childView
					.findViewById(R.id.friend_circle_dynamic_time);
			TextView shield = (TextView) childView
					.findViewById(R.id.friend_circle_shield);
			TextView shieldOnle = (TextView) childView
					.findViewById(R.id.friend_circle_shield_onle);
			final TextView clickNumber = (TextView) childView
					.findViewById(R.id.friend_circle_dynamic_click_number);
			TextView relation = (TextView) childView
					.findViewById(R.id.friend_circle_dynamic_parent);
			ImageView imageShare = (ImageView) childView
					.findViewById(R.id.friend_circle_dynamic_share);
			ImageView imageComments = (ImageView) childView
					.findViewById(R.id.friend_circle_dynamic_comments);
			ImageView imageDelete = (ImageView) childView
					.findViewById(R.id.friend_circle_dynamic_delete);
			ImageView view = (ImageView) childView
					.findViewById(R.id.friend_circle_dynamic_view2);
			final ImageView imageClick = (ImageView) childView
					.findViewById(R.id.friend_circle_dynamic_click);
			final MyListView myListView = (MyListView) childView
					.findViewById(R.id.friend_circle_dynamic_listview);
			// Rows after the first show the header view when the previous entry is non-null. Row 0
			// keeps the layout default.
			if (position > 0) {
				if (datas.get(position - 1) != null) {
					viewHead.setVisibility(View.VISIBLE);
				}
			}
			// Splits the full timestamp on ':' and keeps the first two pieces. For example,
			// "<date> 08:05:30" shows "<date> 08:05", which drops the seconds.
			String[] timeParts = datas.get(position).getWeChat_CreateTime().split(":");
			time.setText(timeParts[0] + ":" + timeParts[1]);
			name.setText(datas.get(position).getWeChat_UName());
			// Only author type 2 gets the relation text with a suffix; types 4, 8 and 16 clear it,
			// and any other type keeps the layout's text.
			if (datas.get(position).getWeChat_Utype() == 2) {
				relation.setText(datas.get(position).getWeChat_Relation()
						+ "的家长");
			} else if (datas.get(position).getWeChat_Utype() == 4) {
				relation.setText("");
			} else if (datas.get(position).getWeChat_Utype() == 8) {
				relation.setText("");
			} else if (datas.get(position).getWeChat_Utype() == 16) {
				relation.setText("");
			}
			clickNumber.setText(datas.get(position).getWeChat_PriceCount()
					+ "");
			
			// The tag is rendered through Html.fromHtml as "#name#" in a font coloured with the
			// tag's background value, with the post text after it. A post with neither text nor
			// tag hides the text view.
			if (!datas.get(position).getWeChat_Content().equals("")) {
				if (datas.get(position).getWeChat_Tag().getTag_Name() != null) {
					content.setText(Html.fromHtml("<font color="+"\""+datas.get(position).getWeChat_Tag().getTag_BackGround()+"\">#"
				+ datas.get(position).getWeChat_Tag().getTag_Name()+"#</font>"+ datas.get(position).getWeChat_Content()));
				}else{
					content.setText( datas.get(position).getWeChat_Content());
				}
			} else {
				if (datas.get(position).getWeChat_Tag().getTag_Name() != null) {
					content.setText(Html.fromHtml("<font color="+"\""+datas.get(position).getWeChat_Tag().getTag_BackGround()+"\">#"
				+ datas.get(position).getWeChat_Tag().getTag_Name()+"#</font>"));
				}else{
					content.setVisibility(View.GONE);
				}
			}
			// A login of type 4 may shield posts by type-2 authors, and a login of type 8 may
			// shield posts by types 2, 4 and 16. The own-post check below then hides shield again.
			if (application.getLoginUser().getLoginInfo().getUserType() == 4) {
				if (datas.get(position).getWeChat_Utype() == 2) {
					shield.setVisibility(View.VISIBLE);
				}
			} else if (application.getLoginUser().getLoginInfo().getUserType() == 8) {
				if (datas.get(position).getWeChat_Utype() == 2
						|| datas.get(position).getWeChat_Utype() == 4
						|| datas.get(position).getWeChat_Utype() == 16) {
					shield.setVisibility(View.VISIBLE);
				}
			}
			shield.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDialog(datas.get(position).getWeChat_Id(), position);

				}
			});
			// For the viewer's own post, shield is always hidden, and the separate marker is shown
			// when the post's status is 2.
			if (datas.get(position).getWeChat_Uid() == application.getLoginUser()
					.getLoginInfo().getUserid()) {

				if (datas.get(position).getWeChat_Status() == 2) {
					shieldOnle.setVisibility(View.VISIBLE);
				}
				shield.setVisibility(View.GONE);
			}

			// A post already liked shows the liked icon and gets no listener. Otherwise a tap
			// sends the like with the current count, and getClick adds one on success.
			if (datas.get(position).isWeChat_PriceStatus()) {
				imageClick.setImageResource(R.drawable.friend_circle_dynamic_click);
			} else {
				imageClick.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getClick(imageClick, clickNumber,
								datas.get(position).getWeChat_Id(), datas
										.get(position).getWeChat_PriceCount(),
								position);
					}
				});
			}
			// The avatar display options depend on the author type: 8 uses one set, 2 or 1 use
			// another, and anything else uses the third.
			if (datas.get(position).getWeChat_Utype() == 8) {
				ImageLoader.getInstance().displayImage(
						datas.get(position).getWeChat_ULogo(),
						circleImageBorderView,
						ImageViewOptions.getkinderPicOptions());
			} else if(datas.get(position).getWeChat_Utype() == 2||datas.get(position).getWeChat_Utype() == 1){
				ImageLoader.getInstance().displayImage(
						datas.get(position).getWeChat_ULogo(),
						circleImageBorderView,
						ImageViewOptions.getparentPicOptions());
			}else {
				ImageLoader.getInstance().displayImage(
						datas.get(position).getWeChat_ULogo(),
						circleImageBorderView,
						ImageViewOptions.getteacherPicOptions());
			}
			// Sizes the grid for image posts and returns the image count. Video posts return 0
			// with the grid untouched.
			gridImageSize = judgeGridviewNum(position, gridview);
			/****************************************************************************
			 * 点击事件
			 ***************************************************************************/
			imageComments.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// mPosition is stored before the bar is shown so that the send button posts to
					// this row.
					mPosition = position;
					commentsRl.setVisibility(View.VISIBLE);
					commentEt.setFocusable(true);
					commentEt.setFocusableInTouchMode(true);
					commentEt.requestFocus();
					commentEt.setText("");
					mListener.onArticleSelected(false);

					InputMethodManager inputManager = (InputMethodManager) commentEt
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(commentEt, 0);
					// Scrolls the tapped row above the comment bar. For example, with mPosition 10
					// and first visible 8, child index 5 is read. If its height is 400, the screen
					// is 1920 and the bar is 120, the call becomes setSelectionFromTop(12, 960 -
					// 400 - 120 = 440). A row taller than half the screen goes to top offset 0. A
					// null child, meaning one off screen, skips scrolling.
					int visibleListviewPosition = myParentListView.getRefreshableView()
							.getFirstVisiblePosition();
					View view = myParentListView.getRefreshableView().getChildAt(mPosition
							- visibleListviewPosition + 3);
					if (view != null) {
						int viewHeight = view.getHeight();
						if (viewHeight > dm.heightPixels / 2) {
							myParentListView.getRefreshableView().setSelectionFromTop(
									mPosition + 2, 0);
						} else {
							myParentListView.getRefreshableView().setSelectionFromTop(mPosition + 2,
									dm.heightPixels / 2 - viewHeight
											- commentsRl.getHeight());
						}
					}
				}
			});
			// 图片点击事件
			gridview.setOnItemClickListener(new OnGridItemClicklistner(position));

			// A non-empty WeChat_Value marks a video post. Its grid is always shown and gets the
			// value. Image posts get an adapter only when judgeGridviewNum counted at least one
			// image.
			if (!datas.get(position).getWeChat_Value()
					.equals("")) {
				gridview.setVisibility(View.VISIBLE);
				gridview.setAdapter(new FriendCircleGridviewAdapter(context,
						dm, application, datas.get(position)
								.getWeChat_Imgs(), datas.get(position)
								.getWeChat_Value()));
			} else if (gridImageSize != 0) {
				gridview.setAdapter(new FriendCircleGridviewAdapter(context, dm,
						application, datas.get(position).getWeChat_Imgs(), ""));
			}
			// A cached comment adapter wins over the bean's list, so locally added or deleted
			// comments still appear after rebinding. The arrow is hidden only when there is no
			// cache and no comments.
			if (dynamicMap.get(datas.get(position).getWeChat_Id()) != null) {
				view.setVisibility(View.VISIBLE);
				myListView.setVisibility(View.VISIBLE);
				friendCircleDynamicListviewAdapter = dynamicMap.get(datas.get(
						position).getWeChat_Id());
				myListView.setAdapter(friendCircleDynamicListviewAdapter);
			} else {
				if (datas.get(position).getWeChat_CommentList() == null
						|| datas.get(position).getWeChat_CommentList().size() == 0) {
					view.setVisibility(View.GONE);
					myListView.setVisibility(View.GONE);
					imageArrow.setVisibility(View.GONE);

				} else {
					view.setVisibility(View.VISIBLE);
					myListView.setVisibility(View.VISIBLE);
					friendCircleDynamicListviewAdapter = new FriendCircleDynamicListviewAdapter(
							context, datas.get(position)
									.getWeChat_CommentList());
					myListView.setAdapter(friendCircleDynamicListviewAdapter);
					dynamicMap.put(datas.get(position).getWeChat_Id(),
							friendCircleDynamicListviewAdapter);
				}
			}

			// The delete icon is shown only on the viewer's own posts. A null login info leaves
			// the layout default.
			if (application.getLoginUser().getLoginInfo() != null) {
				if (application.getLoginUser().getLoginInfo().getUserid() == datas
						.get(position).getWeChat_Uid()) {
					imageDelete.setVisibility(View.VISIBLE);
				} else {
					imageDelete.setVisibility(View.GONE);
				}
			}
			imageDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogContactService.Builder builder = new DialogContactService.Builder(
							context);
					builder.setTitle("确认删除");
					builder.setCallNumber("确认删除吗？删除后不可恢复。");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								// The progress dialog is started before the request. deleteWeChat
								// stops it on failure, on success, on a false reply and on
								// unparsable JSON.
								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									CustomProgressDialog.startProgressDialog(
											context, "删除中...");
									deleteWeChat(datas.get(position)
											.getWeChat_Id(), datas.get(position)
											.getWeChat_Uid(), datas
											.get(position).getWeChat_Utype(),
											position);
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			imageShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			// Only the viewer's own comments open an action sheet, and its one entry deletes that
			// comment. The listener's position parameter hides the row position, so here it is the
			// comment's index inside the comment list.
			myListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position,
						long id) {
					final FriendCircleDynamicListviewAdapter adapter =  (FriendCircleDynamicListviewAdapter)myListView.getAdapter();
					if (application.getLoginUser().getLoginInfo().getUserid() == adapter.getUId(position)) {
						// Closing any open sheet first keeps only one on screen.
						ActionSheetDialog.stopDialog();
						Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();

						map.put("删除", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 删除自己的评论
								ActionSheetDialog.stopDialog();
								deleteSelfComment(adapter.getWechatId(), adapter.getCommentId(position), application.getLoginUser().getLoginInfo().getUserid(), application.getLoginUser().getLoginInfo().getUserType(), position,adapter);
							}
						});
						ActionSheetDialog.startDialog(context, map, null);
					}

				}
			});
			return childView;
	}

	/**
	 * Asks for confirmation, then asks the server to shield the post using the login's garden id,
	 * user id and type. On success the post is removed from the list by its id.
	 */
	private void showDialog(final int wechat_id, final int position) {
		DialogContactService.Builder builder = new DialogContactService.Builder(
				context);
		builder.setTitle("确定要屏蔽这条状态");
		builder.setCallNumber("屏蔽后的动态仅发布者自己可见");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shieldWeChat(application.getLoginUser().getLoginInfo().getGardenID(),wechat_id,application.getLoginUser().getLoginInfo().getUserid(),application.getLoginUser().getLoginInfo().getUserType(),position);
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	
	/**
	 * An empty WeChat_Value marks an image post. It counts images, a null list counting as 0: 0
	 * hides the grid, 1 uses one column, and more use three. Video posts return 0 and the grid is
	 * left alone.
	 */
	private int judgeGridviewNum(int position, final MyGridView myGridView) {
		if (datas.get(position).getWeChat_Value().equals("")) {
			int gridImageSize = 0;
			if (datas.get(position).getWeChat_Imgs() != null) {
				gridImageSize = datas.get(position).getWeChat_Imgs()
						.size();
			}
			if (gridImageSize == 0) {
				myGridView.setVisibility(View.GONE);
			} else if (gridImageSize == 1) {
				myGridView.setVisibility(View.VISIBLE);
				myGridView.setNumColumns(1);
			} else {
				myGridView.setVisibility(View.VISIBLE);
				myGridView.setNumColumns(3);
			}
			return gridImageSize;
		}
		return 0;
	}

	private void playVideo(String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(path), "video/*");
		context.startActivity(intent);
	}

	/**
	 * All parameters are ints, so the query is built by plain concatenation without encoding.
	 */
	public String deleteSelfCommentURL(int wechat_id,int comment_id,int login_id,int login_type){
		String query="";
		String url="http://api.kindergarten.example/photo.asmx/DeleteSelfComment"+"?";
		query+="wechat_id"+"="+wechat_id+"&";
		query+="comment_id"+"="+comment_id+"&";
		query+="login_id"+"="+login_id+"&";
		query+="login_type"+"="+login_type;
		return url + query;
	}
	/**
	 * Each request helper here creates an HttpUtils with a 15000 ms timeout and a 5000 ms cache
	 * expiry, sends a GET, and treats commonreturn.boolvalue as the outcome.
	 */
	public void deleteSelfComment(final int wechat_id, final int comment_id, final int login_id, final int login_type, final int position, final FriendCircleDynamicListviewAdapter adapter) {
		HttpUtils utils = new HttpUtils(15000);
		utils.configCurrentHttpCacheExpiry(5000);
	    utils.send(HttpRequest.HttpMethod.GET,
	    		deleteSelfCommentURL(wechat_id, comment_id, login_id, login_type),
				new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	CustomProgressDialog.stopProgressDialog();
	            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
	        }
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					boolean boolvalue = new JSONObject(result.result).getJSONObject("commonreturn").getBoolean("boolvalue");
					if (boolvalue) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						// Removes by the comment's index in the adapter, then stores the same
						// adapter back under the post id so the next initTalk binds it.
						adapter.remove(position);
						dynamicMap.put(wechat_id, adapter);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * gid is a String and is appended as is; the other parameters are ints.
	 */
	public String shieldWeChatURL(String gid,int wechat_id,int login_id,int login_type){
		String query="";
		String url="http://api.kindergarten.example/photo.asmx/MaskWeChat"+"?";
		query+="gid"+"="+gid+"&";
		query+="wechat_id"+"="+wechat_id+"&";
		query+="login_id"+"="+login_id+"&";
		query+="login_type"+"="+login_type;
		return url + query;
	}
	public void shieldWeChat(String gid, final int wechat_id, final int login_id, final int login_type, final int position) {
		HttpUtils utils = new HttpUtils(15000);
		utils.configCurrentHttpCacheExpiry(5000);
	    utils.send(HttpRequest.HttpMethod.GET,
	    		shieldWeChatURL(gid, wechat_id, login_id, login_type),
				new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	CustomProgressDialog.stopProgressDialog();
	            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
	        }
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					boolean boolvalue = new JSONObject(result.result).getJSONObject("commonreturn").getBoolean("boolvalue");
					if (boolvalue) {
						// Removal is by post id rather than by the captured position, so a list
						// that changed during the request still loses the right post.
						removeWeChat(wechat_id);
						notifyDataSetChanged();
						Toast.makeText(context, "屏蔽成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The like count is captured before the request. On success it becomes count + 1, for example
	 * 7 becomes 8, in both the bean and the TextView, and the icon is switched and disabled. The
	 * bean's status is set to liked, so rebinds show the liked state with no listener. The
	 * progress dialog is stopped after every reply.
	 */
	public void getClick( final ImageView imageView, final TextView textView, int wechat_id, int clickNumber, final int position) {
		final int number=clickNumber;
		HttpUtils utils = new HttpUtils(15000);
		utils.configCurrentHttpCacheExpiry(5000);
	    utils.send(HttpRequest.HttpMethod.GET,
	    		getClickURL(wechat_id),
				new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	CustomProgressDialog.stopProgressDialog();
	            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
	        }
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					boolean boolvalue = new JSONObject(result.result).getJSONObject("commonreturn").getBoolean("boolvalue");
					if (boolvalue) {
						imageView.setImageResource(R.drawable.friend_circle_dynamic_click);
				        imageView.setEnabled(false);
						int clickNum = number + 1;
						datas.get(position).setWeChat_PriceCount(clickNum);
						datas.get(position).setWeChat_PriceStatus(true);
						textView.setText(clickNum + "");
					}else{
						Toast.makeText(context, "签到失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CustomProgressDialog.stopProgressDialog();
			}
		});
	}
	
	
	
	public String deleteWeChatURL(int wechat_id,int login_uid ,int login_utype){
		String query="";
		String url="http://api.kindergarten.example/photo.asmx/DeleteWeChat"+"?";
		query+="wechat_id"+"="+wechat_id+"&";
		query+="login_uid"+"="+login_uid+"&";
		query+="login_utype"+"="+login_utype;
		return url + query;
	}
	/** Removes the post by its id: the list may have shifted while the request ran. */
	private void removeWeChat(int wechat_id) {
		// Stops at the first match, so the index shift caused by remove never skips an element. An
		// id with no match leaves the list unchanged.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getWeChat_Id() == wechat_id) {
				datas.remove(i);
				break;
			}
		}
	}

	/**
	 * The post is found by wechat_id when the reply arrives, not by the position argument.
	 */
	public void deleteWeChat(final int wechat_id, int login_uid, int login_utype, final int position) {
		HttpUtils utils = new HttpUtils(15000);
		utils.configCurrentHttpCacheExpiry(5000);
	    utils.send(HttpRequest.HttpMethod.GET,
	    		deleteWeChatURL(wechat_id, login_uid, login_utype),
				new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	CustomProgressDialog.stopProgressDialog();
	            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
	        }
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					boolean boolvalue = new JSONObject(result.result).getJSONObject("commonreturn").getBoolean("boolvalue");
					if (boolvalue) {
						removeWeChat(wechat_id);
						notifyDataSetChanged();
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						CustomProgressDialog.stopProgressDialog();
					}else{
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						CustomProgressDialog.stopProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					CustomProgressDialog.stopProgressDialog();
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * noticeid is a String appended without encoding.
	 */
	public String updateNoticeReceiverURL(int personid,String noticeid,int status){
		String query="";
		String url="http://api.kindergarten.example/photo.asmx/UpdateNoticeReceiver"+"?";
		query+="personid"+"="+personid+"&";
		query+="noticeid"+"="+noticeid+"&";
		query+="status"+"="+status;
		return url + query;
	}
	/**
	 * On a true reply it hides the marker and marks the bean read, so rebinds keep the marker
	 * hidden. A false reply or a network failure leaves both unchanged.
	 */
	public void updateNoticeReceiver(int personid, final String noticeid, final int status, final ImageView redImg, final int position) {
		HttpUtils utils = new HttpUtils(15000);
		utils.configCurrentHttpCacheExpiry(5000);
	    utils.send(HttpRequest.HttpMethod.GET,
	    		updateNoticeReceiverURL(personid, noticeid, status),
				new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	CustomProgressDialog.stopProgressDialog();
	            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
	        }
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					boolean boolvalue = new JSONObject(result.result).getJSONObject("commonreturn").getBoolean("boolvalue");
					if (boolvalue) {
						redImg.setVisibility(View.GONE);
						datas.get(position).setWeChat_NoticeRead(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The login id and type are read from the application at call time, not passed in.
	 */
	public String getClickURL(int wechat_id){
		String query="";
		String url="http://api.kindergarten.example/photo.asmx/DoPriceWeChat"+"?";
		query+="login_id"+"="+application.getLoginUser().getLoginInfo().getUserid()+"&";
		query+="login_utype"+"="+application.getLoginUser().getLoginInfo().getUserType()+"&";
		query+="wechat_id"+"="+wechat_id;
		return url + query;
	}
	
	/**
	 * Fetches a post's full content, fills the given content view and grid, and caches the
	 * adapter, the expanded flag and the bean under the post id. From then on, initOther binds
	 * from the cache and does not request it again.
	 */
	public void getWeChatContent(final int wechat_id, final TextView content,
			final MyGridView myGridView, final String wechat_type) {
		HttpUtils utils = new HttpUtils(15000);
		utils.configCurrentHttpCacheExpiry(5000);
	    utils.send(HttpRequest.HttpMethod.GET,
	    		getWeChatContentURL(wechat_id),
				new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	CustomProgressDialog.stopProgressDialog();
	        }
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Gson gson = new Gson();
				WeChatContentBean bean = gson.fromJson(result.result,
						WeChatContentBean.class);
				int gridImageSize=0;
				// Video content always shows its grid. Other types size it by image count, with
				// the same 0, 1 and 3 column rule used by the rows.
				if (wechat_type.equals("ClassVideo")) {
					myGridView.setVisibility(View.VISIBLE);
				} else {
					if (bean.getImgs() != null) {
						gridImageSize = bean.getImgs().size();
					}
					if (gridImageSize == 0) {
						myGridView.setVisibility(View.GONE);
					} else if (gridImageSize == 1) {
						myGridView.setVisibility(View.VISIBLE);
						myGridView.setNumColumns(1);
					} else {
						myGridView.setVisibility(View.VISIBLE);
						myGridView.setNumColumns(3);
					}
				}
				// The status test runs after the sizing, so status 1 hides the grid whatever the
				// image count was.
				if (bean.getNotice_status() == 0) {
					content.setText(bean.getWeChatContent());
				} else if (bean.getNotice_status() == 1) {
					content.setText("该通知已经被删除");
					myGridView.setVisibility(View.GONE);
				}
				WeChatContentGridviewAdapter adapter = new WeChatContentGridviewAdapter(
						context, dm, application, bean, wechat_type);
				myGridView.setAdapter(adapter);
				myGridView.setOnItemClickListener(new OnFlodGridItemClicklistner(bean, wechat_type));
				// All three maps are filled in the same callback, which keeps the rule that a
				// cached adapter always has a cached bean.
				FlodAdapterMap.put(wechat_id, adapter);
				flodMap.put(wechat_id, true);
				FlodBeanMap.put(wechat_id, bean);
				CustomProgressDialog.stopProgressDialog();
			}
		});
	}
	public String getWeChatContentURL(int wechat_id){
		String query="";
		String url="http://api.kindergarten.example/photo.asmx/GetWeChatContent"+"?";
		query+="wechat_id"+"="+wechat_id;
		return url + query;
	}
	/**
	 * Posts the comment text. On success it appends a local CommentInfo to the post's cached
	 * comment adapter, creating an empty one if there is none, and refreshes the feed so the row
	 * rebinds with the new comment.
	 */
	public void doCommentWeChat(int uid, int utype, final int wechatId,
			int parentCommentId, final String content) {
		HttpUtils utils = new HttpUtils(15000);
		utils.configCurrentHttpCacheExpiry(5000);
	    utils.send(HttpRequest.HttpMethod.GET,
	    		doCommentWeChatURL(uid, utype, wechatId, parentCommentId, content),
				new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	CustomProgressDialog.stopProgressDialog();
	        }
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					JSONObject jsonObjectCommonreturn = new JSONObject(result.result)
							.getJSONObject("commonreturn");
					boolean boolvalue = jsonObjectCommonreturn.getBoolean("boolvalue");
					// intvalue is read before boolvalue is tested, so a reply without it goes to
					// the catch block and shows no toast.
					int commentId = jsonObjectCommonreturn.getInt("intvalue");
					if (boolvalue) {
						if (context != null) {
							Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
							FriendCircleDynamicListviewAdapter adapter;
							if (dynamicMap.get(wechatId) != null) {
								adapter = dynamicMap.get(wechatId);
							} else {
								adapter = new FriendCircleDynamicListviewAdapter(
										context, new ArrayList<CommentInfo>());
							}
							// CommentInfo and UInfo are non-static inner classes, so each needs an
							// enclosing instance; new FriendCircleBean and FriendCircleInfoBean
							// objects are created only to provide them.
							friendCircleBean = new FriendCircleBean();
							CommentInfo commentInfo = friendCircleBean
									.new FriendCircleInfoBean().new CommentInfo();
							UInfo uInfo = commentInfo.new UInfo();
							uInfo.setUname(application.getLoginUser().getLoginInfo()
									.getCname());
							uInfo.setUid(application.getLoginUser().getLoginInfo()
									.getUserid());
							commentInfo.setWeChat_Id(wechatId);
							commentInfo.setComment_Content(content);
							commentInfo.setFrom_UInfo(uInfo);
							commentInfo.setComment_Id(commentId);
							adapter.addItem(commentInfo);
							// Storing the adapter makes initTalk bind this adapter, not the bean's
							// list, for this post from now on.
							dynamicMap.put(wechatId, adapter);
							notifyDataSetChanged();
						}
					}else if (context != null){
						Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CustomProgressDialog.stopProgressDialog();
			}
		});
	}
	/**
	 * The login's own id and type go first, then the post author as the target. The content goes
	 * through Uri.encode, so "hi there" becomes "hi%20there". The final replace calls
	 * percent-encode any double quote or brace left in the assembled URL.
	 */
	public String doCommentWeChatURL(int uid, int utype,int wechatId,int parentCommentId,String content){
		String query="";
		String url="http://api.kindergarten.example/photo.asmx/DoCommentWeChat"+"?";
		query+="login_id"+"="+application.getLoginUser().getLoginInfo().getUserid()+"&";
		query+="login_utype"+"="+application.getLoginUser().getLoginInfo().getUserType()+"&";
		query+="to_uid"+"="+uid+"&";
		query+="to_utype"+"="+utype+"&";
		query+="wechat_id"+"="+wechatId+"&";
		query+="parent_comment_id"+"="+parentCommentId+"&";
		query+="content"+"="+Uri.encode(content);
		return (url + query).replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");
	}

	/**
	 * Click handler for the grid of fetched notice content. It holds that content's bean and the
	 * post type given at bind time.
	 */
	public class OnFlodGridItemClicklistner implements OnItemClickListener {

		private WeChatContentBean bean;
		private String type;

		public OnFlodGridItemClicklistner(WeChatContentBean bean, String type) {
			this.bean = bean;
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// For video content the content string is played as a path when the status is 0, and a
			// toast is shown when the status is 1. Other types open the photo viewer with the
			// content's images, starting at the tapped cell.
			if (type.equals("ClassVideo")) {
				if (bean.getNotice_status() == 0) {
					playVideo(bean.getWeChatContent());
				} else if (bean.getNotice_status() == 1) {
					Toast.makeText(context, "该通知已经被删除", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(context, FriendCircleViewPhotoActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("transfer_parent_photolist",
						bean.getImgs());
				bundle.putInt("transfer_parent_photoindex", position);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Click handler for the grid of a user post. It stores the row index and reads the post from
	 * datas when the tap happens. This mPosition hides the adapter's field of the same name.
	 */
	public class OnGridItemClicklistner implements OnItemClickListener {

		private int mPosition;

		public OnGridItemClicklistner(int position) {
			this.mPosition = position;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Any tap on a video post's grid plays WeChat_Value, whichever cell was hit. Image
			// posts open the viewer at the tapped cell's index.
			if (!datas.get(mPosition).getWeChat_Value()
					.equals("")) {
				playVideo(datas.get(mPosition).getWeChat_Value());
			} else {
				Intent intent = new Intent();
				intent.setClass(context, FriendCircleViewPhotoActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("transfer_parent_photolist",
						datas.get(mPosition)
								.getWeChat_Imgs());
				bundle.putInt("transfer_parent_photoindex", position);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}

	}

}
