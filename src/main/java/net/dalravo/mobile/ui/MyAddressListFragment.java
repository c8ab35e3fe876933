/*
 * Shows the signed-in user's contacts as expandable lists grouped by class. Taps on a contact open
 * a message composer, and taps on an avatar open a detail screen. Data comes from the list cached
 * on the application object or from GetContactList, which picks a service call by account role,
 * caches a usable result and rebuilds the views. The first ContactInfo fills the main list through
 * the fields mGroups, mChilds and mParents, and every later entry gets its own inflated section
 * with its own adapter and listener. ReceiverAdapter's initParents must run before showParents or
 * hideParents, because those two read the label views that initParents stores on the fragment.
 */
package net.dalravo.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.notice.MessagerDtailActivity;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.ParentsInfoItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.tab_contacts)
public class MyAddressListFragment extends Fragment {

	/**
	 * Eight parent-label views of the row that ReceiverAdapter.initParents bound most recently.
	 * showParents and hideParents index this array from 0 up to Parents_Max - 1, so its length
	 * must stay at Parents_Max.
	 */
	public TextView[] childParentsName;
	/**
	 * Parent divider view of the row bound most recently, set in initParents together with
	 * childParentsName.
	 */
	public View childParentLine;

	/**
	 * AndroidAnnotations fills this field and application in its generated subclass.
	 * GetContactList uses them for the fetch, and the click handlers use them for the logged-in
	 * user's id and name.
	 */
	@Bean
	public MyServiceProvider serviceProvider;
	@App
	public MyApplication application;

	protected DisplayImageOptions options;
	private static final String TabContact = "TabContact";
	/**
	 * Adapter of the main list. A new one is built each time the first garden's data is rebound.
	 */
	private ReceiverAdapter mReceiverAdapter = null;
	private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
	/**
	 * The click handlers assume that group index g in mGroups is the same class as mChilds.get(g),
	 * and that the parent items of child c in that group are mParents.get(g).get(c). The three
	 * fields must therefore always be replaced together from one ContactInfo.
	 */
	private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();
	// 包括家长信息
	public ArrayList<ArrayList<ArrayList<ContactUserItem>>> mParents = new ArrayList<ArrayList<ArrayList<ContactUserItem>>>();
	/**
	 * Bundle from the most recent onActivityCreated call, kept so that refreshActivity can replay
	 * that method.
	 */
	private Bundle savedInstanceState;
	@ViewById(R.id.network_error_contact_layout)
	protected LinearLayout mContactNetworkErrorLayout;
	@ViewById(R.id.contact_load_layout)
	protected LinearLayout mContactLoadLayout;
	@ViewById(R.id.refresh_scrollview)
	protected PullToRefreshScrollView mPullToRefreshScrollView;
	@ViewById(R.id.contact_content_layout)
	protected LinearLayout mContactContentLayout;

	private ArrayList<ClassData.Clazz> mClassList = new ArrayList<ClassData.Clazz>();
	/**
	 * Holds one ContactInfo per garden. Entry 0 fills the main list and each entry from 1 on gets
	 * an extra section. It starts empty rather than null, so the size checks in refreshError and
	 * onException work before any load.
	 */
	private ArrayList<ContactInfo> mContactInfoList = new ArrayList<ContactInfo>();

	@ViewById(R.id.contact_expandlistview)
	protected ExpandableListView mExpandableListView;
	@ViewById(R.id.contact_expandlistview_layout)
	protected LinearLayout mContactExpandableListLayout;

	/**
	 * Number of parent-label views in each child row (parent_name_1 to parent_name_8). hideParents
	 * loops this many times over childParentsName.
	 */
	public final int Parents_Max = 8;

	private static final String UmengPage = "通讯录： MyAddressListFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same drawable is used while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar).showImageOnFail(R.drawable.message_avatar)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics library times this page under the
		// UmengPage name.
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.i(TabContact, " onCreateView");
		// Inflated with attachToRoot false because the fragment host attaches the returned view
		// itself.
		return inflater.inflate(R.layout.tab_contacts, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Kept so that refreshActivity can run this method again with the same argument.
		this.savedInstanceState = savedInstanceState;
		if (getActivity() != null) {
			// Pulling works only from the top. Each pull starts a new GetContactList, whose
			// onException and onFinally end the refresh indicator.
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
							new GetContactList().execute();
						}
					});
		}

		if (getActivity() != null) {
			// 先判断缓存中是否有数据
			if (application.getContactInfoList() != null && application.getContactInfoList().size() > 0) {
				// A non-empty cache replaces the field. Otherwise the field keeps what it already
				// holds, which may be a result from an earlier fetch.
				mContactInfoList = application.getContactInfoList();
			}

			if (mContactInfoList != null && mContactInfoList.size() > 0) {
				// If entry 0 has a GardenName, it fills the main list. If it has none, the
				// loading, error and list layouts are all hidden, and only the extra garden
				// sections can still show.
				if (mContactInfoList.get(0).GardenName != null) {
					ContactInfo contactInfo = mContactInfoList.get(0);
					mChilds = contactInfo.getContacArrayLists();
					mGroups = contactInfo.getClassNames();
					mParents = contactInfo.getParentArrayLists();

					mContactLoadLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.VISIBLE);

					mReceiverAdapter = new ReceiverAdapter(getActivity(), mGroups, mChilds);
					mExpandableListView.setAdapter(mReceiverAdapter);
					// Opens the first class so its contacts are visible without a tap.
					mExpandableListView.expandGroup(0);
					// This listener reads the fragment fields mGroups and mChilds, not the
					// adapter, so they must match the adapter that was just set.
					mExpandableListView.setOnChildClickListener(new ExpandChildListener());

				} else {
					mContactLoadLayout.setVisibility(View.GONE);
					mContactNetworkErrorLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.GONE);
				}
				if (mContactInfoList.size() > 1) {
					// Children at index 0 and 1 are kept, and everything from index 2 up is
					// treated as a section from an earlier pass. They are removed from the end
					// backwards so the remaining indices stay valid; with 5 children, indices 4, 3
					// and 2 are removed.
					int childViewCount = mContactContentLayout.getChildCount();
					if (childViewCount > 2)
						for (int i = childViewCount - 1; i > 1; i--) {
							mContactContentLayout.removeViewAt(i);
						}
					int contactInfoListSize = mContactInfoList.size();
					// Each further garden gets a section with its own adapter and a listener bound
					// to its own lists. These adapters are not kept in fields.
					for (int i = 1; i < contactInfoListSize; i++) {
						ContactInfo ontherGardenContactInfo = mContactInfoList.get(i);
						// Inflated without a parent, so the root's layout parameters from XML are
						// not applied before addView.
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_other_garden, null);
						mContactContentLayout.addView(view);
						TextView otherGardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
						otherGardenName.setText(ontherGardenContactInfo.getGardenName());
						ExpandableListView otherExpandableListView = (ExpandableListView) view
								.findViewById(R.id.contact_other_expandlistview);
						ArrayList<ClassData.Clazz> otherClassList = new ArrayList<ClassData.Clazz>();
						ArrayList<ContactInfo.Contact> otherContactsList = new ArrayList<ContactInfo.Contact>();
						ArrayList<ContactUserItem> otherGroups = ontherGardenContactInfo.getClassNames();
						ArrayList<ArrayList<ContactUserItem>> otherChilds = ontherGardenContactInfo
								.getContacArrayLists();
						otherExpandableListView.setOnChildClickListener(new OhterGardenExpandChildListener(otherGroups, otherChilds));
						ReceiverAdapter mReceiverAdapter = new ReceiverAdapter(getActivity(), otherGroups,
								otherChilds);
						otherExpandableListView.setAdapter(mReceiverAdapter);
					}
				}
			} else {
				// Reached only when mContactInfoList is null or empty, so the inner check takes
				// the branch that hides both the error banner and the list. When a network is
				// available, a fetch starts instead.
				if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE) {
					mContactLoadLayout.setVisibility(View.GONE);
					if (mContactInfoList != null && mContactInfoList.size() > 0) {
						mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
						mContactExpandableListLayout.setVisibility(View.VISIBLE);
					} else {
						mContactNetworkErrorLayout.setVisibility(View.GONE);
						mContactExpandableListLayout.setVisibility(View.GONE);
					}
				} else {
					new GetContactList().execute();
				}
			}
		}
	}

	public void refreshError() {

		// Posted to the UI thread so callers on any thread can use it. The fragment must be
		// attached, because getActivity() is dereferenced at once. The banner shows only when
		// offline with contact data already loaded.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE) {
					if (mContactInfoList.size() > 0) {
						mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
					} else {
						mContactNetworkErrorLayout.setVisibility(View.GONE);
					}
				} else {
					mContactNetworkErrorLayout.setVisibility(View.GONE);
				}

			}

		});

	}

	public void refreshActivity() {
		// Rerunning onActivityCreated re-reads the cache and rebuilds the main list and extra
		// sections, or fetches when the cache is empty.
		onActivityCreated(savedInstanceState);
		LogHelper.e(TabContact, "refreshActivity------");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 10012 is the request code used by every send-message launch on this screen. The result's
		// is_chat_refresh flag is copied into MessageFragment.mIsRefreshChat.
		case 10012:
			LogHelper.i(TabContact, "onActivityResult Contact_message--");
			// The flag changes only on RESULT_OK with a non-null Intent. If the extra is absent,
			// the flag is set to false.
			if (resultCode == getActivity().RESULT_OK) {
				LogHelper.i(TabContact, "onActivityResult RESULT_OK--");
				if(data != null) {
					MessageFragment.mIsRefreshChat = data.getBooleanExtra("is_chat_refresh", false);
					LogHelper.i(TabContact, "MessageFragment.mIsRefreshChat:" + MessageFragment.mIsRefreshChat);
				}
			}
			break;
		}
	}

	/**
	 * Builds the composer extras for one parent of one child in the first garden. The parent index
	 * 0-7 comes from the label tapped in initParents, so mParents.get(group).get(child) must hold
	 * at least parent + 1 items. For example, tapping the third label of child 2 in group 0 reads
	 * mParents.get(0).get(2).get(2).
	 */
	public void sendMessageByParents(int group, int child, int parent) {
		ContactUserItem contactUserItem = mParents.get(group).get(child).get(parent);
		Intent intent = new Intent(getActivity(), SendMessageFragmentActivity_.class);
		MessageData messageData = new MessageData();
		// The logged-in user fills the receiver fields and the tapped contact fills the sender
		// fields. The parent id is the contact id followed by the user id, so contact 15 and user
		// 7 give "157".
		String receiverId = new StringBuilder()
				.append(application.getLoginUser().getLoginInfo().getUserid()).toString();
		messageData.setReceiverID(receiverId);
		messageData.setReceiverName(application.getLoginUser().getLoginInfo().getUserName());
		messageData.setLogo(contactUserItem.contactAvatarUrl);
		messageData.setSendID(contactUserItem.getContactId());
		messageData.setSendName(contactUserItem.getContactName());
		messageData.setParentId(new StringBuilder().append(contactUserItem.getContactId()).append(receiverId)
				.toString());
		Bundle args = new Bundle();
		args.putSerializable("data", messageData);
		args.putBoolean("Is_Get_Message", true);
		args.putBoolean("key_is_from_contact", true);
		ContactUserItem classNameContactUserItem = mGroups.get(group);
		// In groups of kind 3 the class name comes from the group row, and in other groups it
		// comes from the contact. The position comes from the contact in both cases.
		if(classNameContactUserItem.getKind() != 3)
		{
			args.putString("key_t_pos", contactUserItem.getTPos());
			args.putString("key_class_name", contactUserItem.getClassName());
		}
		else
		{
			args.putString("key_t_pos", contactUserItem.getTPos());
			args.putString("key_class_name", classNameContactUserItem.getClassName());
		}
		// The value is the contact's class name string, not a boolean.
		args.putString("key_is_parent", contactUserItem.getClassName());

		ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
		// parseInt throws NumberFormatException when the contact id is not a decimal integer, and
		// then the activity is never started.
		contactInfoParcelable.setUserId(Integer.parseInt(contactUserItem.getContactId()));
		contactInfoParcelable.setAvatarUrl(contactUserItem.getContactAvatarUrl());
		contactInfoParcelable.setContactName(contactUserItem.getContactName());
		contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
		contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
		contactInfoParcelable.setTPos(contactUserItem.getTPos());
		args.putParcelable("key_data_contact", contactInfoParcelable);
		intent.putExtras(args);
		startActivityForResult(intent, 10012);

	}
	/**
	 * Adapts a group list and a parallel list of child lists, indexed by the same group position,
	 * to an ExpandableListView. Group and child ids are plain positions.
	 */
	public class ReceiverAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private ArrayList<ContactUserItem> groups = null;
		private ArrayList<ArrayList<ContactUserItem>> childs = null;

		private Context context;

		public ReceiverAdapter(Context context, ArrayList<ContactUserItem> groups,
				ArrayList<ArrayList<ContactUserItem>> childs) {
			this.context = context;
			this.groups = groups;
			this.childs = childs;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// childs must hold a list for every group index below getGroupCount.
			return childs.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = null;
			ChildHolder childHolder = null;
			// Reuses a recycled row and its ChildHolder when given one. Views are looked up again
			// on every bind either way.
			if (convertView != null) {
				view = convertView;
				childHolder = (ChildHolder) view.getTag();
			} else {
				childHolder = new ChildHolder();
				view = inflater.inflate(R.layout.contact_expandlistview_child, parent, false);
				view.setTag(childHolder);
			}

			// 设置名称
			String childName = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactName();
			childHolder.child_name = (TextView) view.findViewById(R.id.contact_child_name);
			childHolder.child_name.setText(childName);

			ContactUserItem item = (ContactUserItem) getChild(groupPosition, childPosition);
			// Must run before showParents or hideParents. It points the fragment's
			// childParentsName and childParentLine at this row's views and binds the label clicks
			// to this row's positions.
			initParents(childHolder, view, groupPosition, childPosition);

			// Rows with no parent items hide every label and the divider. Otherwise labels appear
			// only for items with a non-empty relationship.
			if (item.getParents() != null && item.getParents().size() > 0) {

				showParents(item);
			} else {
				hideParents();
			}

			// 设置头像
			childHolder.child_avatar = (ImageView) view.findViewById(R.id.contact_avatar);
			String url = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactAvatarUrl();

			// The avatar options depend on the contact's position string. One literal uses
			// getkinderPicOptions, three others use getteacherPicOptions, and any other value uses
			// getparentPicOptions.
			if (((ContactUserItem) getChild(groupPosition, childPosition)).getTPos().equals("园长")) {
				ImageLoader.getInstance().displayImage(url, childHolder.child_avatar,
						ImageViewOptions.getkinderPicOptions());
			} else {
				if (((ContactUserItem) getChild(groupPosition, childPosition)).getTPos().equals("老师")
						|| ((ContactUserItem) getChild(groupPosition, childPosition)).getTPos().equals("保健老师")
						|| ((ContactUserItem) getChild(groupPosition, childPosition)).getTPos().equals("主管")) {
					ImageLoader.getInstance().displayImage(url, childHolder.child_avatar,
							ImageViewOptions.getteacherPicOptions());

				} else {
					ImageLoader.getInstance().displayImage(url, childHolder.child_avatar,
							ImageViewOptions.getparentPicOptions());
				}
			}

			// A new listener is set on every bind, so a reused row opens the contact at its
			// current positions. The detail screen gets IS_FROM_AVATAR plus the contact's name,
			// avatar URL, position and mobile.
			childHolder.child_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ContactUserItem contactUserItem = ((ContactUserItem) getChild(groupPosition, childPosition));
					ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
					contactInfoParcelable.setUserId(Integer.parseInt(contactUserItem.getContactId()));
					contactInfoParcelable.setAvatarUrl(contactUserItem.getContactAvatarUrl());
					contactInfoParcelable.setContactName(contactUserItem.getContactName());
					contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
					contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
					contactInfoParcelable.setTPos(contactUserItem.getTPos());
					Intent intent = new Intent(getActivity(), MessagerDtailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("IS_FROM_AVATAR", true);
					bundle.putString("tName", contactUserItem.getContactName());
					bundle.putString("logo", contactUserItem.getContactAvatarUrl());
					bundle.putString("tpos", contactUserItem.getTPos());
					bundle.putString("tel", contactUserItem.getTMobile());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});

			return view;
		}

		/**
		 * Label k (1 to 8) calls sendMessageByParents with parent index k - 1. group and child are
		 * final so that each listener keeps the positions of the row being bound.
		 */
		public void initParents(ChildHolder childHolder, View view, final int group, final int child) {
			childHolder.parents_name_1 = (TextView) view.findViewById(R.id.parent_name_1);
			childHolder.parents_name_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 0);

				}

			});
			childHolder.parents_name_2 = (TextView) view.findViewById(R.id.parent_name_2);
			childHolder.parents_name_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 1);

				}

			});
			childHolder.parents_name_3 = (TextView) view.findViewById(R.id.parent_name_3);
			childHolder.parents_name_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 2);

				}

			});
			childHolder.parents_name_4 = (TextView) view.findViewById(R.id.parent_name_4);
			childHolder.parents_name_4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 3);

				}

			});
			childHolder.parents_name_5 = (TextView) view.findViewById(R.id.parent_name_5);
			childHolder.parents_name_5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 4);

				}

			});
			childHolder.parents_name_6 = (TextView) view.findViewById(R.id.parent_name_6);
			childHolder.parents_name_6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 5);

				}

			});
			childHolder.parents_name_7 = (TextView) view.findViewById(R.id.parent_name_7);
			childHolder.parents_name_7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 6);

				}

			});
			childHolder.parents_name_8 = (TextView) view.findViewById(R.id.parent_name_8);
			childHolder.parents_name_8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessageByParents(group, child, 7);

				}

			});
			// The holder and the fragment field both receive this row's divider. showParents and
			// hideParents act through the fragment fields.
			childParentLine = childHolder.line = view.findViewById(R.id.parent_line);
			childParentsName = new TextView[] { childHolder.parents_name_1, childHolder.parents_name_2,
					childHolder.parents_name_3, childHolder.parents_name_4, childHolder.parents_name_5,
					childHolder.parents_name_6, childHolder.parents_name_7, childHolder.parents_name_8

			};

		}

		/**
		 * Hides all Parents_Max labels and the divider of the row that initParents set up last.
		 */
		public void hideParents() {
			for (int j = 0; j < Parents_Max; j++) {
				childParentsName[j].setVisibility(View.GONE);
			}
			childParentLine.setVisibility(View.GONE);

		}

		/**
		 * Hides everything first, then shows label i for parent item i when its relationship is
		 * non-empty, and shows the divider once any label is visible. For example, relationships
		 * ["a", "", "b"] show the first and third labels. Because item i maps to label i, the list
		 * must hold at most Parents_Max items.
		 */
		public void showParents(ContactUserItem item) {
			ArrayList<ParentsInfoItem> parents = item.getParents();
			hideParents();
			for (int i = 0; i < parents.size(); i++) {

				String text = parents.get(i).getRELATIONSHIP();
				if (text != null && text.length() > 0) {
					childParentLine.setVisibility(View.VISIBLE);
					childParentsName[i].setVisibility(View.VISIBLE);
					childParentsName[i].setText(parents.get(i).getRELATIONSHIP());

				}
			}
		}

		/**
		 * Tag object stored on each row view. Its fields are reassigned on every bind.
		 */
		public class ChildHolder {
			public TextView child_name;
			public ImageView child_avatar;
			public TextView parents_name_1;
			public TextView parents_name_2;
			public TextView parents_name_3;
			public TextView parents_name_4;
			public TextView parents_name_5;
			public TextView parents_name_6;
			public TextView parents_name_7;
			public TextView parents_name_8;

			public View line;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = null;
			GroupHolder groupHolder = null;
			if (convertView != null) {
				view = convertView;
				groupHolder = (GroupHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.contact_expandlistview_group, parent, false);
				groupHolder = new GroupHolder();
				view.setTag(groupHolder);
			}

			groupHolder.group_expand = (ImageView) view.findViewById(R.id.contact_group_expand);
			groupHolder.group_kind = (TextView) view.findViewById(R.id.contact_group_kind);
			groupHolder.groupStudentNum = (TextView) view.findViewById(R.id.contact_group_student_number);
			// 设置班级分组
			String groupName = ((ContactUserItem) getGroup(groupPosition)).getClassName();
			ContactUserItem group = ((ContactUserItem) getGroup(groupPosition));
			groupHolder.group_kind.setText(groupName);
			if (isExpanded) {
				groupHolder.group_expand.setImageResource(R.drawable.setting_more_turn);
				groupHolder.group_kind.setTextColor(getResources().getColor(R.color.color_blue_gray));

			} else {
				groupHolder.group_expand.setImageResource(R.drawable.setting_more);
				groupHolder.group_kind.setTextColor(getResources().getColor(R.color.expand_black));
			}

			// Concatenating with "" turns the value into a String, so setText shows it as text and
			// does not treat a number as a resource id.
			groupHolder.groupStudentNum.setText(group.getSutdentNum() + "");
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// false because the ids returned above are positions, not keys tied to the items.
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Must return true, or the ExpandableListView would not deliver child clicks to the
			// OnChildClickListener.
			return true;
		}

		public class GroupHolder {
			public ImageView group_expand;
			public TextView group_kind;
			public TextView groupStudentNum;
		}

	}

	private String getavter() {
		return null;
	}

	/**
	 * call() fetches the list and onSuccess rebuilds the views from it. onException sets the
	 * offline banner, and both onException and onFinally end a running pull-to-refresh.
	 */
	private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
		}

		@Override
		public ArrayList<ContactInfo> call() throws Exception {
			// 根据不同的角色拉取不同的列表

			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER.equals(application.getAccountRole())) {
				return serviceProvider.getMyService(application).getNewContacts();
			} else if (Role.STUDENT.equals(application.getAccountRole())) {
				return serviceProvider.getMyService(application).getContactsByParent();
			} else {
				return null;
			}
		}

		@Override
		protected void onSuccess(ArrayList<ContactInfo> result) throws Exception {
			super.onSuccess(result);

			if (result != null && result.size() > 0) {
				// Only a result whose first entry has a GardenName is cached on the application
				// and in mContactInfoList. Without one, the extra sections below are still built
				// from the result, but nothing is cached.
				if (result.get(0).GardenName != null) {
					application.setContactInfoList(result);
					mContactInfoList = result;
					ContactInfo contactInfo = result.get(0);
					mChilds = contactInfo.getContacArrayLists();
					mGroups = contactInfo.getClassNames();
					mParents = contactInfo.getParentArrayLists();

					mContactLoadLayout.setVisibility(View.GONE);
					mContactNetworkErrorLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.VISIBLE);

					mReceiverAdapter = new ReceiverAdapter(getActivity(), mGroups, mChilds);
					mExpandableListView.setAdapter(mReceiverAdapter);
					mExpandableListView.expandGroup(0);
					mExpandableListView.setOnChildClickListener(new ExpandChildListener());

				} else {
					mContactLoadLayout.setVisibility(View.GONE);
					mContactNetworkErrorLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.GONE);
				}

				// Unlike the cached path in onActivityCreated, this clears earlier extra sections
				// whenever any result arrives. A drop from several gardens to one therefore
				// removes the old sections.
				if (result.size() > 0) {
					int childViewCount = mContactContentLayout.getChildCount();
					if (childViewCount > 2)
						for (int i = childViewCount - 1; i > 1; i--) {
							mContactContentLayout.removeViewAt(i);
						}
					int resultSize = result.size();
					for (int i = 1; i < resultSize; i++) {
						ContactInfo ontherGardenContactInfo = result.get(i);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_other_garden, null);
						mContactContentLayout.addView(view);
						TextView otherGardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
						otherGardenName.setText(ontherGardenContactInfo.getGardenName());
						ExpandableListView otherExpandableListView = (ExpandableListView) view
								.findViewById(R.id.contact_other_expandlistview);
						ArrayList<ClassData.Clazz> otherClassList = new ArrayList<ClassData.Clazz>();
						ArrayList<ContactInfo.Contact> otherContactsList = new ArrayList<ContactInfo.Contact>();
						ArrayList<ContactUserItem> otherGroups = ontherGardenContactInfo
								.getClassNames();
						ArrayList<ArrayList<ContactUserItem>> otherChilds = ontherGardenContactInfo
								.getContacArrayLists();
						otherExpandableListView.setOnChildClickListener(new OhterGardenExpandChildListener(otherGroups, otherChilds));
						ReceiverAdapter mReceiverAdapter = new ReceiverAdapter(getActivity(), otherGroups,
								otherChilds);
						otherExpandableListView.setAdapter(mReceiverAdapter);
					}
				}
			} else {

				mContactLoadLayout.setVisibility(View.GONE);
				mContactNetworkErrorLayout.setVisibility(View.GONE);
				mContactExpandableListLayout.setVisibility(View.GONE);

			}

		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);

			// Same banner rule as refreshError: the banner shows only when offline with contact
			// data already loaded, and is hidden whenever online.
			if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NONE) {
				if (mContactInfoList.size() > 0) {
					mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
				} else {
					mContactNetworkErrorLayout.setVisibility(View.GONE);
				}

			} else {
				mContactNetworkErrorLayout.setVisibility(View.GONE);
			}

			// Guarded by isRefreshing, as is the matching call in onFinally.
			if (mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			if (mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
			// Sets the pull header's last-updated label to text built by Util.getFormatDate from
			// the given pattern.
			mPullToRefreshScrollView.getLoadingLayoutProxy()
					.setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
		}

	}

	/**
	 * Handles taps in the main list and reads the contact from the fragment's mChilds by position.
	 * A contact whose position equals the compared literal is ignored, and any other contact opens
	 * the composer. Returning false leaves the click unconsumed.
	 */
	private class ExpandChildListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			ContactUserItem contactUserItem = mChilds.get(groupPosition)
					.get(childPosition);

			if (!contactUserItem.getTPos().equals("学生")) {
				Intent intent = new Intent(getActivity(), SendMessageFragmentActivity_.class);
				MessageData messageData = new MessageData();
				String receiverId = new StringBuilder().append(application.getLoginUser().getLoginInfo().getUserid())
						.toString();
				messageData.setReceiverID(receiverId);
				messageData.setReceiverName(application.getLoginUser().getLoginInfo().getUserName());
				messageData.setLogo(contactUserItem.contactAvatarUrl);
				messageData.setSendID(contactUserItem.getContactId());
				messageData.setSendName(contactUserItem.getContactName());
				// Only this path sets the job name. sendMessageByParents also sets the logo, and
				// the other-garden listener sets neither.
				messageData.setJobName(contactUserItem.getTPos());
				messageData.setParentId(new StringBuilder().append(contactUserItem.getContactId()).append(
						receiverId).toString());
				Bundle args = new Bundle();
				args.putSerializable("data", messageData);
				args.putBoolean("Is_Get_Message", true);
				args.putBoolean("key_is_from_contact", true);
				ContactUserItem classNameContactUserItem = mGroups.get(groupPosition);
				if(classNameContactUserItem.getKind() != 3)
				{
					args.putString("key_t_pos", contactUserItem.getTPos());
					args.putString("key_class_name", contactUserItem.getClassName());
				}
				else
				{
					args.putString("key_t_pos", contactUserItem.getTPos());
					args.putString("key_class_name", classNameContactUserItem.getClassName());
				}

				ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
				contactInfoParcelable.setUserId(Integer.parseInt(contactUserItem.getContactId()));
				contactInfoParcelable.setAvatarUrl(contactUserItem.getContactAvatarUrl());
				contactInfoParcelable.setContactName(contactUserItem.getContactName());
				contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
				contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
				contactInfoParcelable.setTPos(contactUserItem.getTPos());
				args.putParcelable("key_data_contact", contactInfoParcelable);
				intent.putExtras(args);
				startActivityForResult(intent, 10012);
			}

			return false;
		}

	}
	
	/**
	 * Holds one extra garden's own lists, so taps in that section resolve contacts from its data
	 * and not from the first garden's fields. Unlike ExpandChildListener, it opens the composer
	 * for every contact and sets no logo or job name.
	 */
	private class OhterGardenExpandChildListener implements ExpandableListView.OnChildClickListener 
	{
		/**
		 * These fields shadow the fragment's mGroups and mChilds inside this class. The
		 * constructor replaces the empty starting lists with the caller's lists.
		 */
		private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
		private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();
		
		public OhterGardenExpandChildListener(ArrayList<ContactUserItem> groups,
				ArrayList<ArrayList<ContactUserItem>> childs)
		{
			this.mGroups = groups;
			this.mChilds = childs;
		}
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			ContactUserItem contactUserItem = mChilds.get(groupPosition).get(childPosition);
			
			Intent intent = new Intent(getActivity(), SendMessageFragmentActivity_.class);
			MessageData messageData = new MessageData();
			String receiverId = new StringBuilder().append(application.getLoginUser().getLoginInfo().getUserid())
					.toString();
			messageData.setReceiverID(receiverId);
			messageData.setReceiverName(application.getLoginUser().getLoginInfo().getUserName());
			messageData.setSendID(contactUserItem.getContactId());
			messageData.setSendName(contactUserItem.getContactName());
			messageData.setParentId(new StringBuilder().append(contactUserItem.getContactId()).append(
					receiverId).toString());
			Bundle args = new Bundle();
			args.putSerializable("data", messageData);
			args.putBoolean("Is_Get_Message", true);
			args.putBoolean("key_is_from_contact", true);
			ContactUserItem classNameContactUserItem = mGroups.get(groupPosition);
			if(classNameContactUserItem.getKind() != 3)
			{
				args.putString("key_t_pos", contactUserItem.getTPos());
				args.putString("key_class_name", contactUserItem.getClassName());
			}
			else
			{
				args.putString("key_t_pos", contactUserItem.getTPos());
				args.putString("key_class_name", classNameContactUserItem.getClassName());
			}
			
			ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
			contactInfoParcelable.setUserId(Integer.parseInt(contactUserItem.getContactId()));
			contactInfoParcelable.setAvatarUrl(contactUserItem.getContactAvatarUrl());
			contactInfoParcelable.setContactName(contactUserItem.getContactName());
			contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
			contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
			contactInfoParcelable.setTPos(contactUserItem.getTPos());
			args.putParcelable("key_data_contact", contactInfoParcelable);
			intent.putExtras(args);
			startActivityForResult(intent, 10012);

			return false;
		}
		
	}

}
