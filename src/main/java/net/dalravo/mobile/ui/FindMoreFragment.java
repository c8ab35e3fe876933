/*
 * Lists one column's articles, ten per page, in a pull-to-refresh list and opens each in a web
 * page. onViewCreated wires the list and loads page 1. Pull-down reloads page 1, pull-up asks for
 * mPage + 1, and load replaces or extends mNews before notifying NewsAdapter. Tapping a row opens
 * the article for a result and stores its index in mLocation, and onActivityResult copies the
 * returned like and collect counts back into that item.
 */
package net.dalravo.mobile.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.find.NewInfoList;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;
import net.dalravo.mobile.utils.Util;

/**
 * 一个栏目的全部文章 (分页, 下拉刷新, 上拉加载)。
 * 参数: "id" 栏目 id (String) 或 "PlatCateName" 栏目名, "provinceId";
 * "findTalk" 为 true 时 (说说) 用 WebViewForFindTalkActivity 打开文章。
 */
public class FindMoreFragment extends Fragment {

	private static final String URL = "http://api.school-app.example/photo.asmx/";
	private static final int PAGE_SIZE = 10;
	private static final int REQUEST_ARTICLE = 1;

	private MyApplication application;
	private PullToRefreshListView mListview;
	private TextView mEmptyText;
	private final List<NewInfo> mNews = new ArrayList<NewInfo>();
	private NewsAdapter mAdapter;
	/**
	 * The last page that loaded with data. A failed or empty pull-up leaves it unchanged, so the
	 * next pull retries the same page.
	 */
	private int mPage = 1;
	/**
	 * Index in mNews of the article opened last, read back in onActivityResult.
	 */
	private int mLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.find_more_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		mListview = (PullToRefreshListView) view.findViewById(R.id.find_more_listview);
		mEmptyText = (TextView) view.findViewById(R.id.find_more_empty);
		mAdapter = new NewsAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setMode(Mode.BOTH);
		mListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(mPage + 1);
			}
		});
		mListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The refreshable ListView can have header rows, so the raw position is shifted:
				// with one header, tapping the first article gives position 1 and index 0. Rows
				// outside mNews are rejected in openArticle.
				openArticle(position - mListview.getRefreshableView().getHeaderViewsCount());
			}
		});
		load(1);
	}

	private String getListUrl(int page) {
		Bundle args = getArguments();
		// Requires a logged-in user, since getLoginUser() is used without a null check.
		User.LoginInfo info = application.getLoginUser().getLoginInfo();
		StringBuilder url = new StringBuilder(URL);
		// A column name, when given, wins over the id; the name is URI-encoded and the id is
		// appended as is.
		if (args.getString("PlatCateName") != null) {
			url.append("GetNewListByCateName?PlatCateName=").append(Uri.encode(args.getString("PlatCateName")));
		} else {
			url.append("GetNewListByCate?PlatCateId=").append(args.getString("id"));
		}
		url.append("&uId=").append(info.getUserid());
		url.append("&usertype=").append(info.getUserType());
		// getInt returns 0 when provinceId is missing.
		url.append("&provinceid=").append(args.getInt("provinceId"));
		// E.g. page 3 ends the URL with "&cityid=0&Page=3&PageSize=10".
		url.append("&cityid=0&Page=").append(page).append("&PageSize=").append(PAGE_SIZE);
		return url.toString();
	}

	private void load(final int page) {
		// 15000 ms timeout for this request.
		new HttpUtils(15000).send(HttpMethod.GET, getListUrl(page), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				// Resets the pull indicator first, even if the fragment has been detached since.
				mListview.onRefreshComplete();
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "网络异常");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				mListview.onRefreshComplete();
				// getActivity() is null once the fragment is detached, so a late reply is dropped
				// here.
				if (getActivity() == null || TextUtils.isEmpty(response.result)) {
					return;
				}
				List<NewInfo> data = new Gson().fromJson(response.result, NewInfoList.class).getData();
				// Page 1 replaces the list even when it comes back empty, which then shows the
				// empty text.
				if (page == 1) {
					mNews.clear();
				} else if (data == null || data.isEmpty()) {
					ToastFactory.showToast(getActivity(), "没有更多了");
					return;
				}
				if (data != null) {
					mNews.addAll(data);
				}
				mPage = page;
				mAdapter.notifyDataSetChanged();
				mEmptyText.setVisibility(mNews.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 打开文章, 带上赞/收藏数, 返回时更新 */
	private void openArticle(int position) {
		if (position < 0 || position >= mNews.size()) {
			return;
		}
		NewInfo news = mNews.get(position);
		mLocation = position;
		boolean talk = getArguments().getBoolean("findTalk");
		Intent intent = new Intent(getActivity(), talk ? WebViewForFindTalkActivity.class : WebViewActivity.class);
		String link = news.getLink() == null ? "" : news.getLink();
		// The query is joined with "&" when the link already has "?", else with "?". So "x"
		// becomes "x?source=…&visitid=5" and "x?p=1" becomes "x?p=1&source=…", and a null link
		// starts from "".
		intent.putExtra("URL", link + (link.contains("?") ? "&" : "?") + "source=android示例园区端&visitid=" + news.getId());
		intent.putExtra("FROM", 10088);
		intent.putExtra("IsComment", news.getIsComment());
		intent.putExtra("newId", news.getId());
		// Extra keys are case-sensitive, so newId and newid are two separate extras.
		intent.putExtra("newid", news.getId());
		intent.putExtra("visitid", news.getId());
		intent.putExtra("isLiked", news.isLiked());
		intent.putExtra("likeCount", news.getLikeCount());
		intent.putExtra("CollectCount", news.getCollectCount());
		intent.putExtra("title", news.getTitle());
		intent.putExtra("summary", news.getSummary());
		intent.putExtra("cover", news.getCover());
		intent.putExtra("location", position);
		intent.putExtra("position", position);
		// Uses the "id" argument when present, else the article's PlatCateId as text.
		intent.putExtra("id", getArguments().getString("id", String.valueOf(news.getPlatCateId())));
		intent.putExtra("provinceId", getArguments().getInt("provinceId"));
		startActivityForResult(intent, REQUEST_ARTICLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the page closes without returning extras, and the bounds check covers
		// a list that shrank meanwhile. Each missing extra falls back to the current value,
		// leaving that count unchanged.
		if (requestCode == REQUEST_ARTICLE && data != null && mLocation < mNews.size()) {
			NewInfo news = mNews.get(mLocation);
			news.setLiked(data.getBooleanExtra("isLiked", news.isLiked()));
			news.setLikeCount(data.getIntExtra("likeCount", news.getLikeCount()));
			news.setCollectCount(data.getIntExtra("CollectCount", news.getCollectCount()));
			mAdapter.notifyDataSetChanged();
		}
	}

	private class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNews.size();
		}

		@Override
		public Object getItem(int position) {
			return mNews.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; every child below is filled again, so nothing from the
			// article it showed before remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.find_more_item, parent, false);
			}
			// The count line reads e.g. "赞 3  收藏 1  阅读 20".
			NewInfo news = mNews.get(position);
			((TextView) convertView.findViewById(R.id.find_more_title)).setText(news.getTitle());
			((TextView) convertView.findViewById(R.id.find_more_time)).setText(
					Util.getTimeAgoYuer(Util.getLongTime(news.getSendAt()), getActivity()));
			((TextView) convertView.findViewById(R.id.find_more_count)).setText(
					"赞 " + news.getLikeCount() + "  收藏 " + news.getCollectCount() + "  阅读 " + news.getPV());
			ImageLoader.getInstance().displayImage(news.getCover(),
					(ImageView) convertView.findViewById(R.id.find_more_cover), ImageViewOptions.getSamplePicOptions());
			return convertView;
		}
	}
}
