/*
 * Shows a list of collected entries, each with a relative collection time, a title, a cover image
 * and up to three category labels. Although the adapter is generic, getView casts every element to
 * Data, so the list must hold Data objects. The constructor reads the screen metrics once from the
 * Activity's display, and getView uses the screen width to build the cover URL. initTabel fills
 * the labels, and calculateTime turns a parsed timestamp into display text through Util.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.bean.CollectNewListData.Data;
import net.dalravo.mobile.ui.bean.CollectNewListData.Data.Categorys;
import net.dalravo.mobile.utils.Util;

public class CollectListAdapter<T> extends BaseAdapter {

	private List<T> list;
	private Context context;
    private DisplayMetrics dm;
	public CollectListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		 // The context must be an Activity, or this cast throws; dm is filled once here and reused
		 // for every row.
		 dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so the tag set below is not read
		// back by this method.
		ViewHolder mViewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.collect_list_item, null);
		mViewHolder.time = (TextView) view
				.findViewById(R.id.collection_time_tv);
		mViewHolder.cover = (ImageView) view
				.findViewById(R.id.collect_cover_iv);
		mViewHolder.summary = (TextView) view
				.findViewById(R.id.collect_summary_iv);
		mViewHolder.label_1 = (TextView) view
				.findViewById(R.id.label_first_tv);
		mViewHolder.label_2 = (TextView) view
				.findViewById(R.id.label_second_tv);
		mViewHolder.label_3 = (TextView) view
				.findViewById(R.id.label_third_tv);
		view.setTag(mViewHolder);
		List<Categorys> categorys = ((Data) list.get(position)).getCategorys();
		initTabel(categorys,mViewHolder);

		String time=((Data) list.get(position)).getCollectTime();
		// An empty or unparseable time leaves the time view as it was inflated; a parse error is
		// only printed.
		if (!TextUtils.isEmpty(time)) {
			Date date = null;
			try {
				date = Util.mDateFormat6.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				mViewHolder.time.setText(calculateTime(date.getTime()));
			}
		}
		mViewHolder.summary.setText(((Data) list.get(position)).getTitle());
		// The screen width is used for both dimensions: with widthPixels 1080 the URL becomes the
		// cover plus "@1080w_1080h_100q.jpg".
		ImageLoader.getInstance().displayImage(
				((Data) list.get(position)).getCover()+"@" + dm.widthPixels + "w_" + dm.widthPixels+ "h_"+"100q.jpg",
				mViewHolder.cover,ImageViewOptions.getRoundPersonPicOptions());
		return view;
	}

	public void initTabel(List<Categorys> categorys,ViewHolder mViewHolder) {
		// Null or empty categories leave all three labels as the layout defines them. A count of
		// three or more shows only the first three names, so five categories fill label_1 to
		// label_3 and drop the last two.
		if (categorys != null && categorys.size() > 0) {
			int count = categorys.size();
			if (count == 1) {

				mViewHolder.label_1.setVisibility(View.VISIBLE);
				mViewHolder.label_1.setText(categorys.get(0).getCategoryName());
			} else if (count == 2) {
				mViewHolder.label_1.setVisibility(View.VISIBLE);
				mViewHolder.label_1.setText(categorys.get(0).getCategoryName());
				mViewHolder.label_2.setVisibility(View.VISIBLE);
				mViewHolder.label_2.setText(categorys.get(1).getCategoryName());
			} else {
				mViewHolder.label_1.setVisibility(View.VISIBLE);
				mViewHolder.label_1.setText(categorys.get(0).getCategoryName());
				mViewHolder.label_2.setVisibility(View.VISIBLE);
				mViewHolder.label_2.setText(categorys.get(1).getCategoryName());
				mViewHolder.label_3.setVisibility(View.VISIBLE);
				mViewHolder.label_3.setText(categorys.get(2).getCategoryName());
			}
		}
	}

	/**
	 * interval is the parsed date in epoch milliseconds; Util.getTimeAgoYuer produces the wording.
	 */
	public String calculateTime(long interval) {
		return Util.getTimeAgoYuer(interval, context);
	}

	public static class ViewHolder {
		TextView time;
		ImageView cover;
		TextView summary;
		TextView label_1;
		TextView label_2;
		TextView label_3;
	}
}
