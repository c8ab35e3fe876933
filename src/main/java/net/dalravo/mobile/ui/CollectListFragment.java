/*
 * Shows the logged-in user's collected items in a pull-to-refresh list, loading them ten at a time
 * from the GetCollectNewList endpoint. onCreate reads the user id and type, and onActivityCreated
 * wires pull-down (restart at page 1) and pull-up (next page), then loads the first page. Both
 * request methods append to collectList, which the adapter shares, and finish in onRefreshSuccess,
 * which clears isLoading. Tapping an item opens WebViewActivity for a result; onActivityResult
 * then removes or updates that item, using the static location and isCancelCollect values.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.CollectListAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.CollectNewListData;
import net.dalravo.mobile.ui.bean.CollectNewListData.Data;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class CollectListFragment extends BaseFragment{
	/**
	 * Reset to false just before an item is opened; if it is true when the result comes back,
	 * onActivityResult removes the item instead of updating its counts.
	 */
	public static boolean isCancelCollect = false;
	private MyListView mListView;
	private PullToRefreshScrollView mRefreshView;
	
	/**
	 * Backing list shared with the adapter; each change to it is followed by notifyDataSetChanged
	 * so the rows match.
	 */
	private List<Data> collectList = new ArrayList<CollectNewListData.Data>();
	private CollectListAdapter<Data> adapter;
	
	private int uId;
	private int userType;
	/**
	 * One-based number of the last page requested: pull-down resets it to 1, pull-up increments it
	 * before requesting, and a failed load-more decrements it again.
	 */
	private int page = 1;
	private LinearLayout mProgressBarLinela;
	private ImageView mNoContentRefreshImageView;
	private LinearLayout mOnContentLinela;
	private LinearLayout mNoContentRefershLayout;
	private LinearLayout mNoCollectLayout;
	/**
	 * Index of the tapped row, kept so onActivityResult knows which entry to remove or update.
	 */
	private static int location;
	/**
	 * Makes the pull gestures ignore a new pull while a request started by a pull is still
	 * running; only onRefreshSuccess clears it.
	 */
	private boolean isLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// A logged-in user must already exist here; these two values are sent with every list
		// request.
		uId = application.getLoginUser().getLoginInfo().getUserid();
		userType = application.getLoginUser().getLoginInfo().getUserType();
	}
	
	/**
	 * Page name for analytics, opened in onResume and closed in onPause.
	 */
	private static final String UmengPage = "我的收藏： ParentActiveTeacherFragment";

	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.collect_list_fragment, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	/**
	 * 初始化view
	 * @param view
	 */
	private void initView(View view) {
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.listview_refreshview);
		mListView = (MyListView) view.findViewById(R.id.my_listview);
		
		mProgressBarLinela = (LinearLayout) view.findViewById(R.id.point_load_linela);
		mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view.findViewById(R.id.point_nocontent_linela);
		mNoCollectLayout = (LinearLayout) view.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.point_refresh_layout);
		
		adapter = new CollectListAdapter<CollectNewListData.Data>(getActivity(), collectList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cleared so a true value left from an earlier visit cannot remove the wrong row
				// when this result returns.
				isCancelCollect = false;
				WebViewActivity.isCollect2WebView = true;
				location = position;
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("FROM", 10086);
				StringBuilder stringBuilder = new StringBuilder(collectList.get(position).getLink());
				int linkIndex = collectList.get(position).getLink().indexOf("?");
				if (linkIndex < 0) {
					stringBuilder.append("?");
				} else if (collectList.get(position).getLink().substring(linkIndex + 1) != null) {
					stringBuilder.append("&");
				}
				stringBuilder.append("source=android贝多邦园区端");
				stringBuilder.append("&visitid="+collectList.get(position).getId());
				intent.putExtra("URL", stringBuilder.toString());

				// These extras let the web page show like and collect state; onActivityResult
				// reads isLiked, likeCount and CollectCount back.
				intent.putExtra("newId",collectList.get(position).getId());
				intent.putExtra("isLiked",collectList.get(position).isLiked());
				intent.putExtra("likeCount",collectList.get(position).getLikeCount());
				intent.putExtra("title",collectList.get(position).getTitle());
				intent.putExtra("summary",collectList.get(position).getSummary());
				intent.putExtra("cover",collectList.get(position).getCover());
				intent.putExtra("CollectCount",collectList.get(position).getCollectCount());
				// The request code routes the result to the fromCollectTag case in
				// onActivityResult.
				startActivityForResult(intent, fromCollectTag);
				
			}
		});
	}

	private static final int fromCollectTag = 1001;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// BOTH enables pull-down refresh and pull-up load-more on the same view.
		mRefreshView.setMode(Mode.BOTH);
		mRefreshView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading=true;
					// Emptied before the request so the first page's addAll starts from nothing
					// instead of appending duplicates.
					collectList.clear();
					adapter.notifyDataSetChanged();
					page=1;
	                GetCollectNewList(uId, userType, page, 10);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading=true;
					page++;
					getMoreCollectNewList(uId, userType, page, 10);
				}
			}
		});
		// Initial load; it does not set isLoading, so a pull during this request can start another
		// one.
		collectList.clear();
		page=1;
		GetCollectNewList(uId, userType, page, 10);
		
		mNoContentRefreshImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mNoCollectLayout.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				collectList.clear();
				page=1;
				GetCollectNewList(uId, userType, page, 10);
			}
		});
	}
	
	/**
	 * 第一次获取收藏列表
	 * @param uId
	 * @param usertype
	 * @param Page
	 * @param PageSize
	 */
	private void GetCollectNewList(final int uId,final int usertype,int Page,int PageSize){
		// Form POST with uId, usertype, Page and PageSize; getMoreCollectNewList sends the same
		// request and differs only in how it treats the response.
		String path = Constants.Http.URL_BASE + "GetCollectNewList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId",String.valueOf(uId));
			params.addBodyParameter("usertype",String.valueOf(usertype));
			params.addBodyParameter("Page",String.valueOf(Page));
			params.addBodyParameter("PageSize",String.valueOf(PageSize));

		} catch (Exception e) {
		}

		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Skips all UI work when the fragment is no longer attached to an activity.
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "请求失败");
					mProgressBarLinela.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.VISIBLE);
					mNoContentRefershLayout.setVisibility(View.VISIBLE);
					onRefreshSuccess();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//收藏数据回来
				
				String responseResult = responseInfo.result;
				// An empty body leaves every view as it was; only the refresh state is reset
				// below.
				if (!TextUtils.isEmpty(responseInfo.result)) {
					CollectNewListData object = JSONObject.parseObject(responseResult,CollectNewListData.class);
					List<Data> list = object.getData();
					// A non-empty page shows the list and hides the progress and empty layouts; an
					// empty or missing list shows the no-collection layout instead.
					if (list != null && list.size() > 0) {
						collectList.addAll(list);
						adapter.notifyDataSetChanged();
						mProgressBarLinela.setVisibility(View.GONE);
						mOnContentLinela.setVisibility(View.GONE);
						mNoCollectLayout.setVisibility(View.GONE);
						mRefreshView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mProgressBarLinela.setVisibility(View.GONE);
						mRefreshView.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mNoCollectLayout.setVisibility(View.VISIBLE);
						mNoContentRefershLayout.setVisibility(View.GONE);
					}
				}
				// Runs for every success response, empty or not, so isLoading is always cleared
				// after a reply.
				onRefreshSuccess();
			}
		});
	}
	
	/**
	 * 加载更多收藏列表
	 * @param uId
	 * @param usertype
	 * @param Page
	 * @param PageSize
	 */
	private void getMoreCollectNewList(final int uId,final int usertype,int Page,int PageSize){
		String path = Constants.Http.URL_BASE + "GetCollectNewList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId",String.valueOf(uId));
			params.addBodyParameter("usertype",String.valueOf(usertype));
			params.addBodyParameter("Page",String.valueOf(Page));
			params.addBodyParameter("PageSize",String.valueOf(PageSize));

		} catch (Exception e) {
		}

		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "请求失败");
					// Undo the increment made by the pull-up so the next pull requests the same
					// page again.
					page--;
					onRefreshSuccess();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//收藏数据回来
				
				String responseResult = responseInfo.result;
				if (!TextUtils.isEmpty(responseInfo.result)) {
					CollectNewListData object = JSONObject.parseObject(responseResult,CollectNewListData.class);
					List<Data> list = object.getData();
					if (list != null && list.size() > 0) {
						collectList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "没有更多收藏了！");
						}
					}
				}
				onRefreshSuccess();
			}
		});
	}

	/**
	 * 下拉刷新结束后
	 */
	public void onRefreshSuccess(){
		isLoading=false;
		// onRefreshComplete is only called while the widget shows a refresh, since the initial
		// load and the retry button start requests without one.
		if(mRefreshView.isRefreshing()){
			mRefreshView.onRefreshComplete();
		}
		// Updates the header label with the current time in the given month-day-hour-minute
		// pattern.
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case fromCollectTag:
			// Removes by the stored index, so the list must not have changed between the tap and
			// this result.
			if (isCancelCollect) {
				collectList.remove(location);
			} else {
				// Missing extras fall back to false and 0, which then overwrite the item's like
				// state and counts.
				boolean liked =data.getBooleanExtra("isLiked", false);
				int likeCount =data.getIntExtra("likeCount", 0);
				int CollectCount =data.getIntExtra("CollectCount", 0);
				collectList.get(location).setLiked(liked);
				collectList.get(location).setLikeCount(likeCount);
				collectList.get(location).setCollectCount(CollectCount);
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

}
