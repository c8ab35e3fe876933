/*
 * Builds the rows of a "find" screen, one per category, each holding a nested list of at most
 * three news items. FindAdapter.getView reads the category's show type and item count, then
 * attaches either MyListAdapter (thumbnail rows) or MyAdapter (full-width image rows) to the row's
 * MyListView. Item clicks go through Mylistoncilik, which opens WebViewActivity for a result on
 * the owning FindFragment; "more" clicks open FindMore or ScienceInnovationFragmentActivity. Both
 * nested adapters size their views from the default display's width and build image URLs from the
 * DisplayMetrics filled in the constructor.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.FindFragment;
import net.dalravo.mobile.ui.FindMore;
import net.dalravo.mobile.ui.ScienceInnovationFragmentActivity;
import net.dalravo.mobile.ui.bean.IndexNews;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.ui.friendcircle.WebViewActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 发现adapter
 */
public class FindAdapter extends BaseAdapter {
	/**
	 * Source of the screen width that both nested adapters use to size their image views.
	 */
	private WindowManager mWinManager;
	private Context mContext;
	/**
	 * Indexed by the same position as getCount, so it must hold at least as many entries as
	 * CategoryNameList.
	 */
	public ArrayList<IndexNews.DataBean> list = new ArrayList<IndexNews.DataBean>();
	MyAdapter<NewInfo> myadapter;
	/**
	 * Layout params of a MyListAdapter row container; captured when a row is inflated and reused
	 * in itemMobile to match the row height to the thumbnail.
	 */
	LinearLayout.LayoutParams params;
	private int location;
	MyListAdapter<NewInfo> adapter;
	/**
	 * Reused by the type "B" "more" listener for each launch.
	 */
	Intent intent;
	/**
	 * Category position of the most recently clicked news item; written in Mylistoncilik and
	 * readable from outside through this public field.
	 */
	public int numb;
	View viewb;
	/**
	 * Filled once in the constructor; widthPixels goes into the size part of every image URL.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private static final int fromCollectTag = 1001;
	/**
	 * Only its size is used, as the row count.
	 */
	List<String> CategoryNameList = new ArrayList<String>();
	private Activity mActivity;
	/**
	 * Receives the WebViewActivity result, because item clicks start it through the fragment, not
	 * the activity.
	 */
	FindFragment fragment;
	/**
	 * Passed on to FindMore so the "more" list can be filtered by province.
	 */
	int provinceId;

	/**
	 * @param frament
	 *            FindFragment
	 * @param list
	 *            数据源
	 */
	public FindAdapter(Activity activity, List<IndexNews.DataBean> list,
			WindowManager wm, List<String> CategoryNameList,
			FindFragment frament, int provinceId) {
		// The activity serves as both the inflation context and the launcher of new screens.
		mWinManager = wm;
		mContext = activity;
		mActivity = activity;
		this.CategoryNameList = CategoryNameList;
		// The caller must pass an ArrayList; any other List type throws ClassCastException here.
		this.list = (ArrayList<IndexNews.DataBean>) list;
		// Must run before any row is drawn, because the image URLs read dm.widthPixels.
		wm.getDefaultDisplay().getMetrics(dm);
		fragment = frament;
		this.provinceId = provinceId;
	}

	@Override
	public int getCount() {
		// Row count comes from the name list, while getView reads list; e.g. 5 names with 4
		// entries in list fails at position 4.
		return CategoryNameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the category entry, not a news item.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The recycled convertView is dropped and a new row is inflated on every call, so no
		// visibility set for an earlier row needs resetting here.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.find_item_list, null);
		View colorLine = convertView.findViewById(R.id.color_line);
		viewb = convertView.findViewById(R.id.b_line);
		TextView title = (TextView) convertView.findViewById(R.id.platCateName);
		TextView one_more = (TextView) convertView.findViewById(R.id.one_more);
		MyListView listView = (MyListView) convertView
				.findViewById(R.id.find_list);
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.tab_title);
		// Name and id are captured now for the MyonClick "more" handler.
		String nameString = list.get(position).getCate().getPlatCateName();
		int id = list.get(position).getCate().getPlatCateId();
		// Type "C" hides the title bar, the list and the colour line, so the row collapses to
		// nothing visible. getShowType must not be null here, or equals throws.
		if (list.get(position).getCate().getShowType().equals("C")) {
			layout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			colorLine.setVisibility(View.GONE);
		} else {
			// Type "A" uses thumbnail rows. Of more than three items only three are shown, so
			// "more" opens the full list; e.g. 5 items show 3 with "more" active, and 2 items show
			// 2 with "more" gone.
			if (list.get(position).getCate().getShowType().equals("A")) {// 判断显示的方式
				if (list.get(position).getData().size() > 0) {
					if (list.get(position).getData().size() > 3) {
						listView.setAdapter(new MyListAdapter<NewInfo>(mContext,
								list.get(position).getData()));
						title.setText(list.get(position).getCate()
								.getPlatCateName());
						listView.setVisibility(View.VISIBLE);
						listView.setOnItemClickListener(new Mylistoncilik(
								position));
						one_more.setOnClickListener(new MyonClick(nameString,
								id));
					} else {
						listView.setAdapter(new MyListAdapter<NewInfo>(mContext,
								list.get(position).getData()));
						title.setText(list.get(position).getCate()
								.getPlatCateName());
						listView.setVisibility(View.VISIBLE);
						listView.setOnItemClickListener(new Mylistoncilik(
								position));
						// With three or fewer items every item is already on screen, so the "more"
						// link is removed.
						one_more.setVisibility(View.GONE);
					}
				} else {
					// With no items the title bar and list are hidden, but the colour line stays
					// visible.
					layout.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
			} else {
				// Type "B" uses full-width image rows, and its "more" opens
				// ScienceInnovationFragmentActivity instead of FindMore.
				if (list.get(position).getCate().getShowType().equals("B")) {
					layout.setVisibility(View.VISIBLE);
					viewb.setVisibility(View.VISIBLE);
					if (list.get(position).getData().size() > 0) {
						if (list.get(position).getData().size() > 3) {
							listView.setAdapter(new MyAdapter<NewInfo>(mContext,
									list.get(position).getData()));
							title.setText(list.get(position).getCate()
									.getPlatCateName());
							// The tag carries the category name to the anonymous listener below,
							// which reads it back from the clicked view.
							one_more.setTag(list.get(position).getCate()
									.getPlatCateName());
							listView.setVisibility(View.VISIBLE);
							listView.setOnItemClickListener(new Mylistoncilik(
									position));
							// Passes only the category name, not the id or province that MyonClick
							// sends.
							one_more.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									intent = new Intent(mActivity,
											ScienceInnovationFragmentActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("PlatCateName", v.getTag()
											.toString());
									intent.putExtras(bundle);
									mActivity.startActivity(intent);

								}
							});
						} else {
							listView.setAdapter(new MyAdapter<NewInfo>(mContext,
									list.get(position).getData()));
							title.setText(list.get(position).getCate()
									.getPlatCateName());
							listView.setVisibility(View.VISIBLE);
							listView.setOnItemClickListener(new Mylistoncilik(
									position));
							one_more.setVisibility(View.GONE);
						}
					} else {
						layout.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}
				} else {
					// Any show type other than "A", "B" or "C" gets the same handling as "A".
					if (list.get(position).getData().size() > 0) {
						if (list.get(position).getData().size() > 3) {
							listView.setAdapter(new MyListAdapter<NewInfo>(mContext,
									list.get(position).getData()));
							title.setText(list.get(position).getCate()
									.getPlatCateName());
							listView.setVisibility(View.VISIBLE);
							listView.setOnItemClickListener(new Mylistoncilik(
									position));
							one_more.setOnClickListener(new MyonClick(nameString,
									id));
						} else {
							listView.setAdapter(new MyListAdapter<NewInfo>(mContext,
									list.get(position).getData()));
							title.setText(list.get(position).getCate()
									.getPlatCateName());
							listView.setVisibility(View.VISIBLE);
							listView.setOnItemClickListener(new Mylistoncilik(
									position));
							one_more.setVisibility(View.GONE);
						}
					} else {
						layout.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Nested adapter for type "B" rows: each item is a full-width image with its title over a
	 * half-transparent strip.
	 */
	class MyAdapter<T> extends BaseAdapter {
		private Context context;
		private List<T> list;

		public MyAdapter(Context context, List<T> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Shows min(size, 3) items; e.g. 7 items give 3 rows and 2 items give 2.
			return list.size() < 3 ? list.size() : 3;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view-holder pattern: the child lookups run once per inflated view, and
			// recycled views get their holder back from the tag.
			if (convertView == null) {// 如果为空
				convertView = LayoutInflater.from(context).inflate(
						R.layout.find_new_item_two, null);
				holder = new ViewHolder();
				holder.one__framelayout_iamge = (ImageView) convertView
						.findViewById(R.id.one__framelayout_iamge);
				holder.one_image_title = (TextView) convertView
						.findViewById(R.id.one_image_title);
				holder.one_image_layout = (LinearLayout) convertView
						.findViewById(R.id.one_image_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			itemMobile(position, holder);// 数据实例化

			return convertView;
		}

		/**
		 * Binds one NewInfo into the holder; the list elements are cast to NewInfo, so T must be
		 * NewInfo.
		 */
		private void itemMobile(int position, ViewHolder holder) {

			holder.one_image_title.setText(((NewInfo) list.get(position))
					.getTitle());

			// 重新设置图片的宽和高
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.one__framelayout_iamge
					.getLayoutParams();
			// The image is as wide as the screen and half as tall; e.g. 1080 px wide gives 1080 ×
			// 540.
			params.width = mWinManager.getDefaultDisplay().getWidth();
			params.height = params.width / 2;
			holder.one__framelayout_iamge.setLayoutParams(params);
			// Alpha 100 on the 0–255 scale makes the title strip's background partly see-through.
			holder.one_image_layout.getBackground().setAlpha(100);
			// The cover URL gets an "@" suffix made of the screen width in pixels given as both
			// width and height, then "100q.jpg"; e.g. 1080 gives "@1080w_1080h_100q.jpg".
			ImageLoader.getInstance().displayImage(
					((NewInfo) list.get(position)).getCover() + "@"
							+ dm.widthPixels + "w_" + dm.widthPixels + "h_"
							+ "100q.jpg", holder.one__framelayout_iamge,
					ImageViewOptions.getSamplePicOptions());
		}

		class ViewHolder {
			ImageView one__framelayout_iamge;
			TextView one_image_title;
			LinearLayout one_image_layout;
		}
	}

	/**
	 * 自定义多条码adapter
	 * 
	 */
	class MyListAdapter<T> extends BaseAdapter {
		private Context context;
		private List<T> list;

		public MyListAdapter(Context context, List<T> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Same three-item cap as MyAdapter, matching the "more than 3" check in
			// FindAdapter.getView.
			return list.size() < 3 ? list.size() : 3;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {// 如果为空
				convertView = LayoutInflater.from(context).inflate(
						R.layout.find_new_item_one, null);
				holder = new ViewHolder();
				holder.one_image = (ImageView) convertView
						.findViewById(R.id.one_image);
				holder.one_title = (TextView) convertView
						.findViewById(R.id.one_title);
				holder.one_onelabel = (TextView) convertView
						.findViewById(R.id.one_onelabel);
				holder.one_twolabel = (TextView) convertView
						.findViewById(R.id.one_twolabel);
				holder.one_threelabel = (TextView) convertView
						.findViewById(R.id.one_threelable);
				holder.one_time = (TextView) convertView
						.findViewById(R.id.one_time);
				holder.one_number = (TextView) convertView
						.findViewById(R.id.one_number);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.one_re);

				// Overwrites the shared outer field on each inflation, so it holds the params of
				// the most recently inflated row container.
				params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			itemMobile(position, holder);// 数据实例化

			return convertView;
		}

		private void itemMobile(int position, ViewHolder holder) {

			// Each NewInfo yields a title, up to three category labels, a relative send time, a
			// view count and a square thumbnail.
			String title = ((NewInfo) list.get(position)).getTitle();
			// The first 3 categories are shown; with none the labels are hidden.
			if (((NewInfo) list.get(position)).getCategorys().size() >= 3) {
				holder.one_onelabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(0).getCategoryName());
				holder.one_twolabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(1).getCategoryName());
				holder.one_threelabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(2).getCategoryName());
				holder.one_onelabel.setVisibility(View.VISIBLE);
				holder.one_twolabel.setVisibility(View.VISIBLE);
				holder.one_threelabel.setVisibility(View.VISIBLE);
			} else if (((NewInfo) list.get(position)).getCategorys().size() == 2) {
				holder.one_onelabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(0).getCategoryName());
				holder.one_twolabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(1).getCategoryName());
				holder.one_onelabel.setVisibility(View.VISIBLE);
				holder.one_twolabel.setVisibility(View.VISIBLE);
				holder.one_threelabel.setVisibility(View.INVISIBLE);
			} else if (((NewInfo) list.get(position)).getCategorys().size() == 1) {
				holder.one_onelabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(0).getCategoryName());
				holder.one_onelabel.setVisibility(View.VISIBLE);
				holder.one_twolabel.setVisibility(View.INVISIBLE);
				holder.one_threelabel.setVisibility(View.INVISIBLE);
			} else {
				holder.one_onelabel.setVisibility(View.INVISIBLE);
				holder.one_twolabel.setVisibility(View.INVISIBLE);
				holder.one_threelabel.setVisibility(View.INVISIBLE);
			}
			String more_time = ((NewInfo) list.get(position)).getSendAt();
			holder.one_title.setText(title);
			int more_number = ((NewInfo) list.get(position)).getPV();
			// sendAt is turned into a long time and then into relative-time text by the Util
			// helpers.
			holder.one_time.setText(Util.getTimeAgoYuer(
					Util.getLongTime(more_time), mActivity));
			// Concatenating with "" turns the int view count into text; setText(int) would treat
			// it as a resource id.
			holder.one_number.setText(more_number + "");
			String cover = ((NewInfo) list.get(position)).getCover();
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.one_image
					.getLayoutParams();
			// The thumbnail is a square 4/18 of the screen width; e.g. 1080 × 4 / 18 = 240, so 240
			// × 240, and the row container is set to the same 240 height.
			lp.height = mWinManager.getDefaultDisplay().getWidth() * 4 / 18;
			lp.width = lp.height;
			params.height = lp.height;
			holder.layout.setLayoutParams(params);
			holder.one_image.setLayoutParams(lp);
			// Requests the full screen width and a third of it as height; e.g. 1080 gives
			// "@1080w_360h_100q.jpg".
			ImageLoader.getInstance().displayImage(
					cover + "@" + dm.widthPixels + "w_" + dm.widthPixels / 3
							+ "h_" + "100q.jpg", holder.one_image,
					ImageViewOptions.getSamplePicOptions());
		}

		class ViewHolder {
			public ImageView one_image;
			public TextView one_title;
			TextView one_time;
			TextView one_number;
			public TextView one_onelabel;
			public TextView one_twolabel;
			public TextView one_threelabel;
			RelativeLayout layout;
		}
	}

	/**
	 * Item-click handler for one category row: position is the category and the click's index is
	 * the item within that category's data.
	 */
	class Mylistoncilik implements AdapterView.OnItemClickListener {
		int position;

		public Mylistoncilik(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// Stores the clicked pair on the adapter before launching.
			location = index;
			numb = position;
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("FROM", 10086);

			// Builds the page URL from the item link, a fixed source value and the item id as
			// visitid. index is below 3 because of the nested adapters' cap, so it always names an
			// existing data element.
			intent.putExtra(
					"URL",
					list.get(position).getData().get(index).getLink()
							+ "?source=" + "android示例园区端" + "&visitid="
							+ list.get(position).getData().get(index).getId());
			intent.putExtra("newId", list.get(position).getData().get(index)
					.getId());
			intent.putExtra("isLiked", list.get(position).getData().get(index).isLiked());
			intent.putExtra("likeCount", list.get(position).getData().get(index).getLikeCount());
			intent.putExtra("title", list.get(position).getData().get(index)
					.getTitle());
			intent.putExtra("summary",
					list.get(position).getData().get(index).getSummary());
			intent.putExtra("cover", list.get(position).getData().get(index)
					.getCover());
			intent.putExtra("CollectCount",
					list.get(position).getData().get(index).getCollectCount());
			intent.putExtra("visitid", list.get(position).getData().get(index)
					.getId());
			// location and numb go back with the result so the item that was opened can be found
			// again by category and index.
			intent.putExtra("location", index);
			intent.putExtra("numb", position);

			// Request code 1 routes the result to FindFragment.onActivityResult instead of the
			// activity's.
			fragment.startActivityForResult(intent, 1);

		}
	}

	/**
	 * "More" handler for types "A" and other types: opens FindMore for one category.
	 */
	class MyonClick implements View.OnClickListener {
		String nameString;
		int id;

		public MyonClick(String nameString, int id) {
			this.nameString = nameString;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, FindMore.class);
			intent.putExtra("type", nameString);
			intent.putExtra("id", id);
			// provinceId comes from the adapter constructor, so each row sends the same province.
			intent.putExtra("provinceId", provinceId);
			mActivity.startActivity(intent);
		}
	}

}
