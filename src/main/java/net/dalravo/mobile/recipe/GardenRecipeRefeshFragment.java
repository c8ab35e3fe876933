/*
 * Shows the recipes of the logged-in user's garden in a pull-to-refresh list, ten per request,
 * fetched by SafeAsyncTask subclasses that share the fragment's page counter, isLoading flag and
 * mRecipeListItemList. Pulling down, refresh() or a child-garden switch loads page one and
 * replaces the list, while pulling up appends the next page. Each load either shows the list or an
 * empty panel that tells "no recipes" apart from "no network". GardenRecipeAdapter draws each
 * recipe and, for school accounts, edit and delete actions; screens that report a change re-fetch
 * from page one. The host activity must be GardenRecipeActivity, which the tasks call back for the
 * child-garden switcher and the title.
 */
package net.dalravo.mobile.recipe;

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
import net.dalravo.mobile.ui.bean.Role;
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

@EFragment
public class GardenRecipeRefeshFragment extends BaseFragment {
	
	private static final String TAG = "GardenRecipeRefeshFragment ";
	/**
	 * Request code for the recipe picture screen; onActivityResult reloads when that screen
	 * returns RESULT_OK with key_is_refresh set to true.
	 */
	public static final int Garden_Refresh = 10020;
	
	@Bean
	protected MyServiceProvider serviceProvider;
	
	protected boolean isLoaded = false;

	public boolean isShowNoContent = false;
	
	protected PullToRefreshListView refreshView;
	protected ListView listView;

	protected LinearLayout mLoadLinela, mNoRecipeLinela;
	protected ImageView mNoContentRefreshImageview,mNoRecipeImageView;
	protected TextView mNetWorkError;
	private ChatDatabaseHlper chatDatabaseHelper;
		
	private int mUploadNumLimit = 9;
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	/**
	 * True only for a load started by pulling down, so GetRecipeData.onFinally knows to close the
	 * pull header and clear isLoading through onRefreshSuccess.
	 */
	private boolean iSLoadPullDownRefre = false;
	/**
	 * Guards both pull handlers so a second pull cannot start a task while one is running. It is
	 * cleared by onRefreshSuccess or by GetMoreRecipeData.onSuccess, not by loads started through
	 * refresh() alone.
	 */
	boolean isLoading=false;
	public RecipeShowAdapter repiceShowAdapter;
	private GardenRecipeAdapter mGardenRecipeAdapter;
	/**
	 * Backing list that the adapter reads directly. GetRecipeData and GetOtherChildGardenRecipe
	 * replace its contents, GetMoreRecipeData appends to it, and each change is followed by a new
	 * adapter or notifyDataSetChanged.
	 */
	private ArrayList<RecipeData.RecipeInfo> mRecipeListItemList = new ArrayList<RecipeData.RecipeInfo>(); 
	private int screenWidthDip;
	private int mPictureWidthPix;
	/**
	 * Screen metrics filled in onCreate; getView uses widthPixels to size and request the cover
	 * image.
	 */
	private DisplayMetrics dm;
	/**
	 * Page number for the next request. The first-page loads reset it to 1, and load-more moves it
	 * past each page it receives.
	 */
	private int page = 1;
	/**
	 * Garden ID parsed from the login info in onActivityCreated and sent with every recipe-list
	 * request.
	 */
	public int gid;
	/**
	 * Sent with a delete request; deletePicture sets it to "1" for kindergarten logins, and
	 * nothing shown sets it back.
	 */
	public String iskg = "0";
	
	@App
	MyApplication application;

	/**
	 * Ends a pull-down refresh: clears both load flags, closes the header if it is still spinning
	 * and stamps the current time on its label.
	 */
	public void onRefreshSuccess() {
		isLoading=false;
		iSLoadPullDownRefre = false;
		if (refreshView.isRefreshing())
			refreshView.onRefreshComplete();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+ Util.getFormatDate("MM月dd日 HH时mm分") );
	}
	
	/**
	 * The database helper opened here is used by GetRecipeData and closed in onDestroy, so it
	 * lives as long as the fragment.
	 */
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels minus the value Utils.Dp2Px returns for 15.
		mPictureWidthPix = dm.widthPixels - Utils.Dp2Px(getActivity(),15);
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
	};
	
	public void onResume(){
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	
	public void onPause(){
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	
	public void onDestroy(){
		super.onDestroy();
		chatDatabaseHelper.close();
	}
	
	private static final String UmengPage = "食谱： GardenRecipeRefeshFragment";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {				
		return inflater.inflate(R.layout.pull_refresh, container, false);
	}
	
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshView= (PullToRefreshListView) view.findViewById(R.id.pulldown_refreshview);
		// BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh of the listener set in onActivityCreated.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshView.getRefreshableView();
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundResource(R.color.color_contact_garden_name);
		listView.setDividerHeight(5);
		
		mLoadLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_load_linela);
		mNoRecipeLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_nocontent_linela);
		mNoRecipeImageView = (ImageView) view.findViewById(R.id.pull_refresh_empty);
		mNoContentRefreshImageview = (ImageView) view.findViewById(R.id.pull_refresh_imageview);
		// Retry icon on the empty panel: hides the list and empty panel, shows the loading panel,
		// then reloads page one.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		mNetWorkError = (TextView) view.findViewById(R.id.pull_refresh_error);
		
		// Image loading pauses only during a fling, not during an ordinary drag scroll.
		boolean pauseOnScroll = false;
		boolean pauseOnFling = true;
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Pull-down reloads page one, pull-up appends the next page; either is skipped while
		// isLoading is true.
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					isLoading = true;
					iSLoadPullDownRefre = true;
					refresh();
				}

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "
						+ Util.getFormatDate("MM月dd日 HH时mm分"));
				
				UmengAnalytics.onEvent(getActivity(), "RecipeRefresh");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					isLoading = true;
					new GetMoreRecipeData().execute();
				}

				UmengAnalytics.onEvent(getActivity(), "RecipeLoadMore");
			}
		});
		
		// gid must be set before the first refresh(), since every recipe request sends it;
		// Integer.parseInt throws if the garden ID is not a whole number.
		gid = Integer.parseInt(application.getLoginUser().getLoginInfo().getGardenID());
		refresh();
	}
	
	
	/**
	 * 刷新食谱列表
	 */
	public void refresh() {
		new GetRecipeData().execute();
	}
	/**
	 * 切换分园看食谱
	 * @param title
	 */
	public void getOtherChildGardenRecipe(String title){
		new GetOtherChildGardenRecipe(title).execute();
	}
	/**
	 * 将用户所在幼儿园的信息加入分园列表，并保存到application中。
	 */
	public void saveChildGardenInfo(ChildGardenListData childGardenListData){
		ChildGardenListData.ChildGardenInfo myselfChildGardenInfo = new ChildGardenListData.ChildGardenInfo();
		myselfChildGardenInfo.setGid(Integer.parseInt(application.getLoginUser().getLoginInfo().getGardenID()));
		myselfChildGardenInfo.setGname(application.getLoginUser().getLoginInfo().getGardenName());

		childGardenListData.getGardeninfos().add(0, myselfChildGardenInfo);
		application.setChildGardenListData(childGardenListData);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(TAG,"requestCode:" +requestCode);
		// Only RESULT_OK is handled; a cancelled edit or picture screen leaves the list as it is.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {			
			case 10001: {//编辑食谱
				if (data != null) {
					// The edit screen reloads the list unless it sends key_refresh as false, so a
					// missing extra still reloads.
					boolean isRefresh = data.getBooleanExtra("key_refresh", true);
					if (isRefresh) {
						refresh(); // 刷新
					}
				}
				break;
			}	
			case Garden_Refresh: {//查看食谱图片
				if (data != null) {
					// The picture screen reloads only when it sends key_is_refresh as true.
					boolean isRefresh = data.getBooleanExtra("key_is_refresh", false);
					LogHelper.i(TAG,"isRefresh:" + isRefresh );
					if (isRefresh) {
						refresh(); // 刷新
					}
				}
				break;
			}	
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	
	/**
	 * What 1001 only calls hide(false); 1002 also switches to the empty panel, showing the
	 * network-error text and retry icon when there is no network and the no-recipe image
	 * otherwise.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				hide(false);
				break;
			case 1002:
				hide(false);
				
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);	
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.VISIBLE);
				
				if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE){
	        		mNoRecipeImageView.setVisibility(View.GONE);
	        		mNetWorkError.setVisibility(View.VISIBLE);
	        		mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				} else {
	        		mNoRecipeImageView.setVisibility(View.VISIBLE);
	        		mNetWorkError.setVisibility(View.GONE);
	        		mNoContentRefreshImageview.setVisibility(View.GONE);
	        	}
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Loads page one and replaces the list. Before fetching, it also sets count to 0 and warm to
	 * false on the first ChatData row with this user's ID and kind 6.
	 */
	private class GetRecipeData extends SafeAsyncTask<ArrayList<RecipeData.RecipeInfo>> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Set here, before call runs, so the request always asks for page one, whatever
			// load-more advanced it to.
			page=1;
		}

		@Override
		public ArrayList<RecipeData.RecipeInfo> call() throws Exception {
			try {
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
						.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> where = qb.where();
				where.eq("userId", application.getLoginUser().getLoginInfo()
						.getUserid());
				where.and().eq("kind", 6);
				List<ChatData> msList = qb.query();
				if (msList != null && msList.size() > 0) {
					ChatData chatData = msList.get(0);
					chatData.setCount(0);
					chatData.setWarm(false);
					chatDatabaseHelper.getChatDataDao().update(chatData);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// Asks for page number `page`, 10 items per page, for garden gid. A failed request
			// yields null, which onSuccess shows as the empty or network-error state.
			ArrayList<RecipeData.RecipeInfo> recipeListItemList = null;
			try {
				recipeListItemList = serviceProvider.getMyService(application)
						.GetRecipeListNew(page, 10, gid);
			} catch (Exception e) {
				LogHelper.e(TAG,"Exception:"+ e);
			}
			return recipeListItemList;
		}

		@Override
		protected void onSuccess(ArrayList<RecipeData.RecipeInfo> recipeListItemList)
				throws Exception {
			// A null result from a failed request and an empty page both take the else branch, so
			// a failure with a live network shows the no-recipe image.
			if (recipeListItemList != null && recipeListItemList.size() > 0) {
				refreshView.setVisibility(View.VISIBLE);
				if (mRecipeListItemList != null)
					mRecipeListItemList.clear();
				mRecipeListItemList.addAll(recipeListItemList);
				listView.setVisibility(View.VISIBLE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.GONE);
				// A new adapter is set, not notified, so the list is redrawn from the refilled
				// mRecipeListItemList.
				mGardenRecipeAdapter = new GardenRecipeAdapter(getActivity());
				listView.setAdapter(mGardenRecipeAdapter);
			} else {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.VISIBLE);
				
				if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE){
	        		mNoRecipeImageView.setVisibility(View.GONE);
		    		mNetWorkError.setVisibility(View.VISIBLE);
		    		mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				} else {
	        		mNoRecipeImageView.setVisibility(View.VISIBLE);
		    		mNetWorkError.setVisibility(View.GONE);
		    		mNoContentRefreshImageview.setVisibility(View.GONE);
	        	}
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Only a school account whose login is a parent garden gets the child-garden switcher:
			// the cached list is shown if present, otherwise GetChildGardenInfo fetches it first.
			if(Role.SCHOOL.equals(application.getAccountRole())){
				if(application.getLoginUser().getLoginInfo().isParentGarden()){
					try{
						if(application.getChildGardenListData() != null
								&& application.getChildGardenListData().getGardeninfos() != null){
							GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
							gardenRecipeActivity.showChildGardenInfo();
						}
						else {
							new GetChildGardenInfo().execute();
						}
						}catch(Exception e){
							LogHelper.e("GardenRecipeRefeshFragment ", "Exception:"+ e);
						}
				}
			}
			// Runs after every outcome, so a pull-down refresh always closes its header and clears
			// isLoading.
			if(iSLoadPullDownRefre){
				onRefreshSuccess();
			}
		}
	}
	
	/**
	 * Appends the next page to the list. Example: after a reload page is 1, so this raises it to 2
	 * and requests page 2; if items come back page becomes 3, and the next pull-up asks for page
	 * 3.
	 */
	private class GetMoreRecipeData extends SafeAsyncTask<ArrayList<RecipeData.RecipeInfo>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Shows the refreshing indicator for this load, including when the task starts from a
			// pull-up gesture.
			refreshView.setRefreshing();
			// Page 1 was already loaded by the first-page task, so the first load-more must start
			// at page 2.
			if(page==1){
				page++;
			}
		}

		@Override
		public ArrayList<RecipeData.RecipeInfo> call() throws Exception {
			ArrayList<RecipeData.RecipeInfo> recipeListItemList = null;
			try {
				// On failure the toast is shown and null is returned, which onSuccess reports as
				// no more recipes.
				recipeListItemList= serviceProvider.getMyService(application).GetRecipeListNew(page,10, gid);
			} catch (Exception e) {
				e.printStackTrace();
				if(getActivity() != null)
					ToastUtil.showMessage(getActivity(), getResources().getString(R.string.network_err));
			}
			return recipeListItemList;
		}

		@Override
		protected void onSuccess(ArrayList<RecipeData.RecipeInfo> recipeListItem)
				throws Exception {
			isLoading=false;
			if (recipeListItem != null && recipeListItem.size() > 0) {
				mRecipeListItemList.addAll(recipeListItem);
				// The counter moves only when items arrive, so an empty or failed page is
				// requested again on the next pull-up.
				page++;
			} else {
				if(getActivity() != null)
					ToastUtil.showMessage(getActivity(), "没有更多食谱");
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// The indicator is closed and rows redrawn whatever the result, so the footer never
			// keeps spinning.
			if (refreshView.isRefreshing())
				refreshView.onRefreshComplete();

			mGardenRecipeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the "deleted" toast and reloads page one; the message's data is not used.
	 */
	private void sendRepiceFinish(Message msg) {
		msg.getData();
		ToastFactory.showToast(getActivity(), "删除成功！");
		refresh();
	}

	/**
	 * Receives messages passed to ApiService.DeleteRecipe. What 2 and 3 only close the progress
	 * dialog; what 4 also toasts and reloads the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2:
				CustomProgressDialog.stopProgressDialog();
				break;
			case 3:
				CustomProgressDialog.stopProgressDialog();
				break;
			case 4:
				CustomProgressDialog.stopProgressDialog();
				sendRepiceFinish(msg);
				break;
			}

		}
	};

	/**
	 * Turns each entry of mRecipeListItemList into a row; item IDs are just positions.
	 */
	class GardenRecipeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		public GardenRecipeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mRecipeListItemList.size();
		}

		public Object getItem(int position) {
			return mRecipeListItemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated for every position, so visibility changes and listeners set
			// on one row never carry into another.
			GRRViewHolder viewHolder = new GRRViewHolder();
			View view = inflater.inflate(R.layout.list_item_recipe_item_new,
					null);
			viewHolder.avatar = (CircleImageBorderView) view.findViewById(R.id.avatar);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.ivRelativeLayout = (RelativeLayout) view.findViewById(R.id.iv_rl);
			viewHolder.iv = (ImageView) view.findViewById(R.id.image_item);
			viewHolder.iv_number= (TextView) view.findViewById(R.id.tv_daoCha_number);
			viewHolder.blankView=view.findViewById(R.id.blank_view);
			viewHolder.content = (TextView) view
					.findViewById(R.id.tv_content);
			viewHolder.delAndUpdLinearLayout = (LinearLayout) view
					.findViewById(R.id.ll_del_and_update);
			viewHolder.delRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.rl_del);
			viewHolder.updateRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.rl_update);
			viewHolder.line = view.findViewById(R.id.line);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.iv
					.getLayoutParams();
			// The cover image is half the screen width tall, e.g. 1080 px wide gives a 540 px high
			// image.
			lp.height = getActivity().getWindowManager()
					.getDefaultDisplay().getWidth()
					* 1 / 2;
			viewHolder.iv.setLayoutParams(lp);
			view.setTag(viewHolder);

			final RecipeData.RecipeInfo recipeListItem = mRecipeListItemList.get(position);
			viewHolder.name.setText(recipeListItem.getCName());
			ImageLoader.getInstance().displayImage(recipeListItem.getLogo(), viewHolder.avatar, ImageViewOptions.getkinderPicOptions());
			if (recipeListItem.getSummary() != null && recipeListItem.getSummary().length() > 0) {
				viewHolder.content.setText(recipeListItem.getSummary().trim());
			} else {
				viewHolder.content.setVisibility(View.GONE);
			}
			// Edit and delete controls and their divider show only for school accounts.
			if (!Role.SCHOOL.equals(application.getAccountRole())) {
				viewHolder.delAndUpdLinearLayout.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.GONE);
			}
			// A time that fails to parse leaves the time view as inflated, and the stack trace is
			// printed.
			final String cTime = recipeListItem.getCreatetime();
			if (cTime != null && !TextUtils.isEmpty(cTime)) {
				Date date = null;
				try {
					date = Util.mDateFormat6.parse(cTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date != null) {
					viewHolder.time.setText(Util.getTimeAgoYuer(date.getTime(), getActivity()));
				}
			}
			// With pictures, the first one is the cover and the count badge shows how many there
			// are; without, the image area is hidden and a blank spacer is shown instead.
			if (recipeListItem.getImgList() != null
					&& recipeListItem.getImgList().size() > 0) {
				viewHolder.iv_number.setText(recipeListItem.getImgList().size()+ "");
				// Width and height parameters are appended to the first picture URL, e.g. a 1080
				// px screen gives "@1080w_540h_100q.jpg".
				ImageLoader.getInstance().displayImage(
						recipeListItem.getImgList().get(0).getPicurl() 
						+"@" + dm.widthPixels + "w_" + dm.widthPixels * 1 / 2 + "h_" + "100q.jpg",
						viewHolder.iv,ImageViewOptions.getSamplePicOptions());
				// Opens the recipe picture screen with the recipe ID, picture count and gid, for a
				// result under Garden_Refresh.
				viewHolder.iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						intent = new Intent();
						intent.setClass(getActivity(),
								ViewRecipePictureActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_recipe_id", recipeListItem.getRecipeId());
						bundle.putInt("key_recipe_picture_size", recipeListItem.ImgList.size());
						bundle.putInt("gid", gid);
						intent.putExtras(bundle);
						startActivityForResult(intent, Garden_Refresh);
					}
				});
			} else {
				viewHolder.ivRelativeLayout.setVisibility(View.GONE);
				viewHolder.blankView.setVisibility(View.VISIBLE);
			}
			// Opens the edit screen for request code 10001; the whole ImgList goes in as the
			// single element of the "Key_Recipe_urls" list, alongside the summary, recipe ID and
			// creator ID as strings.
			viewHolder.updateRelativeLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent;
							intent = new Intent();
							intent.setClass(getActivity(),
									RecipeEditPageActivity.class);
							Bundle bundle = new Bundle();
							ArrayList list = new ArrayList();
							list.add(recipeListItem.ImgList);
							bundle.putParcelableArrayList("Key_Recipe_urls",
									list);
							bundle.putString("content",
									recipeListItem.Summary);
							bundle.putString("key_recipe_id", recipeListItem.RecipeId+ "");
							bundle.putString("key_person_id", recipeListItem.getCreator()+ "");
							intent.putExtras(bundle);
							startActivityForResult(intent, 10001);
						}
					});
			// This listener is set after the one above, so it is the one the image view keeps: a
			// tap opens the photo album viewer with every picture URL and thumbnail URL, starting
			// at index 0.
			viewHolder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> photoUrlList = new ArrayList<String>();
					ArrayList<String> photoThumUrlList = new ArrayList<String>();
					for (int i = 0; i < recipeListItem.ImgList.size(); i++) {
						photoUrlList.add(recipeListItem.ImgList.get(i).getPicurl());
						photoThumUrlList.add(recipeListItem.ImgList.get(i).getPicThumbUrl());
					}
					Intent intent;
					intent = new Intent();
					intent.setClass(getActivity(),
							ViewPhotoAlbumActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photo_url_list",photoUrlList);
					bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
					bundle.putInt("first_photo_index", 0);
					bundle.putInt("hasconmment", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			viewHolder.delRelativeLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Asks for confirmation before anything is sent.
							deletePicture(recipeListItem.RecipeId);
						}
					});
			return view;
		}

		/**
		 * Shows a confirm dialog; on OK it sends the delete request with the user ID, recipe ID
		 * and iskg as strings, with mHandler for replies, and cancel only dismisses.
		 */
		private void deletePicture(final int RecipeId) {
			DialogStyleThree.Builder builder = new DialogStyleThree.Builder(getActivity());
            builder.setTitle("删除");
            builder.setMessage("确定删除?");
            builder.setPositiveButton(getActivity().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	// Reads the job field directly, so the login info must have a job
                        	// value here.
                        	if(application.getLoginUser().getLoginInfo().job.equals("kindergarten")){
	                    		iskg = "1";
	                    	}
                            ApiService.DeleteRecipe(application.getLoginUser().getLoginInfo().userid + "", RecipeId + "", iskg, mHandler, -1);
                            // The reload starts right away, without waiting for the delete reply;
                            // what 4 on mHandler reloads again.
                            refresh();
                        }
                    });

            builder.setNegativeButton(getActivity().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        }
                    });
            builder.create().show();
		}

		/**
		 * Holds a row's child views; it is stored as the row's tag, though getView always builds a
		 * new holder.
		 */
		class GRRViewHolder {
			CircleImageBorderView avatar;
			TextView name, time, content,iv_number;
			ImageView iv;
			LinearLayout delAndUpdLinearLayout;
			RelativeLayout delRelativeLayout, updateRelativeLayout,ivRelativeLayout;
			View line,blankView;
		}
	}
	
	/**
	 * 获取分园列表信息
	 */
	private class GetChildGardenInfo extends
			SafeAsyncTask<ChildGardenListData> {

		/**
		 * Fetches the child-garden list; onSuccess puts the user's own garden first, stores the
		 * list in the application and asks the host activity to show the switcher.
		 */
		public ChildGardenListData call() throws Exception {
			return serviceProvider
					.getMyService(application)
					.getChildGardenInfos();
		}

		@Override
		protected void onSuccess(ChildGardenListData childGardenListData)
				throws Exception {
			super.onSuccess(childGardenListData);
			// Stored before the switcher is shown, so the activity reads the list that already
			// includes the user's own garden.
			saveChildGardenInfo(childGardenListData);
			GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
			gardenRecipeActivity.showChildGardenInfo();
		}

	}
	/**
	 * 切换分园看食谱
	 *
	 */
	private class GetOtherChildGardenRecipe extends SafeAsyncTask<ArrayList<RecipeData.RecipeInfo>> {
		/**
		 * Title passed to the host activity's reSetTitle when the result arrives.
		 */
		private String title;

		public GetOtherChildGardenRecipe(String title){
			this.title = title;
		}
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			CustomProgressDialog.startProgressDialog(getActivity(), "正在获取数据...");
			// Resets to page one, so a later pull-up continues from page 2 of this result.
			page=1;
		}

		@Override
		public ArrayList<RecipeData.RecipeInfo> call() throws Exception {

			ArrayList<RecipeData.RecipeInfo> recipeListItemList = null;
			try {
				// The request sends the fragment's current gid; title is used only for the
				// activity title.
				recipeListItemList= serviceProvider.getMyService(application).GetRecipeListNew(page,10, gid);
			} catch (Exception e) {
				LogHelper.e(TAG,"Exception:"+ e);
			}
			return recipeListItemList;
		}
		@Override
		protected void onSuccess(ArrayList<RecipeData.RecipeInfo> recipeListItemList) throws Exception {
			// The title is reset before the result is checked, so it changes even when no recipes
			// come back.
			GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
			gardenRecipeActivity.reSetTitle(title);
			if (recipeListItemList != null && recipeListItemList.size() > 0) {
				refreshView.setVisibility(View.VISIBLE);
				if (mRecipeListItemList != null && mRecipeListItemList.size() > 0 )
					mRecipeListItemList.clear();
				mRecipeListItemList.addAll(recipeListItemList);
				listView.setVisibility(View.VISIBLE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.GONE);
				mGardenRecipeAdapter = new GardenRecipeAdapter(getActivity());
				listView.setAdapter(mGardenRecipeAdapter);
			} else {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);	
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE){
					mNoRecipeImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				} else {
					mNoRecipeImageView.setVisibility(View.VISIBLE);
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
				}
			}
			// Also closed in onFinally, so the dialog closes when onSuccess is not reached.
			CustomProgressDialog.stopProgressDialog();
		}
		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}
	}



}
