/*
 * Shows parent registration for one class: today's new, registered and unregistered counts, plus
 * an expandable list of students split into an unregistered group and a sorted registered group.
 * Data comes either from a ClassRegResponseBean passed in the arguments or from a POST to
 * GetClassRegInfo. That request is also sent on pull-to-refresh and from the retry image. Both
 * paths fill the shared fields newReg, totalReg, noReg, group and map, which the inner adapter
 * reads, and then switch which of the progress, failure, class-missing and content layouts is
 * visible. onCreate must read the arguments and initView must build group before onActivityCreated
 * uses them.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.db.comparator.RegisterListComprator;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ClassRegResponseBean;
import net.dalravo.mobile.ui.bean.ClassRegResponseBean.RegInfo;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyExpandableListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

public class ParentActiveTeacherFragment extends BaseFragment {
	/**
	 * Page name passed to both onPageStart and onPageEnd, so the two analytics calls pair up.
	 */
	private final static String UmengPage = "家长活跃（老师）： ParentActiveTeacherFragment";
	private LinearLayout mContactLoadLayout;
	private PullToRefreshScrollView mRefreshView;
	private MyExpandableListView mExpandableListView;
	private LinearLayout pgLayout;
	private TextView newRegCount, totalRegCount, noRegCount;
	/**
	 * Counts from the latest data; the adapter's group headers show noReg and totalReg, not the
	 * sizes of the lists in map.
	 */
	int newReg, totalReg, noReg;
	/**
	 * Fixed keys for the two groups, in display order: index 0 is unregistered and index 1 is
	 * registered.
	 */
	private List<String> group = null;

	/**
	 * Maps each group key to its students; it is replaced on each load and built before the
	 * adapter is set, which relies on it being non-null.
	 */
	private Map<String, List<RegInfo>> map = null;
	private ImageView mNoContentRefreshImageView;
	private LinearLayout mOnContentLinela, mClassIdIsNullLayout, mNoContentRefershLayout;
	private String classid;
	private LinearLayout include_parent_regist;
	/**
	 * True when opened with school set in the arguments; the class id then comes from the
	 * arguments and the registration panel is hidden.
	 */
	private boolean isSchool = false;
	private Bundle bundle;
	private ClassRegResponseBean bean;
	/**
	 * Only the pull-to-refresh handler checks and sets this flag; onRefreshSuccess clears it.
	 */
	private boolean isLoading = false;
	
	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.message_avatar)
		.showImageForEmptyUri(R.drawable.message_avatar)
		.showImageOnFail(R.drawable.message_avatar)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(200))
		.build();
		
		// Arguments are required: getBoolean and getSerializable are called on the bundle with no
		// null check, and initView reads the bundle again later.
		bundle = getArguments();
		isSchool = bundle.getBoolean("school", false);
		bean = (ClassRegResponseBean) bundle.getSerializable("classRegResponseBean");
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
		return inflater.inflate(R.layout.parent_active_teacher_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	private void initView(View view) {
		mContactLoadLayout = (LinearLayout) view.findViewById(R.id.contact_load_layout);
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.point_listview_refreshview);
		mExpandableListView = (MyExpandableListView) view.findViewById(R.id.contact_expandlistview);
		mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view.findViewById(R.id.point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout) view.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.point_refresh_layout);
		newRegCount = (TextView) view.findViewById(R.id.today_new_tv);
		totalRegCount = (TextView) view.findViewById(R.id.registered_student_tv);
		noRegCount = (TextView) view.findViewById(R.id.unregistered_student_tv);
		include_parent_regist = (LinearLayout) view.findViewById(R.id.include_parent_regist);
		pgLayout = (LinearLayout) view.findViewById(R.id.pg_layout);
		if (isSchool) {
			include_parent_regist.setVisibility(View.GONE);
			// School mode takes the class id from the arguments; otherwise it is the logged-in
			// user's class.
			classid = bundle.getString("classid");
		} else {
			include_parent_regist.setVisibility(View.VISIBLE);
			classid = application.getLoginUser().getLoginInfo().getClassID();
		}
		
		initData();
		// Keeps the list inside the pull-to-refresh scroll view from taking focus.
		mExpandableListView.setFocusable(false);
	}

	private void initData() {
		group = new ArrayList<String>();
		group.add("unRegistered");
		group.add("registered");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRefreshView.setMode(Mode.PULL_FROM_START);
		mRefreshView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull while a pulled request is still in flight sends nothing, so repeated
				// pulls give one request.
				if(!isLoading) {
					isLoading = true;
					try {
						getClassRegInfo(classid);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// A bean passed in the arguments is shown directly with no request; without one, the class
		// is fetched at once.
		if (bean != null) {
			// 数据
			newReg = bean.getNewRegCount();
			totalReg = bean.getTotalRegCount();
			noReg = bean.getNoRegCount();
			newRegCount.setText(newReg+"");
			totalRegCount.setText(totalReg+"");
			noRegCount.setText(noReg+"");
			
			List<RegInfo> list = bean.getRegList();
			List<RegInfo> unRegisteredList = new ArrayList<ClassRegResponseBean.RegInfo>();
			List<RegInfo> registeredList = new ArrayList<ClassRegResponseBean.RegInfo>();
			if(list != null) {
				for(int i = 0; i < list.size(); i++) {
					// A student with no registered parents goes to the unregistered group and any
					// other student to the registered group. For example, with parent counts 0, 2
					// and 1, the first student is unregistered and the other two are registered,
					// then sorted.
					if(list.get(i).getParentCount() == 0) {
						unRegisteredList.add(list.get(i));
					}else{
						registeredList.add(list.get(i));
					}
				}
			}
			// 对已注册的学生信息作排序。
			Collections.sort(registeredList, new RegisterListComprator());
			map = new HashMap<String, List<RegInfo>>();
			map.put(group.get(0), unRegisteredList);
			map.put(group.get(1), registeredList);
			// A new adapter is set only after map is rebuilt, so it reads the fresh lists.
			mExpandableListView.setAdapter(new MyExpandableAdapter(getActivity()));
			// Opens both groups, so every student shows without a tap.
			for (int i = 0; i < group.size(); i++) {
				mExpandableListView.expandGroup(i);
			}
			// 关闭进度
			mContactLoadLayout.setVisibility(View.GONE);
			// 关闭刷新未获取到数据提示
			mOnContentLinela.setVisibility(View.GONE);
			// 关闭班级不存在提示
			mClassIdIsNullLayout.setVisibility(View.GONE);
			// 打开 scrollview, 学生 expandablelistview
			mRefreshView.setVisibility(View.VISIBLE);
			mExpandableListView.setVisibility(View.VISIBLE);
			// 注册实时  末注册
			pgLayout.setVisibility(View.VISIBLE);
		} else {
			try {
				getClassRegInfo(classid);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The retry image hides every other layout, shows the progress layout and sends the
		// request again; it does not check or set isLoading.
		mNoContentRefreshImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnContentLinela.setVisibility(View.GONE);
				//关闭主界面
				mRefreshView.setVisibility(View.GONE);
				pgLayout.setVisibility(View.GONE);
				mExpandableListView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				// 开启进度条
				mContactLoadLayout.setVisibility(View.VISIBLE);
				try {
					getClassRegInfo(classid);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Called from the request callbacks to clear isLoading, end a running pull animation and stamp
	 * the last-updated label with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		// The initial load and the retry image fetch without a pull, so the refresh is completed
		// only when one is running.
		if(mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	public void getClassRegInfo(String classid) throws IOException, JSONException {
		// Each call builds its own HttpUtils and sends classid as a form body field, and the
		// results arrive in the callback below.
		final String path = Constants.Http.URL_BASE + "GetClassRegInfo";

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("classid", classid);
		} catch (Exception e) {
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Once the fragment is detached there is no activity, so nothing on screen is
				// updated.
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "请求失败");
					// 关闭进度
					mContactLoadLayout.setVisibility(View.GONE);
					// 关闭主界面
					mRefreshView.setVisibility(View.GONE);
					mExpandableListView.setVisibility(View.GONE);
					// 注册实时  末注册
					pgLayout.setVisibility(View.GONE);
					// 展示失败界面
					mOnContentLinela.setVisibility(View.VISIBLE);
					// The failure layout keeps the retry image visible so the user can try again.
					mNoContentRefershLayout.setVisibility(View.VISIBLE);
					onRefreshSuccess();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					ClassRegResponseBean regResponse;
					try {
						regResponse = new Gson().fromJson(responseInfo.result,
								ClassRegResponseBean.class);
					} catch (JsonSyntaxException e) {
						// 不是 JSON (如错误页): 与请求失败一样
						onFailure(null, e.getMessage());
						// Returning here skips the rest of onSuccess, including its own
						// onRefreshSuccess call, because onFailure has already handled the screen
						// and the refresh state.
						return;
					}
					// 设置数据
					newReg = regResponse.getNewRegCount();
					totalReg = regResponse.getTotalRegCount();
					noReg = regResponse.getNoRegCount();
					// The total registered count is also saved in the app's private preferences
					// under the key ClassRegInfo, but only while an activity is attached.
					if (getActivity() != null && getActivity().getPackageName() != null) {
						getActivity().getSharedPreferences(getActivity().getPackageName(),
								Context.MODE_PRIVATE).edit().putInt("ClassRegInfo", totalReg).commit();
					}
					newRegCount.setText(newReg + "");
					totalRegCount.setText(totalReg + "");
					noRegCount.setText(noReg + "");

					// The same split and sort as for a bean passed in the arguments.
					List<RegInfo> list = regResponse.getRegList();
					List<RegInfo> unRegisteredList = new ArrayList<ClassRegResponseBean.RegInfo>();
					List<RegInfo> registeredList = new ArrayList<ClassRegResponseBean.RegInfo>();
					if(list != null) {
						for(int i = 0; i < list.size(); i++) {
							if(list.get(i).getParentCount() == 0) {
								unRegisteredList.add(list.get(i));
							}else{
								registeredList.add(list.get(i));
							}
						}
					}
					// 对已注册的学生信息作排序。
					Collections.sort(registeredList, new RegisterListComprator());
					map = new HashMap<String, List<RegInfo>>();
					map.put(group.get(0), unRegisteredList);
					map.put(group.get(1), registeredList);
					mExpandableListView.setAdapter(new MyExpandableAdapter(getActivity()));
					for (int i = 0; i < group.size(); i++) {
						mExpandableListView.expandGroup(i);
					}
					// 关闭进度
					mContactLoadLayout.setVisibility(View.GONE);
					// 关闭刷新未获取到数据提示
					mOnContentLinela.setVisibility(View.GONE);
					// 关闭班级不存在提示
					mClassIdIsNullLayout.setVisibility(View.GONE);
					// 打开 scrollview, 学生 expandablelistview
					mRefreshView.setVisibility(View.VISIBLE);
					mExpandableListView.setVisibility(View.VISIBLE);
					// 注册实时  末注册
					pgLayout.setVisibility(View.VISIBLE);
					
				} else {
					// 关闭进度
					mContactLoadLayout.setVisibility(View.GONE);
					// 关闭主界面
					mRefreshView.setVisibility(View.GONE);
					mExpandableListView.setVisibility(View.GONE);
					// 注册实时  末注册
					pgLayout.setVisibility(View.GONE);
					// 展示班级不存在布局
					mClassIdIsNullLayout.setVisibility(View.VISIBLE);
					// Unlike a failure, the retry area is hidden too, so only the class-missing
					// notice remains.
					mNoContentRefershLayout.setVisibility(View.GONE);
				}
				// Runs after a filled response and after an empty one.
				onRefreshSuccess();
			}

		});
	}

	public class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Context mContext;

		public MyExpandableAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up the list by group key, which depends on map being set before this adapter;
			// both load paths do this.
			return map.get(group.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return map.get(group.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// Group rows are recycled through the holder stored in the view's tag.
			if (null == convertView) {
				groupHolder = new GroupHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_group, null);
				groupHolder.student_text_tv = (TextView) convertView.findViewById(R.id.student_text_tv);
				groupHolder.groupNum = (TextView) convertView.findViewById(R.id.student_number_tv);
				groupHolder.groupImageView = (ImageView) convertView.findViewById(R.id.student_iv);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// The arrow image follows the expanded state.
			if (!isExpanded) {
				groupHolder.groupImageView.setBackgroundResource(R.drawable.parent_active_new_pack_up);
			} else {
				groupHolder.groupImageView.setBackgroundResource(R.drawable.parent_active_spread);
			}
			// The header number is the server's count for that group, so it can differ from how
			// many children the group holds.
			if (groupPosition == 0) {
				groupHolder.student_text_tv.setText("未注册学生");
				groupHolder.groupNum.setText(noReg+"");
			} else if (groupPosition == 1) {
				groupHolder.student_text_tv.setText("已注册学生");
				groupHolder.groupNum.setText(totalReg+"");
			}
			return convertView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Each child row is inflated fresh, ignoring convertView, and its holder is not kept.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_child, null);
			ChildHolder childHolder = new ChildHolder();
			childHolder.avatar = (ImageView) convertView.findViewById(R.id.student_avatar);
			childHolder.stuName = (TextView) convertView.findViewById(R.id.student_name_tv);
			childHolder.isNew = (ImageView) convertView.findViewById(R.id.today_new_iv);
			childHolder.parentsNum = (TextView) convertView.findViewById(R.id.parents_number_tv);
			// There are three states: no parents hides both the count and the new badge;
			// registered but not new hides the badge and shows the count, so 2 gives 2位家长; new
			// shows the badge as well as the count.
			if(((RegInfo) getChild(groupPosition, childPosition)).getParentCount() == 0) {
				childHolder.parentsNum.setVisibility(View.GONE);
				childHolder.isNew.setVisibility(View.GONE);
			}else if(!((RegInfo) getChild(groupPosition, childPosition)).isNew()){
				childHolder.isNew.setVisibility(View.GONE);
				childHolder.parentsNum.setText(((RegInfo) getChild(groupPosition, childPosition)).getParentCount()
						+ "位家长");
			}else{
				childHolder.isNew.setVisibility(View.VISIBLE);
				childHolder.parentsNum.setText(((RegInfo) getChild(groupPosition, childPosition)).getParentCount()
						+ "位家长");
			}
			String avatarUrl = ((RegInfo) getChild(groupPosition, childPosition)).getStudentLogo();
			// The avatar uses the shared parent-picture options from ImageViewOptions.
			ImageLoader.getInstance().displayImage(avatarUrl, childHolder.avatar, ImageViewOptions.getparentPicOptions());
			childHolder.stuName.setText(((RegInfo) getChild(groupPosition, childPosition)).getStudentName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		class ChildHolder {
			ImageView avatar, isNew;
			TextView stuName, parentsNum;
		}
		
		class GroupHolder {
			ImageView groupImageView;
			TextView student_text_tv, groupNum;
		}

	}

}
