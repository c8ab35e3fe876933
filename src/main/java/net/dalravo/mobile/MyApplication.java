/*
 * Holds process-wide state. The logged-in user and the garden's province id outlive restarts
 * through one private SharedPreferences file, while several in-memory caches start empty on each
 * launch. onCreate restores the persisted values before any screen can read them, and it
 * initialises the shared ImageLoader. saveUploadList writes the upload queue to a JSON file named
 * after the garden and the user.
 */
package net.dalravo.mobile;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ClassRegResponseBean;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.Utils;

public class MyApplication extends Application {

	/**
	 * The user is stored as Gson JSON and the province as a plain string, both under these keys in
	 * the same preferences file.
	 */
	private static final String PREFS_USER = "login_user";
	private static final String KEY_USER = "user";
	private static final String KEY_PROVINCE = "province";

	/** 当前登录用户, 与 getLoginUser() 相同 */
	public User sUser;

	private static final int UPLOAD_LIMIT_TIME = 30;
	/**
	 * Starts empty on each launch. setUploadList replaces the list object, so a reference taken
	 * earlier from getUploadList keeps pointing at the old list.
	 */
	private ArrayList<UploadVideoListData.VideoUploadData> uploadList = new ArrayList<UploadVideoListData.VideoUploadData>();

	/** 园所所在省份 id, 未知时为 null */
	private String provinceByGid;

	/** 发现页与班级圈共用的广告缓存 */
	private AdvertisementListData advertisementListData;

	/** 班级的家长注册情况 */
	private ClassRegResponseBean classRegResponseBean;

	/** 本园的班级与年级结构 (主界面启动时取得; 年级结构取不到时为 null) */
	private ArrayList<ClassData.Clazz> clazzs = new ArrayList<ClassData.Clazz>();
	/**
	 * Stays null until setGradeStructItems is called, whereas clazzs starts as an empty list.
	 */
	private ArrayList<GradeStructData.GradeStructItem> gradeStructItems;

	/** 总园的分园 (第一项是本园) */
	private ChildGardenListData childGardenListData;

	/** 通讯录 (每个园一项) */
	private ArrayList<ContactInfo> contactInfoList;

	/** 正在运行的主界面 */
	private MainNewActivity mainActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// A missing key yields null, so sUser stays null until a login has been saved by
		// setLoginUser.
		String json = getUserPreferences().getString(KEY_USER, null);
		sUser = json == null ? null : new Gson().fromJson(json, User.class);
		provinceByGid = getUserPreferences().getString(KEY_PROVINCE, null);
		// The check keeps the loader from being initialised a second time if it was already set up
		// in this process.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/** 按登录用户类型: 8 园长, 4 老师, 2 家长, 其它为保健老师 */
	public Role getAccountRole() {
		// With no user or no login info this returns null rather than a role, so callers must
		// handle null. For example, type 16 falls through to HEALTHCARE.
		if (sUser == null || sUser.getLoginInfo() == null) {
			return null;
		}
		switch (sUser.getLoginInfo().getUserType()) {
		case 8:
			return Role.SCHOOL;
		case 4:
			return Role.TEACHER;
		case 2:
			return Role.STUDENT;
		default:
			return Role.HEALTHCARE;
		}
	}

	public String getProvinceByGid() {
		return provinceByGid;
	}

	/** 登录时取得的园所省份, 与登录用户一起保存 */
	public void setProvinceByGid(String provinceByGid) {
		this.provinceByGid = provinceByGid;
		// commit writes synchronously, so the province is on disk before this returns.
		getUserPreferences().edit().putString(KEY_PROVINCE, provinceByGid).commit();
	}

	public AdvertisementListData getAdvertisementListData() {
		return advertisementListData;
	}

	public void setAdvertisementListData(AdvertisementListData advertisementListData) {
		this.advertisementListData = advertisementListData;
	}

	public void setClassRegResponseBean(ClassRegResponseBean classRegResponseBean) {
		this.classRegResponseBean = classRegResponseBean;
	}

	public User getLoginUser() {
		return sUser;
	}

	/** 保存登录用户; null 表示退出登录 */
	public void setLoginUser(User user) {
		sUser = user;
		// 通讯录是这个用户的
		contactInfoList = null;
		// One editor and a single commit keep the stored user in step with sUser for both login
		// and logout.
		SharedPreferences.Editor editor = getUserPreferences().edit();
		if (user == null) {
			editor.remove(KEY_USER);
		} else {
			editor.putString(KEY_USER, new Gson().toJson(user));
		}
		editor.commit();
	}

	public void setClazzs(ArrayList<ClassData.Clazz> clazzs) {
		this.clazzs = clazzs;
	}

	public void setGradeStructItems(ArrayList<GradeStructData.GradeStructItem> gradeStructItems) {
		this.gradeStructItems = gradeStructItems;
	}

	public ChildGardenListData getChildGardenListData() {
		return childGardenListData;
	}

	public void setChildGardenListData(ChildGardenListData childGardenListData) {
		this.childGardenListData = childGardenListData;
	}

	public ArrayList<ContactInfo> getContactInfoList() {
		return contactInfoList;
	}

	public void setContactInfoList(ArrayList<ContactInfo> contactInfoList) {
		this.contactInfoList = contactInfoList;
	}

	public void setMainActivity(MainNewActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/** 视频上传列表 (从 MainNewActivity 读入的和新加的) */
	public ArrayList<UploadVideoListData.VideoUploadData> getUploadList() {
		return uploadList;
	}

	public void setUploadList(ArrayList<UploadVideoListData.VideoUploadData> uploadList) {
		this.uploadList = uploadList;
	}

	/** 把上传列表写进 MainNewActivity 读取的文件: VideoListPath/video_upload_list_<园区id>_<用户id> */
	public void saveUploadList() {
		// Without a logged-in user there is no garden or user id to name the file, so nothing is
		// written.
		User.LoginInfo login = getLoginUser() == null ? null : getLoginUser().getLoginInfo();
		if (login == null) {
			return;
		}
		// The queue is copied into a fresh UploadVideoListData wrapper, and that wrapper is what
		// gets serialized.
		UploadVideoListData data = new UploadVideoListData();
		data.getLists().addAll(uploadList);
		File dir = new File(Utils.VideoListPath);
		dir.mkdirs();
		try {
			// Example: garden 12 and user 345 give video_upload_list_12_345. Each save replaces
			// the whole file, and any I/O failure is only printed.
			OutputStream out = new FileOutputStream(new File(dir, "video_upload_list_" + login.getGardenID() + "_" + login.getUserid()));
			out.write(new Gson().toJson(data).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 录制视频的最长时间 (秒) */
	public int getUploadLimitTime() {
		return UPLOAD_LIMIT_TIME;
	}

	private SharedPreferences getUserPreferences() {
		// MODE_PRIVATE limits the file to this app, and every call names the same file, so all
		// reads and writes share it.
		return getSharedPreferences(PREFS_USER, MODE_PRIVATE);
	}
}
