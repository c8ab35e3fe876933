/*
 * Shows a paged list of garden trend entries fetched from the service, where pulling down reloads
 * page 1 and pulling up appends the next page. The two SafeAsyncTask subclasses share the backing
 * list mTrendListItemList, the page counter and the isLoading and iSLoadPullDownRefre flags with
 * TrendAdapter, which reads rows straight from that list. GetTrendData replaces the list and
 * builds a new adapter, and GetMoreTrendData appends to the list and notifies the adapter, so an
 * initial load must come before any load-more. Before each reload, the local chat row of kind 6
 * for the logged-in user is marked read. Deleting an entry goes through a confirm dialog and
 * ApiService with mHandler, and results from child activities can trigger a reload.
 */
package net.dalravo.mobile.trend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.ui.protal.ViewRecipePictureActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;
import net.dalravo.umeng.UmengAnalytics;

/**
 * The application and serviceProvider fields are injected by the generated subclass and are used
 * below without null checks, so the fragment must be created through that subclass.
 */
@EFragment
public class TrendRefeshFragment extends BaseFragment {

	/**
	 * Request code for the picture viewer opened from a row; onActivityResult reloads on it only
	 * when the result carries key_is_refresh set to true.
	 */
	public static final int Garden_Refresh = 10020;
	private static final String LOG_TAG = "TrendRefeshFragment ";
	private static final String UmengPage = "园区动态： TrendRefeshFragment";

	protected boolean listShown;
	protected ListView listView;
	protected PullToRefreshListView refreshView;
	protected TextView mNetWorkError;
	protected ImageView mNoContentRefreshImageview;
	protected LinearLayout mLoadLinela;
	protected LinearLayout mNoTrendLinela;
	protected ImageView mNoTrendImageView;

	protected boolean isLoaded = false;
	public boolean isShowNoContent = false;

	/**
	 * Single backing list shared by both tasks and the adapter: GetTrendData clears and refills
	 * it, GetMoreTrendData appends to it, and TrendAdapter indexes into it by position.
	 */
	private ArrayList<TrendData.TrendInfo> mTrendListItemList = new ArrayList<TrendData.TrendInfo>();
	private TrendAdapter mTrendAdapter;
	/**
	 * Filled in onCreate; its widthPixels sizes the picture width and the image request dimensions
	 * built in getView.
	 */
	private DisplayMetrics dm;
	@App
	MyApplication application;
	private int mUploadNumLimit = 9;
	@Bean
	protected MyServiceProvider serviceProvider;

	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private int screenWidthDip;
	private int mPictureWidthPix;
	/**
	 * Set only by the pull-down gesture; GetTrendData.onFinally checks it to decide whether
	 * onRefreshSuccess should clear the loading flags and close the spinner.
	 */
	private boolean iSLoadPullDownRefre = false;
	/**
	 * Shared by both pull gestures so only one request runs at a time; onRefreshSuccess clears it
	 * after a pull-down and GetMoreTrendData.onSuccess clears it after a load-more.
	 */
	boolean isLoading = false;
	/**
	 * Next page to request. GetTrendData resets it to 1, and GetMoreTrendData moves it from 1 to 2
	 * before its first request and adds one after each non-empty page. Example: after a reload
	 * page is 1, the first pull-up requests page 2 and leaves page at 3, and the next pull-up
	 * requests page 3.
	 */
	private int page = 1;
	/**
	 * Parsed from the login garden id in onActivityCreated and sent with every list request and to
	 * the picture viewer; a non-numeric id throws NumberFormatException there.
	 */
	public int gid;
	public TrendShowAdapter trendShowAdapter;

	/**
	 * Ends a pull-down cycle by clearing both flags so the next gesture can start, closing the
	 * spinner if it still runs, and stamping the label with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		iSLoadPullDownRefre = false;
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		}
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels minus 15dp converted to pixels by Utils.Dp2Px.
		mPictureWidthPix = dm.widthPixels - Utils.Dp2Px(getActivity(), 15.0F);
		// Created here and closed in onDestroy; GetTrendData queries it on every reload, so it
		// must stay open for the fragment's lifetime.
		chatDatabaseHelper=new ChatDatabaseHlper(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		chatDatabaseHelper.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.pull_refresh, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshView = (PullToRefreshListView) view.findViewById(R.id.pulldown_refreshview);
		// BOTH enables the pull-down and pull-up callbacks of the OnRefreshListener2 registered in
		// onActivityCreated.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshView.getRefreshableView();
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundResource(R.color.color_contact_garden_name);
		listView.setDividerHeight(5);

		mLoadLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_load_linela);
		mNoTrendLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_nocontent_linela);
		mNoTrendImageView = (ImageView) view.findViewById(R.id.pull_refresh_empty);
		mNoContentRefreshImageview = (ImageView) view.findViewById(R.id.pull_refresh_imageview);
		// The retry image appears only in the no-network state; a tap hides the list and the empty
		// panel, shows the loading panel and reloads page 1 without touching isLoading.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoTrendLinela.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		mNetWorkError = (TextView) view.findViewById(R.id.pull_refresh_error);

		// Image loading continues during touch scrolling and pauses only while the list flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A gesture made while a request is running starts nothing, but the pull-down still
		// updates the label and both gestures still log their analytics event.
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					iSLoadPullDownRefre = true;
					refresh();
				}
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
				UmengAnalytics.onEvent(getActivity(), "TrendRefresh");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					new GetMoreTrendData().execute();
				}
				UmengAnalytics.onEvent(getActivity(), "TrendLoadMore");
			}

		});
		// gid must be set before refresh() because GetTrendData sends it with the first request.
		gid = Integer.parseInt(application.getLoginUser().getLoginInfo().getGardenID());
		refresh();
	}

	public void refresh() {
		new GetTrendData().execute();
	}

	/**
	 * Inserts an entry for the logged-in user's own garden at index 0 of the given list and stores
	 * that list on the application; the passed list is changed in place, so a second call with the
	 * same list adds a second copy.
	 */
	public void saveChildGardenInfo(ChildGardenListData childGardenListData) {
		ChildGardenListData.ChildGardenInfo myselfChildGardenInfo = new ChildGardenListData.ChildGardenInfo();
		myselfChildGardenInfo.setGid(Integer.parseInt(application.getLoginUser().getLoginInfo().getGardenID()));
		myselfChildGardenInfo.setGname(application.getLoginUser().getLoginInfo().getGardenName());
		childGardenListData.getGardeninfos().add(0, myselfChildGardenInfo);
		application.setChildGardenListData(childGardenListData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(LOG_TAG, "requestCode:" + requestCode);

		// A cancelled or failed child activity ends here, whatever the request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 10001:
			if (null != data) {
				// A missing extra counts as true here, so a result without it still reloads; the
				// Garden_Refresh case below defaults to false instead.
				boolean isRefresh = data.getBooleanExtra("key_refresh", true);
				if (isRefresh) {
					refresh();
				}

			}
			break;
		case Garden_Refresh:
			if (data != null) {
				boolean isRefresh = data.getBooleanExtra("key_is_refresh", false);
				LogHelper.i(LOG_TAG, "isRefresh:" + isRefresh);
				if (isRefresh) {
					refresh();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the first page: the work step marks the chat row read and fetches, and onSuccess
	 * swaps the list contents and shows either the list or the empty state.
	 */
	private class GetTrendData extends SafeAsyncTask<ArrayList<TrendData.TrendInfo>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Resetting here makes both the request and later pull-ups start again from the first
			// page.
			page = 1;
		}

		@Override
		public ArrayList<TrendData.TrendInfo> call() throws Exception {
			
			try {
	            // Finds this user's ChatData rows of kind 6 and zeroes the count and warm flag on
	            // the first one only; a SQLException is just printed and the fetch still runs.
	            QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
	            Where<ChatData, Integer> where = qb.where();
	            where.eq("userId", application.getLoginUser().getLoginInfo().getUserid());
	            where.and().eq("kind", 6);
	            List<ChatData> msList = qb.query();
	        	if (msList != null && msList.size() > 0) {
	        		ChatData chatData=msList.get(0);
	        	    chatData.setCount(0);
	        	    chatData.setWarm(false);
	        	    chatDatabaseHelper.getChatDataDao().update(chatData);
	        	}
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }
			
			// A failed request yields null, which onSuccess shows as the empty or network-error
			// state.
			ArrayList<TrendData.TrendInfo> trendListItemList = null;
			try {
				// Fetches 10 entries per page for the current page and garden.
				trendListItemList = serviceProvider.getMyService(application).GetTrendListNew(page, 10, gid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return trendListItemList;

		}

		@Override
		protected void onSuccess(ArrayList<TrendData.TrendInfo> trendListItemList) throws Exception {

			// A null or empty result hides the list and shows the empty panel, which offers the
			// error text and retry image when the network type is NONE and the no-content image
			// otherwise.
			if (trendListItemList != null && trendListItemList.size() > 0) {
				refreshView.setVisibility(View.VISIBLE);
				if (mTrendListItemList != null) {
					mTrendListItemList.clear();// 先清空list
				}
				mTrendListItemList.addAll(trendListItemList);
				listView.setVisibility(View.VISIBLE);
				mLoadLinela.setVisibility(View.GONE);
				mNoTrendLinela.setVisibility(View.GONE);
				// mTrendAdapter is assigned only here, and GetMoreTrendData.onFinally calls
				// notifyDataSetChanged on it.
				mTrendAdapter = new TrendAdapter(getActivity());
				listView.setAdapter(mTrendAdapter);
			} else {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoTrendLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE) {// 网络状态不正常
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					mNoTrendImageView.setVisibility(View.GONE);
				} else {
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoTrendImageView.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Only reloads started by pull-down reset the flags here; reloads from refresh() calls
			// on other paths leave isLoading as it was.
			if (iSLoadPullDownRefre) {
				onRefreshSuccess();
			}
		}

	}

	/**
	 * Loads the next page and appends it to the shared list without replacing the adapter.
	 */
	private class GetMoreTrendData extends SafeAsyncTask<ArrayList<TrendData.TrendInfo>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			refreshView.setRefreshing();
			// After a reload page is 1 and that page is already on screen, so the first load-more
			// moves to page 2; later calls keep the value left by the last success.
			if (page == 1) {// 从这里开始时page是1
				page++;
			}
		}

		@Override
		public ArrayList<TrendData.TrendInfo> call() throws Exception {
			ArrayList<TrendData.TrendInfo> trendListItem = null;
			try {
				// Any failure shows a network-error toast and returns null, which onSuccess treats
				// as no more data.
				trendListItem = serviceProvider.getMyService(application).GetTrendListNew(page, 10, gid);
			} catch (Exception e) {
				e.printStackTrace();
				if (getActivity() != null) {
					ToastUtil.showMessage(getActivity(), getResources().getString(R.string.network_err));
				}

			}
			return trendListItem;
		}

		@Override
		protected void onSuccess(ArrayList<TrendData.TrendInfo> trendListItem) throws Exception {
			// An empty or null page leaves page unchanged, so the next pull-up asks for the same
			// page again.
			isLoading = false;
			if (trendListItem != null && trendListItem.size() > 0) {
				// 获取数据正常
				mTrendListItemList.addAll(trendListItem);
				page++;
			} else {
				if (getActivity() != null) {
					ToastUtil.showMessage(getActivity(), "没有更多动态");
				}
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Closes the spinner started in onPreExecute and redraws the list so appended rows
			// appear.
			if (refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			mTrendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs after mHandler gets the delete-finished message: it shows a toast and reloads page 1.
	 */
	private void sendTrendFinish(Message msg) {

		msg.getData();
		ToastFactory.showToast(getActivity(), "删除成功！");
		refresh();
	}

	// 本地化数据库
	private ChatDatabaseHlper chatDatabaseHelper;
	
	/**
	 * Reads rows straight from mTrendListItemList and uses the position as the item id.
	 */
	class TrendAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		
		public TrendAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTrendListItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTrendListItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and looks up its views; convertView is not consulted,
			// and the holder is only attached as the tag.
			TRViewHolder viewHolder = new TRViewHolder();
			View view = inflater.inflate(R.layout.list_item_recipe_item_new, null);
			viewHolder.avatar = (CircleImageBorderView) view.findViewById(R.id.avatar);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.ivRelativeLayout = (RelativeLayout) view.findViewById(R.id.iv_rl);
			viewHolder.iv = (ImageView) view.findViewById(R.id.image_item);
			viewHolder.iv_number = (TextView) view.findViewById(R.id.tv_daoCha_number);
			viewHolder.blankView = view.findViewById(R.id.blank_view);
			viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
			viewHolder.delAndUpdLinearLayout = (LinearLayout) view.findViewById(R.id.ll_del_and_update);
			viewHolder.delRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_del);
			viewHolder.updateRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_update);
			viewHolder.line = view.findViewById(R.id.line);
			viewHolder.line_2 = view.findViewById(R.id.line_2);
			viewHolder.iv_daoAndcha = (ImageView) view.findViewById(R.id.iv_daoAndcha);
			// 图片高度为屏幕宽度的一半
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.iv.getLayoutParams();
			// Example: a 1080-pixel-wide screen gives a 540-pixel image height.
			lp.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2;
			viewHolder.iv.setLayoutParams(lp);
			view.setTag(viewHolder);
			
			viewHolder.iv_daoAndcha.setImageResource(R.drawable.garden_dynamic_icon);
		    
		    
			final TrendData.TrendInfo trendListItem = mTrendListItemList.get(position);
			viewHolder.name.setText(trendListItem.getOperName());// 发布者的名字
			ImageLoader.getInstance().displayImage(trendListItem.getOperLogo(), viewHolder.avatar, ImageViewOptions.getkinderPicOptions());
			
			if (trendListItem.getSummary() != null && trendListItem.getSummary().length() > 0) {
				viewHolder.content.setText(trendListItem.getSummary().trim());
			}

			String trendDesc = trendListItem.getTrendDesc();
			String trendContent = "";// 动态
			if (trendDesc != null && trendDesc.length() > 0) {
				trendContent += trendDesc;
			}
			
			// Final text and visibility depend only on trendDesc: a non-empty description replaces
			// the summary set above, and an empty one hides the view.
			if (trendContent.length() > 0) {
				viewHolder.content.setVisibility(View.VISIBLE);
				viewHolder.content.setText(trendContent);
			} else {
				viewHolder.content.setVisibility(View.GONE);
			}

			// The delete and update bar stays visible when the user's cname equals the operator
			// name or the user's job is "kindergarten"; the update button and second line are
			// hidden in every row.
			if (!application.sUser.getLoginInfo().cname.toString().equals(trendListItem.getOperName().toString())
					&& !application.getLoginUser().getLoginInfo().job.equals("kindergarten")) {
				viewHolder.delAndUpdLinearLayout.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.GONE);
			}
			viewHolder.updateRelativeLayout.setVisibility(View.GONE);
			viewHolder.line_2.setVisibility(View.GONE);

			String createTimeString = trendListItem.getCreateTime();
			// Empty text, a parse failure with mDateFormat5 or a null date leaves the time view
			// with its layout text; otherwise it shows a relative time.
			if (createTimeString != null && !TextUtils.isEmpty(createTimeString)) {
				Date convertedDate = null;
				try {
					convertedDate = Util.mDateFormat5.parse(createTimeString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (convertedDate != null) {
					viewHolder.time.setText(Util.getTimeAgoYuer(convertedDate.getTime(), getActivity()));
				}
			}
			
				// The image is shown only when the list has an entry with a non-empty first URL.
				// The count label shows the image count, and the request URL appends the screen
				// width and half of it, so with 1080 pixels the first URL gets
				// "@1080w_540h_100q.jpg".
				if (trendListItem.getImgList() != null && trendListItem.getImgList().size() > 0
						&& !TextUtils.isEmpty(trendListItem.getImgList().get(0).getImgUrl())) {
				viewHolder.iv_number.setText(trendListItem.getImgList().size() + "");
				ImageLoader.getInstance().displayImage(
						trendListItem.getImgList().get(0).getImgUrl() + "@" + dm.widthPixels + "w_" + dm.widthPixels * 1 / 2 + "h_"
								+ "100q.jpg", viewHolder.iv, ImageViewOptions.getSamplePicOptions());
				// Opens the picture viewer for a result, so that a key_is_refresh extra returned
				// under Garden_Refresh reloads the list.
				viewHolder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ViewRecipePictureActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_recipe_id", trendListItem.getTrendId());
						bundle.putInt("key_recipe_picture_size", trendListItem.ImgList.size());
						bundle.putInt("gid", gid);
						intent.putExtras(bundle);
						startActivityForResult(intent, Garden_Refresh);
					}
				});
			} else {// 无图片的时候
				viewHolder.ivRelativeLayout.setVisibility(View.GONE);
				viewHolder.blankView.setVisibility(View.VISIBLE);
			}
			// Set on the same view after the listener above, this one is what a tap runs: it opens
			// the album viewer at the first photo, passing every image URL in both the photo and
			// thumbnail lists.
			viewHolder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> photoUrlListArrayList = new ArrayList<String>();
					ArrayList<String> photoThumUrlListArrayList = new ArrayList<String>();
					for (int i = 0; i < trendListItem.ImgList.size(); i++) {
						photoUrlListArrayList.add(trendListItem.ImgList.get(i).getImgUrl());
						photoThumUrlListArrayList.add(trendListItem.ImgList.get(i).getImgUrl());
					}
					Intent intent = new Intent();
					intent.setClass(getActivity(), ViewPhotoAlbumActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photo_url_list", photoUrlListArrayList);
					bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlListArrayList);
					bundle.putInt("first_photo_index", 0);
					bundle.putInt("hasconmment", 1);// 1 添加评论 0屏蔽评论
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// Deletion needs confirmation; the row's visible delete button opens the dialog below.
			viewHolder.delRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteTrendConfirm(trendListItem);
				}
			});

			return view;
		}

		// 删除Trend
		private void deleteTrendConfirm(final TrendData.TrendInfo item) {
			// On confirm it sends the delete request with mHandler and reloads at once, and
			// mHandler reloads again when the finish message arrives. iskg is a field, so once set
			// to "1" it stays "1" for later deletions.
			DialogStyleThree.Builder builder = new DialogStyleThree.Builder(getActivity());
			builder.setTitle("删除");
			builder.setMessage("确定删除?");
			builder.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (application.getLoginUser().getLoginInfo().job.equals("kindergarten")) {
						iskg = "1";
					}
					ApiService.DeleteTrend(item.getGardenId() + "", item.getOperId() + "", item.getTrendId() + "", iskg, mHandler, -1);
					refresh();
				}
			});

			builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});

			builder.create().show();
		}

		/**
		 * Holds the row's views found in getView.
		 */
		class TRViewHolder {
			CircleImageBorderView avatar;
			TextView name;
			TextView time;
			TextView content;
			RelativeLayout ivRelativeLayout;
			ImageView iv;
			TextView iv_number;
			View blankView;
			View line;
			View line_2;
			LinearLayout delAndUpdLinearLayout;
			RelativeLayout delRelativeLayout;
			RelativeLayout updateRelativeLayout;
			ImageView iv_daoAndcha;
		}
	}

	/**
	 * Both codes call hide(false), and 1002 also shows the same empty or no-network panel that
	 * GetTrendData shows for an empty result.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1001:
				hide(false);
				break;
			case 1002:
				hide(false);
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoTrendLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE) {// 网络状态不正常
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					mNoTrendImageView.setVisibility(View.GONE);
				} else {
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoTrendImageView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sent with delete requests; starts as "0" and becomes "1" when the user's job is
	 * "kindergarten".
	 */
	public String iskg = "0";

	/**
	 * Receives the DeleteTrend outcome on the looper of the thread that built the fragment: code 4
	 * stops the progress dialog and runs sendTrendFinish, while codes 2 and 3 only stop the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 接受消息并且去更新UI线程上的控件内容
			switch (msg.what) {

			case 4:
				CustomProgressDialog.stopProgressDialog();// 停止进度条
				sendTrendFinish(msg);// 数据接收完毕后更新主界面ui
				break;

			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();// 停止进度条
				break;

			default:
				break;
			}

		}
	};
	
}
