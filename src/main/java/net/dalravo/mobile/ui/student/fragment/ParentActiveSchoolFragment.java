/*
 * Shows a garden's student registration figures: today's new, registered and unregistered counts
 * plus one row per class with a progress bar. In onCreate it reads a cached GardenRegResponseBean
 * from the application. If one is cached, onActivityCreated draws it at once; otherwise it posts
 * the garden ID to GetGardenRegInfo. Pull-to-refresh and the retry image send the same request.
 * Its callback stores the parsed bean on the application, saves the total in shared preferences
 * and chooses which of the content, loading, no-class and retry layouts is visible. Tapping a
 * class row opens ParentActiveTeacherActivity for that class.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.GardenRegResponseBean;
import net.dalravo.mobile.ui.teacher.ParentActiveTeacherActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

public class ParentActiveSchoolFragment extends BaseFragment {
    private LinearLayout pgLayout;
	private PullToRefreshScrollView mRefreshView;
	private TextView newRegCount;
	private TextView totalRegCount;
	private TextView noRegCount;
	private MyListView listView;
	/**
	 * Read once in onCreate; onSuccess parses into a local variable of the same name and stores
	 * that on the application, so this field keeps the value from onCreate.
	 */
	private GardenRegResponseBean bean;
	/**
	 * Copies of the counts last shown; they only feed the three text views and, for totalReg, the
	 * shared preference.
	 */
	int newReg;
	int totalReg;
	int noReg;
	/**
	 * Set only by the pull-to-refresh listener and cleared in onRefreshSuccess. A successful
	 * response always reaches that method; a failure reaches it only while the fragment is
	 * attached. The first load and the retry button do not set it.
	 */
	private boolean isLoading=false;
	private ImageView mNoContentRefreshImageView;// 重新获取数据的按钮
	private LinearLayout mOnContentLinela; //无数据显示界面
	private LinearLayout mClassIdIsNullLayout;// 用来显示该园中不存在班级的样式
	private LinearLayout mNoContentRefershLayout;  //请求失败时显示的刷新布局
	private LinearLayout mContactLoadLayout;//用来显示 正在加载
	/**
	 * onResume and onPause pass the same page name, so each start is paired with its end.
	 */
	private static final String UmengPage = "家长活跃（园长）：ParentActiveSchoolFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns the inherited application field, which holds the cached bean beyond the life of
		// this fragment.
		application = (MyApplication) getActivity().getApplication();
		bean = application.getGardenRegResponseBean();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parent_active_school_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	/**
	 * Every view that the callbacks later show or hide is looked up here. onViewCreated runs
	 * before onActivityCreated, so these fields are set before the listeners and the first load
	 * use them.
	 */
	private void initView(View view) {
		mContactLoadLayout=(LinearLayout) view.findViewById(R.id.contact_load_layout);
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.point_listview_refreshview);
		listView = (MyListView) view.findViewById(R.id.list_school);
		newRegCount = (TextView) view.findViewById(R.id.today_new_tv);
		totalRegCount = (TextView) view.findViewById(R.id.registered_student_tv);
		noRegCount = (TextView) view.findViewById(R.id.unregistered_student_tv);
		mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view.findViewById(R.id.point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout) view.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.point_refresh_layout);
		pgLayout=(LinearLayout) view.findViewById(R.id.pg_layout);
		((TextView) view.findViewById(R.id.title)).setText("本园注册情况");
		// Keeps the embedded list from taking focus from the surrounding scroll view.
		listView.setFocusable(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only pulling down from the top starts a refresh.
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull made while a refresh request is still running is ignored.
				if (isLoading == false) {
					isLoading = true;
					try {
						// The numeric garden ID becomes a string by concatenation with an empty
						// string.
						getGardenRegInfo(application.getLoginUser().getLoginInfo().getGardenID()+"");
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
        // With no cache this branch changes no visibility, so the layout's initial state stays on
        // screen until the callback switches it.
        if(bean == null){
        	try {
				getGardenRegInfo(application.getLoginUser().getLoginInfo().getGardenID()+"");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else{
        	newReg = bean.getNewRegCount();
    		totalReg = bean.getTotalRegCount();
    		noReg = bean.getNoRegCount();
    		newRegCount.setText(newReg+"");
    		totalRegCount.setText(totalReg+"");
    		noRegCount.setText(noReg+"");
    		listView.setAdapter(new MyListAdapter(getActivity(), bean.getRegList()));
    		mContactLoadLayout.setVisibility(View.GONE);
			mOnContentLinela.setVisibility(View.GONE);
			mClassIdIsNullLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			pgLayout.setVisibility(View.VISIBLE);
        }
        
        // Retry shows only the loading layout before sending the request again; the callback then
        // picks the final layout.
        mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				pgLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mContactLoadLayout.setVisibility(View.VISIBLE);
				try {
					getGardenRegInfo(application.getLoginUser().getLoginInfo().getGardenID()+"");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called after failure as well as success. It ends the pull animation only if one is running,
	 * then stamps the last-updated label with the current time in the given pattern.
	 */
	public void onRefreshSuccess(){
		isLoading = false;
		if (mRefreshView.isRefreshing())
			mRefreshView.onRefreshComplete();
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+ Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	
	/**
	 * The request is asynchronous, and results arrive only through the callback below. Callers
	 * catch IOException and JSONException because this signature declares them.
	 */
	public void getGardenRegInfo(String gid) throws IOException, JSONException{
		  String url = Constants.Http.URL_BASE +"GetGardenRegInfo";
		  HttpUtils httpUtils = new HttpUtils();
		  RequestParams param = new RequestParams();
		  try {
			   param.addBodyParameter("gid", gid);
		  } catch (Exception e) {
		  }
		  httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
			   @Override
			   public void onFailure(HttpException error, String msg) {
				   // While detached, nothing in this branch runs, onRefreshSuccess included.
				   if(getActivity() != null){
					   ToastFactory.showToast(getActivity(), "请求失败");
					   mContactLoadLayout.setVisibility(View.GONE);
					   mRefreshView.setVisibility(View.GONE);
					   listView.setVisibility(View.GONE);
					   pgLayout.setVisibility(View.GONE);
					   mOnContentLinela.setVisibility(View.VISIBLE);
					   mNoContentRefershLayout.setVisibility(View.VISIBLE);
					   onRefreshSuccess();
				   }
			   }
			   @Override
			   public void onSuccess(ResponseInfo<String> responseInfo) {
				   // A non-empty body is parsed with fastjson into the bean. An empty body shows
				   // the no-class layout rather than the retry layout.
				   if(!TextUtils.isEmpty(responseInfo.result)){
						 GardenRegResponseBean bean = JSONObject.parseObject(responseInfo.result, GardenRegResponseBean.class);
						 // Caching the bean lets a recreated fragment render without a new
						 // request.
						 application.setGardenRegResponseBean(bean);
						 
						 newReg = bean.getNewRegCount();
						 totalReg = bean.getTotalRegCount();
						 noReg = bean.getNoRegCount();
						 
						 // Stores the total registered count under "GardenRegInfo" in preferences
						 // named after the package; commit writes synchronously.
						 if(getActivity() != null && getActivity().getPackageName()!=null)
							 getActivity().getSharedPreferences(getActivity().getPackageName(),
					                    Context.MODE_PRIVATE).edit().putInt("GardenRegInfo", totalReg).commit();
						 
						 newRegCount.setText(newReg+"");
						 totalRegCount.setText(totalReg+"");
						 noRegCount.setText(noReg+"");
						 
						 // A new adapter is built for every response instead of updating the old
						 // one.
						 listView.setAdapter(new MyListAdapter(getActivity(), bean.getRegList()));
						 
						 mContactLoadLayout.setVisibility(View.GONE);
						 mOnContentLinela.setVisibility(View.GONE);
						 mClassIdIsNullLayout.setVisibility(View.GONE);
						 mRefreshView.setVisibility(View.VISIBLE);
						 listView.setVisibility(View.VISIBLE);
						 pgLayout.setVisibility(View.VISIBLE);
				   }else{
					    mContactLoadLayout.setVisibility(View.GONE);
						mRefreshView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						pgLayout.setVisibility(View.GONE);
						mClassIdIsNullLayout.setVisibility(View.VISIBLE);
						mNoContentRefershLayout.setVisibility(View.GONE);
				   }
				   // Runs for both the parsed and the empty branch, clearing isLoading and ending
				   // the pull animation.
				   onRefreshSuccess();
			   }
		  });
	}
	
	
	/**
	 * Binds one row per class. getCount calls size() on the list, so the list passed in must not
	 * be null.
	 */
	class MyListAdapter extends BaseAdapter {
		private Context context;
		private List<GardenRegResponseBean.ClassRegInfo> list;
		public MyListAdapter(Context context, List<GardenRegResponseBean.ClassRegInfo> list) {
			this.context = context;
			this.list = list;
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
			// The row position doubles as its ID.
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the holder cached in the tag saves repeated
			// findViewById calls on recycled views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.clazz_registered_item, null);
				holder = new ViewHolder();
				holder.clazzName = (TextView) convertView.findViewById(R.id.clazz_name_tv);
				holder.studentDetails = (TextView) convertView.findViewById(R.id.student_details_tv);
				holder.pBar = (ProgressBar) convertView.findViewById(R.id.school_pb);
				holder.regCount = (TextView) convertView.findViewById(R.id.number_tv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.clazzName.setText(list.get(position).getClassname());
			// For example, 12 registered out of 30 shows "12/30", and the bar below is set to max
			// 30 with progress 12.
			holder.regCount.setText(list.get(position).getRegCount()+"/"+list.get(position).getTotalCount());
			// the max has to be set first, otherwise the progress is clamped to the previous max
			holder.pBar.setMax(list.get(position).getTotalCount());
			holder.pBar.setProgress(list.get(position).getRegCount());
			
			  // The listener is replaced on every bind, so a recycled row opens the class at its
			  // current position, not the one it was first built for.
			  convertView.setOnClickListener(new View.OnClickListener() {
	                @Override
		                public void onClick(View v) {
	                	    Intent intent = new Intent(getActivity(),ParentActiveTeacherActivity.class);
							Bundle bundle = new Bundle();
							// The target activity receives a "school" flag set to true and the
							// class ID as a string.
							bundle.putBoolean("school", true);
							bundle.putString("classid", list.get(position).getClassid()+"");
							intent.putExtras(bundle);
							startActivity(intent);
	                }
			  });
			return convertView;
		}

		class ViewHolder {
			TextView clazzName;
			TextView studentDetails;
			ProgressBar pBar;
			TextView regCount;
		}
	}
}
