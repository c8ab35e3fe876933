/*
 * Keeps a two-page attendance pager, with students at position 0 and teachers at position 1, in
 * step with its two header tabs. On each page selection it swaps the pressed and normal
 * backgrounds of the two tab layouts. It also reads the class gid the hosting activity currently
 * shows and pushes it into the newly shown fragment, then records in the activity which fragment
 * is visible. The activity passed in must be an AttendInfoFragmentActivity, because onPageSelected
 * casts it.
 */
package net.dalravo.mobile.change.listener;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;

public class AttendOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private int mCurrIndex = 0;
	private LinearLayout mStudenAttendLayout;
	private LinearLayout mTeacherAttendLayout;
	private ViewPager mViewPager;
	private StudentAttendFragment_ studentFragment;
	private TeacherAttendFragment_ teacherFragment;
	private Activity activity;

	public AttendOnPageChangeListener(int currentItem,
			LinearLayout mStudenAttendLayout,
			LinearLayout mTeacherAttendLayout, ViewPager mViewPager,
			StudentAttendFragment_ studentFragment,
			TeacherAttendFragment_ teacherFragment, Activity activity) {
		this.mCurrIndex = currentItem;
		this.mStudenAttendLayout = mStudenAttendLayout;
		this.mTeacherAttendLayout = mTeacherAttendLayout;
		this.mViewPager = mViewPager;
		this.studentFragment = studentFragment;
		this.teacherFragment = teacherFragment;
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// The cast throws ClassCastException if the listener was built with any other activity
		// type.
		AttendInfoFragmentActivity attendActivity = (AttendInfoFragmentActivity) activity;
		// Positions other than 0 and 1 fall through the switch and change nothing.
		switch (position) {
		case 0:
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			// 从老师页面切换到学生页面时，如果老师页面切换到了其他班级， 则刷新学生页面为老师页面当前班级数据
			if (attendActivity.currentGid != 0 && attendActivity.currentGid != studentFragment.gid) {
				// A currentGid of 0 is skipped, so the fragment keeps its own gid. A refresh runs
				// only when the class really differs, so swiping back and forth within one class
				// does not reload data.
				studentFragment.gid = attendActivity.currentGid;
				studentFragment.refresh();
			}
			// The visibility flag is set after any refresh, on every selection of this page.
			attendActivity.isStudentFragmentVisible = true;
			break;
		case 1:
			mViewPager.setCurrentItem(1);
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			// 从学生页面切换到老师页面时，如果学生页面切换到了其他班级， 则刷新老师页面为学生页面当前班级数据
			if (attendActivity.currentGid != 0 && attendActivity.currentGid != teacherFragment.gid) {
				// Same rule as the student page: a nonzero activity gid that differs from the
				// fragment's gid is copied in, then the teacher fragment reloads.
				teacherFragment.gid = attendActivity.currentGid;
				teacherFragment.refresh();
			}
			attendActivity.isStudentFragmentVisible = false;
			break;
		}
		mCurrIndex = position;
	}

}
