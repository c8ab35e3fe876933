/*
 * Holds the logged-in user. LoginInfo carries the id, names, job, user type, garden and class ids
 * and names, logo and the parentGarden flag, plus a showparent setting that lives only in memory.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 登录用户
 */
public class User {

	/**
	 * The field has the same name as its type; it is public and also has a getter.
	 */
	public LoginInfo LoginInfo;

	public LoginInfo getLoginInfo() {
		return LoginInfo;
	}

	public static class LoginInfo {
		public int userid;
		public String cname;
		public String job;
		/** 2 家长, 4 老师, 8 园长 */
		private int userType;
		private String gardenID;
		private String classID;
		private String className;
		private String gardenName;
		private String userName;
		private String mobileLogo;
		/** 1 全部, 0 只看家长; 只在内存中 */
		private transient int showparent = 1;
		private boolean parentGarden;

		public int getUserid() {
			return userid;
		}

		public int getUserType() {
			return userType;
		}

		public String getGardenID() {
			return gardenID;
		}

		public String getClassID() {
			return classID;
		}

		public String getClassName() {
			return className;
		}

		public String getCname() {
			return cname;
		}

		public String getGardenName() {
			return gardenName;
		}

		public String getUserName() {
			return userName;
		}

		public String getMobileLogo() {
			return mobileLogo;
		}

		public int getShowparent() {
			return showparent;
		}

		public void setShowparent(int showparent) {
			this.showparent = showparent;
		}

		public boolean isParentGarden() {
			return parentGarden;
		}
	}
}
