/*
 * Lets a user pick message recipients from a contact tree of gardens, classes, members and each
 * member's parents, shown as one expandable list per garden. GetContactList fetches the contacts
 * for the account's role. It fills parallel nested lists of contacts and of check flags, indexed
 * by garden, class, member and parent, and presets the flags from the ids passed in the fragment
 * arguments. Its success step then builds one ReceiverAdapter per garden in garden order, so an
 * adapter's index in mReceiverAdapterList equals its garden index. Clicks on class rows, member
 * rows and parent slots change the flags and per-class counts, then redraw that garden's list, and
 * getSelectedItems turns the flags back into ItemData results.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.ParentsInfoItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyExpandableListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 通讯录-新建信息-列表选择收件人
 */
@EFragment(R.layout.expand_item_list)
public class ListReceiverFragment extends BaseFragment {
    private String TAG = "ListReceiverFragment ";
    /**
     * Page name reported to the analytics tracker, started in onResume and ended in onPause.
     */
    private final static String UmengPage = "选择收件人： ListReceiverFragment";
    /**
     * Avatar display options, built in onCreate.
     */
    protected DisplayImageOptions options;
    /**
     * Injected by AndroidAnnotations and read for the account role, which decides which contacts
     * are fetched and whether the garden name header is shown.
     */
    @App
    public MyApplication application;
    /**
     * Supplies the service whose contact calls run in GetContactList.call.
     */
    @Bean
    public MyServiceProvider serviceProvider;
    /**
     * List view for garden 0 of the fetched result; every further garden gets its own list view,
     * inflated into mContentParendLayout.
     */
    @ViewById(R.id.expandlistview)
    public MyExpandableListView mExpandableListView = null;
    /**
     * Adapter of garden 0, also stored as the first entry of mReceiverAdapterList.
     */
    private ReceiverAdapter mReceiverAdapter = null;
    /**
     * One adapter per garden, appended in garden order by onSuccess, so click handlers can redraw
     * the right list with get(gardenPosition).
     */
    private ArrayList<ReceiverAdapter> mReceiverAdapterList = new ArrayList<ReceiverAdapter>();
    /**
     * List views in the same garden order as mReceiverAdapterList.
     */
    private ArrayList<MyExpandableListView> mMyExpandableListViewList = new ArrayList<MyExpandableListView>();
    /**
     * No-content block: onSuccess shows it with the tip image when the result is empty, and
     * onException shows it with the refresh button.
     */
    @ViewById(R.id.contact_receive_nocontent_linela)
    protected LinearLayout mNoContentLayout;
    /**
     * Scroll container for all garden lists, hidden while loading and whenever the no-content
     * block is shown.
     */
    @ViewById(R.id.root)
    protected ScrollView mRoot;
    //刷新控件
    @ViewById(R.id.contact_receive_nocontent_iamgeview)
    protected ImageView mNoContentTipImageView;
    /**
     * Retry button: tapping it hides both result states, shows progress and runs GetContactList
     * again.
     */
    @ViewById(R.id.contact_receive_refresh_imageview)
    protected ImageView mNoContentRefreshImageView;
    /**
     * Wrapper of the retry button, visible only after a failed load.
     */
    @ViewById(R.id.contact_receive_refresh_layout)
    protected LinearLayout mNoContentRefreshLayout;
    //存储数据的容器,依次为幼儿园-班级-家长
    private ArrayList<ArrayList<ContactUserItem>> mGroupsList = new ArrayList<ArrayList<ContactUserItem>>();
    //班级成员
    private ArrayList<ArrayList<ArrayList<ContactUserItem>>> mChildsList = new ArrayList<ArrayList<ArrayList<ContactUserItem>>>();
    //家长
    private ArrayList<ArrayList<ArrayList<ArrayList<ContactUserItem>>>> mParentsList = new ArrayList<ArrayList<ArrayList<ArrayList<ContactUserItem>>>>();
    /**
     * Output buffer of getSelectedItems, cleared and refilled on each call, so every caller gets
     * this same list instance back.
     */
    public ArrayList<ItemData> mSelectedItems = new ArrayList<ItemData>();
    //总项数列表
    private ArrayList<ArrayList<Integer>> mFirstTotalCountList = new ArrayList<ArrayList<Integer>>();
    //已选中项数目
    private ArrayList<ArrayList<Integer>> mSecondSelectedCountList = new ArrayList<ArrayList<Integer>>();
    //记录当前幼儿园所有班级状态
    private ArrayList<ArrayList<Boolean>> mIsGroupSelectList = new ArrayList<ArrayList<Boolean>>();
    //记录当前幼儿园所有教师的选中状态
    private ArrayList<ArrayList<ArrayList<Boolean>>> mIsChildSelectList = new ArrayList<ArrayList<ArrayList<Boolean>>>();
    //记录当前幼儿园所有家长的选中状态
    private ArrayList<ArrayList<ArrayList<ArrayList<Boolean>>>> mIsParentSelectList = new ArrayList<ArrayList<ArrayList<ArrayList<Boolean>>>>();
    /**
     * Holds garden 0's section at child index 0, followed by one inflated section per further
     * garden.
     */
    @ViewById(R.id.contact_receive_expandlistview_layout)
    public LinearLayout mContentParendLayout;
    /**
     * Header with the garden name, shown or hidden by role in onActivityCreated.
     */
    @ViewById(R.id.contact_receive_expandlistview_name)
    public TextView mSelfGardenName;
    /**
     * Ids to preselect, read from the fragment arguments under receive_id_list. When the key is
     * absent this is null, and every flag starts false.
     */
    private ArrayList<String> receiveIdList = new ArrayList<String>();
    // 点击的家长的位置
    public ImageView currentParentImageView = null;
    public int currentParentPosition = 0;

    /**
     * Walks every garden, class and member in index order and builds one ItemData per chosen
     * contact. Checked parents of a member are always listed. The member itself is listed only
     * when its own flag is true and none of its parents is checked. For example, a member flagged
     * true with parent flags [false, true] yields only the second parent, while the same member
     * with parent flags [false, false] yields the member.
     */
    public ArrayList<ItemData> getSelectedItems() {
        mSelectedItems.clear();
        // The walk is bounded by the flag trees, not the contact trees. initGroupSelect fills both
        // together, so their shapes match at every level.
        int gardenNum = mIsChildSelectList.size();
        for (int s = 0; s < gardenNum; s++) {
            ArrayList<ArrayList<Boolean>> mIsChildSelect = mIsChildSelectList.get(s);
            int gourpSize = mIsChildSelect.size();
            for (int i = 0; i < gourpSize; i++) {
                ArrayList<Boolean> childSelect = mIsChildSelect.get(i);
                int childSelectSize = childSelect.size();
                for (int j = 0; j < childSelectSize; j++) {
                    // 记录相应项的家长信息
                    ArrayList<ContactUserItem> parents = mParentsList.get(s).get(i).get(j);
                    ArrayList<Boolean> parentSelect = mIsParentSelectList.get(s).get(i).get(j);
                    //判断是否有选中的家长
                    boolean noParent = true;
                    for (int k = 0; k < parentSelect.size(); k++) {
                        if (parentSelect.get(k)) {
                            // 记录被选择家长的信息
                            ContactUserItem item = parents.get(k);
                            // Each result copies id, name, avatar url, role text and class name
                            // from the contact item; the member branch below does the same.
                            ItemData itemData = new ItemData();
                            itemData.setId(item.getContactId());
                            itemData.setTitle(item.getContactName());
                            itemData.setUrl(item.getContactAvatarUrl());
                            itemData.setTPos(item.getTPos());
                            itemData.setClassName(item.getClassName());
                            mSelectedItems.add(itemData);
                            noParent = false;
                        }
                    }
                    // Checked after the parent loop, so noParent already covers every parent of
                    // this member.
                    if (childSelect.get(j) && noParent) {
                        // 记录老师信息
                        ContactUserItem contactUserItem = mChildsList.get(s).get(i).get(j);

                        ItemData itemData = new ItemData();
                        itemData.setId(contactUserItem.getContactId());
                        itemData.setTitle(contactUserItem.getContactName());
                        itemData.setUrl(contactUserItem.getContactAvatarUrl());
                        itemData.setTPos(contactUserItem.getTPos());
                        itemData.setClassName(contactUserItem.getClassName());

                        mSelectedItems.add(itemData);
                    }
                }
            }
        }
        return mSelectedItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the message_avatar placeholder while loading, for an empty uri and on failure, with
        // memory and disk caching and a 200 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.message_avatar)// 正在加载时显示的图片
                .showImageForEmptyUri(R.drawable.message_avatar) // 空uri时显示的图片
                .showImageOnFail(R.drawable.message_avatar) // 下载失败时显示的图片
                .cacheInMemory(true).cacheOnDisc(true) // 是否本地磁盘
                .displayer(new FadeInBitmapDisplayer(200)).build();

        // The fragment must be created with an arguments bundle, or getArguments() returns null
        // and this call throws.
        receiveIdList = getArguments().getStringArrayList("receive_id_list");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the tracked page covers the time the fragment is
        // visible.
        UmengAnalytics.onPageStart(UmengPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Staff roles show the garden name header and the student role hides it; any other role
        // keeps the visibility set in the layout. AndroidAnnotations binds the @ViewById fields
        // before this method runs, so the views are ready.
        if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole())) {
            mSelfGardenName.setVisibility(View.VISIBLE);
        } else if (Role.STUDENT.equals(application.getAccountRole())) {
            mSelfGardenName.setVisibility(View.GONE);
        }
        //加载失败时点击图片刷新
        mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both result states and shows progress before the refetch, so only the
                // spinner is visible during the reload.
                mNoContentLayout.setVisibility(View.GONE);
                mRoot.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new GetContactList().execute();
            }
        });

        // Initial load, started each time the activity is created for this fragment.
        new GetContactList().execute();

    }

    //初始化checkbox
    private void initCheckBox(ArrayList<ContactInfo> contactInfoList) {
        // Sole caller of initGroupSelect, reached from GetContactList.call only when the fetched
        // list is non-empty.
        initGroupSelect(contactInfoList);
    }

    /**
     * 初始化班级选择状态
     */
    private void initGroupSelect(ArrayList<ContactInfo> contactInfoList) {
        // Appends each garden's class list, member lists and parent lists to the three contact
        // trees. The second loop then builds flag and count trees of the same shape: one class
        // flag and two counts per class, one member flag per member, and one list of parent flags
        // per member.
        for (int m = 0; m < contactInfoList.size(); m++) {
            ContactInfo contactInfo = contactInfoList.get(m);
            ArrayList<ArrayList<ArrayList<ContactUserItem>>> mParents = contactInfo.getParentArrayLists();
            ArrayList<ArrayList<ContactUserItem>> mChilds = contactInfo.getContacArrayLists();
            ArrayList<ContactUserItem> mGroups = contactInfo.getClassNames();
            mGroupsList.add(mGroups);
            mChildsList.add(mChilds);
            mParentsList.add(mParents);
        }
        // A garden's position in the fetched list becomes its index s here, and the same number is
        // used as gardenPosition everywhere else.
        int mGroupsListSize = mGroupsList.size();
        for (int s = 0; s < mGroupsListSize; s++) {//幼儿园数量
            //获取当前幼儿园下班级数量
            ArrayList<ContactUserItem> mGroups = mGroupsList.get(s);
            int groupSize = mGroups.size();
            ArrayList<Boolean> mIsGroupSelect = new ArrayList<Boolean>();
            ArrayList<ArrayList<Boolean>> mIsChildSelect = new ArrayList<ArrayList<Boolean>>();
            ArrayList<Integer> mFirstTotalCount = new ArrayList<Integer>();
            ArrayList<Integer> mSecondSelectedCount = new ArrayList<Integer>();
            ArrayList<ArrayList<ArrayList<Boolean>>> mIsParentSelect = new ArrayList<ArrayList<ArrayList<Boolean>>>();
            //遍历当前幼儿园下每个班级,记录班级所有的老师数目
            for (int i = 0; i < groupSize; i++) {
                // Every class starts unchecked, even when all of its members are preselected.
                mIsGroupSelect.add(false);//当前班级选中状态
                ArrayList<Boolean> isChildSelect = new ArrayList<Boolean>();
                //获取班级内所有用户列表
                ArrayList<ContactUserItem> child = mChildsList.get(s).get(i);
                ArrayList<ArrayList<Boolean>> isParentSelect = new ArrayList<ArrayList<Boolean>>();
                int childCount = child.size();
                for (int j = 0; j < childCount; j++) {//一个用户的时候
                    String userid = child.get(j).getContactId();
                    boolean isLastChild = false;

                    // With no ids to preselect, each member gets a single false flag.
                    if (receiveIdList != null && receiveIdList.size() > 0) {
                        int receiveIdListSize = receiveIdList.size();
                        // Adds exactly one flag per member. It adds true at the first entry that
                        // equals the id, or lets the last entry decide. With entries
                        // ["a","b","c"], id "b" matches at m=1 and stops. Id "z" reaches m=2 and
                        // adds false.
                        for (int m = 0; m < receiveIdListSize; m++) {
                            if (m == (receiveIdListSize - 1)) {
                                isLastChild = true;
                            } else {
                                isLastChild = false;
                            }

                            if (isLastChild) {
                                String receiveId = receiveIdList.get(m);
                                // A receive entry matches when it equals the id.
                                if (receiveId.equals(userid)) {
                                    isChildSelect.add(true);
                                } else {
                                    isChildSelect.add(false);
                                }
                            } else {
                                String receiveId = receiveIdList.get(m);
                                if (receiveId.equals(userid)) {
                                    isChildSelect.add(true);
                                    break;
                                }
                            }
                        }
                    } else {
                        isChildSelect.add(false);
                    }

                    //对多个家长的情况
                    ArrayList<Boolean> p = new ArrayList<Boolean>();
                    // Parent flags for this member; isLast plays the same role for parents that
                    // isLastChild plays for members above.
                    boolean isLast = false;
                    ArrayList<ContactUserItem> parent = mParentsList.get(s).get(i).get(j);
                    // A null or empty parent list leaves p empty, but p is still added after the
                    // loop, so member index j lines up in the parent flag tree.
                    if (parent != null && parent.size()>0) {
                        for (int k = 0; k < parent.size(); k++) {
                            String parentid = parent.get(k).getContactId();

                            // Each parent gets exactly one flag by the same
                            // first-match-or-last-entry rule used for members; with no ids every
                            // parent gets false.
                            if (receiveIdList != null && receiveIdList.size() > 0) {
                                int receiveIdListSize = receiveIdList.size();
                                for (int m = 0; m < receiveIdListSize; m++) {
                                    if (m == (receiveIdListSize - 1)) {
                                        isLast = true;
                                    } else {
                                        isLast = false;
                                    }
                                    if (isLast) {
                                        String receiveId = receiveIdList.get(m);
                                        if (receiveId.equals(parentid)) {
                                            p.add(true);
                                        } else {
                                            p.add(false);
                                        }
                                    } else {
                                        String receiveId = receiveIdList.get(m);
                                        if (receiveId.equals(parentid)) {
                                            p.add(true);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                p.add(false);
                            }
                        }

                    }
                    isParentSelect.add(p);
                }
                // Per-class entries are added in class order, so index i in every per-class list
                // refers to the same class.
                mIsParentSelect.add(isParentSelect);
                //将该班级下每个老师,家长状态全部添加到ChildList数据中
                mIsChildSelect.add(isChildSelect);
                //将该班级成员总数存入到List中
                mFirstTotalCount.add(childCount);
                //初始状态,被选中的数目为预选的成员数
                mSecondSelectedCount.add(Collections.frequency(isChildSelect, true));

            }
            // The five garden-level entries are appended together, which keeps index s aligned
            // across all flag and count trees.
            mIsParentSelectList.add(mIsParentSelect);
            //将记录班级状态信息存入到ParentList中
            mIsGroupSelectList.add(mIsGroupSelect);
            //添加第班级下所有老师状态信息
            mIsChildSelectList.add(mIsChildSelect);
            //将该班级下所有的老师数目得信息存入到List总数项列表中
            mFirstTotalCountList.add(mFirstTotalCount);
            //记录默认为被选中老师的数目
            mSecondSelectedCountList.add(mSecondSelectedCount);
        }
    }

    /**
     * Checks a whole class. For students only their parents are checked and the student flag is
     * left as it is. Other members are checked, and the count grows by the number switched from
     * unchecked to checked in this call.
     */
    private void childAllSelect(int gardenPosition, int position) {
        //获取指定班级下老师的个数
        ArrayList<Boolean> isChildSelect = mIsChildSelectList.get(gardenPosition).get(position);
        // Starts from the stored count so members already checked are not counted twice. With
        // flags [true, false, false] and a count of 1, checking the other two ends at 3.
        int isChildSize = isChildSelect.size();
        int count = mSecondSelectedCountList.get(gardenPosition).get(position);
        for (int i = 0; i < isChildSize; i++) {
            //获取改老师的家长个数
            ArrayList<Boolean> isParentSelect = mIsParentSelectList.get(gardenPosition).get(position).get(i);
            int isParentSize = isParentSelect.size();

            //如果是学生
            ContactUserItem child = mChildsList.get(gardenPosition).get(position).get(i);
            // getTPos must not be null here, because equals is called on it.
            if (child.getTPos().equals("学生")) {
                for (int j = 0; j < isParentSize; j++) {
                    //未选中状态变为选中
                    if (!isParentSelect.get(j)) {
                        isParentSelect.set(j, true);
                    }
                }
            } else {
                //未选中状态变为选中
                if (!isChildSelect.get(i)) {
                    isChildSelect.set(i, true);
                    count++;
                }
            }
        }
        //mSecondSelectedCountList实现了位置到指定列表的存储
        mSecondSelectedCountList.get(gardenPosition).set(position, count);
    }

    /**
     * 切换某一相应班级所有老师子项为未选择
     *
     */
    private void childAllNotSelect(int gardenPosition, int position) {
        ArrayList<Boolean> isChildSelect = mIsChildSelectList.get(gardenPosition).get(position);
        int isChildSize = isChildSelect.size();
        // Clears every member flag and every parent flag, students included, so getSelectedItems
        // then returns nothing from this class.
        for (int i = 0; i < isChildSize; i++) {
            //已选中状态变为未选中
            if (isChildSelect.get(i)) {
                isChildSelect.set(i, false);
            }

            //同时修改所有家长的状态
            ArrayList<Boolean> isParentSelect = mIsParentSelectList.get(gardenPosition).get(position).get(i);
            int isParentSize = isParentSelect.size();
            for (int j = 0; j < isParentSize; j++) {
                if (isParentSelect.get(j)) {
                    isParentSelect.set(j, false);
                }
            }

        }
        // The count resets to zero outright, since every member flag is now false.
        mSecondSelectedCountList.get(gardenPosition).set(position, 0);
    }

    /**
     * Handles taps on member rows of the garden at gardenPosition, reading and writing the
     * fragment's shared flag and count trees at that garden index.
     */
    private class ExpandChildListener implements ExpandableListView.OnChildClickListener {
        private int gardenPosition;
        private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
        private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();

        public ExpandChildListener(int gardenPosition, ArrayList<ContactUserItem> groups, ArrayList<ArrayList<ContactUserItem>> childs) {
            this.gardenPosition = gardenPosition;
            this.mGroups = groups;
            this.mChilds = childs;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            boolean flag = false;

            LogHelper.i(TAG, "gardenPosition:" + gardenPosition + " groupPosition:" + groupPosition);

            ContactUserItem child = mChildsList.get(gardenPosition).get(groupPosition).get(childPosition);
            // Student rows have their checkbox hidden by getChildView. Returning true marks the
            // click as handled, so these rows change no state.
            if (child.getTPos().equals("学生")) {//如果是学生,点击则无效
                flag = true;
            } else {
                // Holder set as the row's tag in getChildView. The icon is switched here at once
                // and again when the list redraws below.
                ReceiverAdapter.ChildHolder viewHolder = (ReceiverAdapter.ChildHolder) v.getTag();
                // The new state is the negation of the stored member flag.
                boolean currentChecked = mIsChildSelectList.get(gardenPosition).get(groupPosition).get(childPosition) ? false : true;
                viewHolder.child_select.setImageResource(currentChecked ? R.drawable.rece_group_select : R.drawable.reci_not_select);//点击切换选中未选中的图片

                mIsChildSelectList.get(gardenPosition).get(groupPosition).set(childPosition, currentChecked);


                //同时修改家长的选中状态
                ArrayList<Boolean> parentSelect = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition);
                if (parentSelect != null && parentSelect.size()>0) {
                    for (int i = 0; i < parentSelect.size(); i++) {
                        if (currentChecked) {//如果当前选中
                            parentSelect.set(i, true);
                        } else {//当前未选中
                            parentSelect.set(i, false);
                        }
                    }
                }

                //获取当前组的已被选中的数目
                int childSelectCount = mSecondSelectedCountList.get(gardenPosition).get(groupPosition);

                //若当前状态有未选中变为选中 ，则次数+1，否则-1

                if (currentChecked) {//当前选中
                    childSelectCount += 1;
                } else {//当前未选中
                    childSelectCount -= 1;
                }
                mSecondSelectedCountList.get(gardenPosition).set(groupPosition, childSelectCount);

                // Example: a class of 3 with 2 checked. Checking the third gives 3, which equals
                // the total, so the class flag turns true; unchecking any one gives 2 and sets it
                // false. A class with zero members is never counted as fully checked.
                int childTotalCount = mFirstTotalCountList.get(gardenPosition).get(groupPosition);
                //判断被勾选条目是否等于总数目列表
                if ((childSelectCount == childTotalCount) && (childSelectCount != 0)) {
                    mIsGroupSelectList.get(gardenPosition).set(groupPosition, true);
                } else {
                    mIsGroupSelectList.get(gardenPosition).set(groupPosition, false);
                }

                // Redraws this garden's class and member rows, so the class checkbox shows the
                // recomputed flag.
                mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();

                // Returning false leaves the list view's own child-click handling in place.
                flag = false;
            }

            return flag;
        }
    }

    /**
     * 获取所有联系人信息
     */
    private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>> {
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();

        }

        @Override
        public ArrayList<ContactInfo> call() throws Exception {
            // Stays empty for any role other than the four named below, which sends onSuccess to
            // the no-content state.
            ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
            // Staff roles get the grouped contacts; the student role gets its contacts through
            // getContactsByParent.
            if (Role.SCHOOL.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole())) {
                contactInfoList = serviceProvider.getMyService(application).getNewContacts();
            } else if (Role.STUDENT.equals(application.getAccountRole())) {
                contactInfoList = serviceProvider.getMyService(application).getContactsByParent();
            }
            // Flag trees are built here, before the adapters created in onSuccess read them; an
            // empty result builds nothing.
            if (contactInfoList != null && contactInfoList.size() > 0) {
                //初始化
                initCheckBox(contactInfoList);
            }
            return contactInfoList;
        }

        @Override
        protected void onSuccess(ArrayList<ContactInfo> contactInfoList)
                throws Exception {
            super.onSuccess(contactInfoList);
            // Null and empty results both take the no-content branch at the end.
            if (contactInfoList != null && contactInfoList.size() > 0) {
                progressBar.setVisibility(View.GONE);
                mNoContentRefreshLayout.setVisibility(View.GONE);
                mNoContentTipImageView.setVisibility(View.GONE);
                mNoContentLayout.setVisibility(View.GONE);
                mRoot.setVisibility(View.VISIBLE);
                //当前账号所在幼儿园下的通讯录
                ContactInfo contactInfo = contactInfoList.get(0);
                ArrayList<ArrayList<ContactUserItem>> mChilds = contactInfo.getContacArrayLists();
                ArrayList<ContactUserItem> mGroups = contactInfo.getClassNames();
                mReceiverAdapter = new ReceiverAdapter(getActivity(), 0, mGroups, mChilds);
                mExpandableListView.setAdapter(mReceiverAdapter);
                mExpandableListView.setOnChildClickListener(new ExpandChildListener(0, mGroups, mChilds));
                // Added first, so index 0 of the adapter list is garden 0.
                mReceiverAdapterList.add(mReceiverAdapter);
                mMyExpandableListViewList.add(mExpandableListView);

                if (contactInfoList.size() > 1) {//其他幼儿园
                    //清空
                    int childViewCount = mContentParendLayout.getChildCount();
                    if (childViewCount > 1) {
                        for (int i = childViewCount - 1; i > 0; i--) {
                            mContentParendLayout.removeViewAt(i);
                        }
                    }
                    // Each further garden i gets an inflated section whose adapter and listener
                    // both carry i. The adapter is appended here, so mReceiverAdapterList.get(i)
                    // finds it.
                    for (int i = 1; i < contactInfoList.size(); i++) {
                        ContactInfo ontherGardenContactInfo = contactInfoList.get(i);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_other_garden, null);
                        mContentParendLayout.addView(view);

                        TextView otherGardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
                        // Further gardens show their name from the ContactInfo inside their own
                        // section.
                        otherGardenName.setText(ontherGardenContactInfo.getGardenName());

                        MyExpandableListView otherExpandableListView = (MyExpandableListView) view.findViewById(R.id.contact_other_expandlistview);

                        ArrayList<ContactUserItem> otherGroups = new ArrayList<ContactUserItem>();
                        ArrayList<ArrayList<ContactUserItem>> otherChilds = new ArrayList<ArrayList<ContactUserItem>>();
                        otherGroups = ontherGardenContactInfo.getClassNames();
                        otherChilds = ontherGardenContactInfo.getContacArrayLists();

                        otherExpandableListView.setOnChildClickListener(new ExpandChildListener(i, otherGroups, otherChilds));
                        ReceiverAdapter receiverAdapter = new ReceiverAdapter(getActivity(), i, otherGroups, otherChilds);
                        otherExpandableListView.setAdapter(receiverAdapter);
                        mReceiverAdapterList.add(receiverAdapter);
                        mMyExpandableListViewList.add(otherExpandableListView);

                    }
                }

            } else {//如果没有数据，
                // Empty result: the tip image is shown and the refresh button stays hidden.
                progressBar.setVisibility(View.GONE);
                mRoot.setVisibility(View.GONE);
                mNoContentRefreshLayout.setVisibility(View.GONE);
                mNoContentLayout.setVisibility(View.VISIBLE);
                mNoContentTipImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // Failure: the refresh button is shown and the tip image hidden, so the user can retry
            // through the click handler set in onActivityCreated.
            progressBar.setVisibility(View.GONE);
            mRoot.setVisibility(View.GONE);
            mNoContentTipImageView.setVisibility(View.GONE);
            mNoContentLayout.setVisibility(View.VISIBLE);
            mNoContentRefreshLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
        }
    }

    /**
     * Expandable list adapter for one garden. Class rows come from groups and member rows from
     * childs. Every checkbox state is read from the fragment's flag trees at this adapter's
     * gardenPosition, so the adapter keeps no selection state of its own.
     */
    public class ReceiverAdapter extends BaseExpandableListAdapter {
        private ArrayList<ContactUserItem> groups = null;
        private ArrayList<ArrayList<ContactUserItem>> childs = null;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Index into the fragment's trees. It must equal this adapter's position in
         * mReceiverAdapterList, because click handlers redraw through that list.
         */
        private int gardenPosition;

        public ReceiverAdapter(Context context, int gardenPosition, ArrayList<ContactUserItem> groups, ArrayList<ArrayList<ContactUserItem>> childs) {
            this.context = context;
            this.gardenPosition = gardenPosition;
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
            // Ids are plain positions, which fits hasStableIds returning false.
            return childPosition;
        }

        /**
         * Sets a member's flag from its parent flags after a parent slot is toggled: the flag is
         * true only when every parent flag is true. With parent flags [true, false] the member
         * becomes false. The per-class count then moves by at most one, and the class flag is
         * recomputed from the count, as in onChildClick.
         */
        public void updateChildStatus(int garden, int group, int child) {
            int size = mIsParentSelectList.get(garden).get(group).get(child).size();
            int statusCount = 0;
            for (int i = 0; i < size; i++) {
                if (mIsParentSelectList.get(garden).get(group).get(child).get(i)) {
                    statusCount++;
                }
            }
            boolean status = (statusCount == size) ? true : false;
            // ArrayList.set returns the value it replaced, which gives the member's previous flag.
            boolean wasChecked = mIsChildSelectList.get(gardenPosition).get(group).set(child, status);
            int childSelectCount = mSecondSelectedCountList.get(gardenPosition).get(group);
            if (status && !wasChecked) {
                childSelectCount++;
            } else if (!status && wasChecked) {
                // The count moves by one only when the member flag changed.
                childSelectCount--;
            }
            mSecondSelectedCountList.get(gardenPosition).set(group, childSelectCount);

            int childTotalCount = mFirstTotalCountList.get(gardenPosition).get(group);

            if ((childSelectCount == childTotalCount) && (childSelectCount != 0)) {
                mIsGroupSelectList.get(gardenPosition).set(group, true);
            } else {
                mIsGroupSelectList.get(gardenPosition).set(group, false);
            }
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A recycled row is reused with its holder, but each view is still looked up and each
            // listener rebound on every call, because a recycled row may now show a different
            // member.
            final ChildHolder childHolder;
            View view = convertView;
            if (convertView == null) {
                childHolder = new ChildHolder();
                view = inflater.inflate(R.layout.receiver_expand_child, parent, false);
                view.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) view.getTag();
            }

            ContactUserItem child = (ContactUserItem) getChild(groupPosition, childPosition);
            String childName = child.getContactName();
            childHolder.child_name = (TextView) view.findViewById(R.id.receiver_child_name);
            childHolder.child_select = (ImageView) view.findViewById(R.id.receiver_child_select);
            childHolder.child_avatar = (ImageView) view.findViewById(R.id.receiver_child_avatar);
            //设置文字
            childHolder.child_name.setText(childName);
            //设置图片
            boolean isChecked = mIsChildSelectList.get(gardenPosition).get(groupPosition).get(childPosition);
            // The icon shows the stored member flag; for students the icon is hidden just below.
            childHolder.child_select.setImageResource(isChecked ? R.drawable.rece_group_select : R.drawable.reci_not_select);

            // Student rows hide the member checkbox, so their selection is made only through the
            // parent slots.
            if (child.getTPos().equals("学生")) {//如果是学生,选择框隐藏
                childHolder.child_select.setVisibility(View.GONE);
            } else {
                childHolder.child_select.setVisibility(View.VISIBLE);
            }

            //需要加入家长
            childHolder.parent_line = view.findViewById(R.id.parent_line);

            childHolder.parent_0 = (LinearLayout) view.findViewById(R.id.receive_parent_0);
            // Each of the eight parent slots toggles parent flag k of this member, with k fixed
            // per slot. updateChildStatus then sets the member flag and count before the garden's
            // list redraws. The listener captures this call's positions, which is why it is set
            // again on every bind.
            childHolder.parent_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A slot is made visible only for an existing parent index, and a hidden view
                    // receives no clicks, so flag 0 exists whenever this runs.
                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(0) ? false : true;
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(0, currentChecked);

                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });
            childHolder.parent_1 = (LinearLayout) view.findViewById(R.id.receive_parent_1);
            childHolder.parent_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(1) ? false : true;
                    // Same toggle as slot 0, applied to parent index 1.
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(1, currentChecked);
                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });
            childHolder.parent_2 = (LinearLayout) view.findViewById(R.id.receive_parent_2);
            childHolder.parent_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(2) ? false : true;
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(2, currentChecked);
                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });
            childHolder.parent_3 = (LinearLayout) view.findViewById(R.id.receive_parent_3);
            childHolder.parent_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(3) ? false : true;
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(3, currentChecked);
                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });
            childHolder.parent_4 = (LinearLayout) view.findViewById(R.id.receive_parent_4);
            childHolder.parent_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(4) ? false : true;
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(4, currentChecked);
                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });
            childHolder.parent_5 = (LinearLayout) view.findViewById(R.id.receive_parent_5);
            childHolder.parent_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(5) ? false : true;
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(5, currentChecked);
                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });
            childHolder.parent_6 = (LinearLayout) view.findViewById(R.id.receive_parent_6);
            childHolder.parent_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(6) ? false : true;
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(6, currentChecked);
                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });
            // Slot 7 is the last one, so a row can show at most eight parents.
            childHolder.parent_7 = (LinearLayout) view.findViewById(R.id.receive_parent_7);
            childHolder.parent_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    boolean currentChecked = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(7) ? false : true;
                    mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).set(7, currentChecked);
                    updateChildStatus(gardenPosition, groupPosition, childPosition);
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }
            });


            // Name and checkbox views for each slot, gathered below into arrays indexed like the
            // parent flags.
            childHolder.parent_0_name = (TextView) view.findViewById(R.id.receive_parent_0_name);
            childHolder.parent_1_name = (TextView) view.findViewById(R.id.receive_parent_1_name);
            childHolder.parent_2_name = (TextView) view.findViewById(R.id.receive_parent_2_name);
            childHolder.parent_3_name = (TextView) view.findViewById(R.id.receive_parent_3_name);
            childHolder.parent_4_name = (TextView) view.findViewById(R.id.receive_parent_4_name);
            childHolder.parent_5_name = (TextView) view.findViewById(R.id.receive_parent_5_name);
            childHolder.parent_6_name = (TextView) view.findViewById(R.id.receive_parent_6_name);
            childHolder.parent_7_name = (TextView) view.findViewById(R.id.receive_parent_7_name);

            childHolder.parent_0_img = (ImageView) view.findViewById(R.id.receive_parent_0_img);
            childHolder.parent_1_img = (ImageView) view.findViewById(R.id.receive_parent_1_img);
            childHolder.parent_2_img = (ImageView) view.findViewById(R.id.receive_parent_2_img);
            childHolder.parent_3_img = (ImageView) view.findViewById(R.id.receive_parent_3_img);
            childHolder.parent_4_img = (ImageView) view.findViewById(R.id.receive_parent_4_img);
            childHolder.parent_5_img = (ImageView) view.findViewById(R.id.receive_parent_5_img);
            childHolder.parent_6_img = (ImageView) view.findViewById(R.id.receive_parent_6_img);
            childHolder.parent_7_img = (ImageView) view.findViewById(R.id.receive_parent_7_img);

            // The arrays let the display loop reach slot i through the parent index.
            LinearLayout[] parent_layouts = new LinearLayout[]{childHolder.parent_0, childHolder.parent_1, childHolder.parent_2, childHolder.parent_3,
                    childHolder.parent_4, childHolder.parent_5, childHolder.parent_6, childHolder.parent_7};

            TextView[] parent_names = new TextView[8];
            parent_names[0] = childHolder.parent_0_name;
            parent_names[1] = childHolder.parent_1_name;
            parent_names[2] = childHolder.parent_2_name;
            parent_names[3] = childHolder.parent_3_name;
            parent_names[4] = childHolder.parent_4_name;
            parent_names[5] = childHolder.parent_5_name;
            parent_names[6] = childHolder.parent_6_name;
            parent_names[7] = childHolder.parent_7_name;

            ImageView[] parent_imgs = new ImageView[]{childHolder.parent_0_img, childHolder.parent_1_img, childHolder.parent_2_img, childHolder.parent_3_img,
                    childHolder.parent_4_img, childHolder.parent_5_img, childHolder.parent_6_img, childHolder.parent_7_img};

            //默认都隐藏
            childHolder.parent_line.setVisibility(View.GONE);
            // Every slot is hidden first, so a recycled row does not keep slots from the member it
            // showed before.
            for (LinearLayout layout : parent_layouts) {
                layout.setVisibility(View.GONE);
            }
            // The slot count comes from child.getParents(), while the flags at the same index come
            // from the parent contacts built in initGroupSelect. Both lists must have the same
            // length, and it can be at most eight.
            ArrayList<ParentsInfoItem> parents = child.getParents();
            if (parents != null && parents.size() > 0) {
                childHolder.parent_line.setVisibility(View.VISIBLE);
                for (int i = 0; i < parents.size(); i++) {
                    parent_layouts[i].setVisibility(View.VISIBLE);
                    parent_names[i].setVisibility(View.VISIBLE);
                    parent_imgs[i].setVisibility(View.VISIBLE);

                    // The slot label shows the relationship text, not a name.
                    parent_names[i].setText(parents.get(i).getRELATIONSHIP());

                    boolean flag = mIsParentSelectList.get(gardenPosition).get(groupPosition).get(childPosition).get(i);
                    // Parent checkboxes use their own drawable pair, separate from the member and
                    // class icons.
                    parent_imgs[i].setImageResource(flag ? R.drawable.checkbox_addr_yes : R.drawable.checkbox_addr_no);

                }
            }

            String contactUrl = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactAvatarUrl();
            String TPos = ((ContactUserItem) getChild(groupPosition, childPosition)).getTPos();

            // The role text picks one of three option sets from ImageViewOptions: one for 园长, one
            // shared by 家长 and 学生, and a third for every other role.
            if (TPos.equals("园长")) {
                ImageLoader.getInstance().displayImage(contactUrl, childHolder.child_avatar, ImageViewOptions.getkinderPicOptions());
            } else if (TPos.equals("家长") || TPos.equals("学生")) {
                ImageLoader.getInstance().displayImage(contactUrl, childHolder.child_avatar, ImageViewOptions.getparentPicOptions());
            } else {
                ImageLoader.getInstance().displayImage(contactUrl, childHolder.child_avatar, ImageViewOptions.getteacherPicOptions());
            }


            return view;
        }

        /**
         * View references for one member row, refilled by getChildView on every bind.
         */
        public class ChildHolder {

            public TextView child_name;
            public ImageView child_select, child_avatar;

            public LinearLayout parent_0;
            public LinearLayout parent_1;
            public LinearLayout parent_2;
            public LinearLayout parent_3;
            public LinearLayout parent_4;
            public LinearLayout parent_5;
            public LinearLayout parent_6;
            public LinearLayout parent_7;

            public TextView parent_0_name;
            public TextView parent_1_name;
            public TextView parent_2_name;
            public TextView parent_3_name;
            public TextView parent_4_name;
            public TextView parent_5_name;
            public TextView parent_6_name;
            public TextView parent_7_name;

            public ImageView parent_0_img;
            public ImageView parent_1_img;
            public ImageView parent_2_img;
            public ImageView parent_3_img;
            public ImageView parent_4_img;
            public ImageView parent_5_img;
            public ImageView parent_6_img;
            public ImageView parent_7_img;

            /**
             * Divider above the parent slots, shown only when the member has parents.
             */
            public View parent_line;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Member count of class groupPosition in this garden, taken from the adapter's own
            // childs list.
            return childs.get(groupPosition).size();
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
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Same reuse pattern as getChildView: the holder comes from the tag, and the views and
            // click listener are looked up and bound again on every call.
            View view;
            GroupHolder groupHolder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.receiver_expand_group, parent, false);
                groupHolder = new GroupHolder();
                view.setTag(groupHolder);
            } else {
                view = convertView;
                groupHolder = (GroupHolder) view.getTag();
            }
            groupHolder.group_expand = (ImageView) view.findViewById(R.id.receiver_group_expand);
            groupHolder.group_kind = (TextView) view.findViewById(R.id.receiver_group_kind);
            groupHolder.group_select = (ImageView) view.findViewById(R.id.receiver_group_select);
            groupHolder.group_select_layout = (LinearLayout) view.findViewById(R.id.receiver_group_select_layout);

            String groupName = ((ContactUserItem) getGroup(groupPosition)).getClassName();
            ContactUserItem group = (ContactUserItem) getGroup(groupPosition);
            // Expanded rows get the turned arrow and blue text; collapsed rows get the plain arrow
            // and black text.
            groupHolder.group_kind.setText(groupName);
            //根据当前状态设置背景图片与设置字体颜色等
            if (isExpanded) {
                groupHolder.group_expand.setImageResource(R.drawable.setting_more_turn);
                groupHolder.group_kind.setTextColor(getResources().getColor(R.color.expand_blue));
            } else {
                groupHolder.group_expand.setImageResource(R.drawable.setting_more);

                groupHolder.group_kind.setTextColor(getResources().getColor(R.color.expand_black));
            }
            //班级成员总数
            int childCount = mFirstTotalCountList.get(gardenPosition).get(groupPosition);
            //班级选中状态
            Boolean currentClassChecked = mIsGroupSelectList.get(gardenPosition).get(groupPosition);
            // The class icon shows the stored class flag, which onChildClick and updateChildStatus
            // keep true only while every member is checked.
            groupHolder.group_select.setImageResource(currentClassChecked ? R.drawable.rece_group_select : R.drawable.reci_not_select);


            // Tapping the class checkbox area flips the class flag and applies the new state to
            // every member of the class.
            groupHolder.group_select_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogHelper.i(TAG, "gardenPosition:" + gardenPosition + " groupPosition:" + groupPosition);

                    // The new state is stored before the bulk change, so the redraw that follows
                    // shows it.
                    boolean currentGoupgChecked = mIsGroupSelectList.get(gardenPosition).get(groupPosition) ? false : true;
                    mIsGroupSelectList.get(gardenPosition).set(groupPosition, currentGoupgChecked);
                    if (currentGoupgChecked) {//本次点击状态为选中
                        childAllSelect(gardenPosition, groupPosition);
                    } else {
                        childAllNotSelect(gardenPosition, groupPosition);
                    }

                    // Redraws through the adapter list, so the garden this row belongs to is
                    // refreshed.
                    mReceiverAdapterList.get(gardenPosition).notifyDataSetChanged();
                }

            });

            return view;
        }

        /**
         * View references for one class row, refilled by getGroupView.
         */
        public class GroupHolder {
            public ImageView group_expand, group_select;
            public TextView group_kind, groupStudentNum;
            public LinearLayout group_select_layout;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they do not stay stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true for ExpandableListView to deliver child clicks to
            // ExpandChildListener.
            return true;
        }
    }
}
