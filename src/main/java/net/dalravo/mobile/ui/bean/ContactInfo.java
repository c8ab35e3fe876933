/*
 * Holds one garden's address book as parallel lists indexed by the same class position i.
 * classNames.get(i) is the header for class i, contacArrayLists.get(i) holds its members, and
 * parentArrayLists.get(i).get(j) holds the parents of member j. The lists must be filled together
 * in that order, because a header added without its member and parent lists shifts every later
 * index.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 一个园的通讯录: 班级 (组头), 每班的成员, 每个成员的家长; 三个列表按同一顺序对应
 */
public class ContactInfo {

	/**
	 * The field is public and also has a getter, so it can be set directly while the lists are
	 * built.
	 */
	public String GardenName;

	/** 每班一项, 组头用它的班级名 */
	private ArrayList<ContactUserItem> classNames = new ArrayList<ContactUserItem>();

	/** [班级][成员] */
	private ArrayList<ArrayList<ContactUserItem>> contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();

	/** [班级][成员][家长], 与成员的 getParents() 同序 */
	private ArrayList<ArrayList<ArrayList<ContactUserItem>>> parentArrayLists = new ArrayList<ArrayList<ArrayList<ContactUserItem>>>();

	public String getGardenName() {
		return GardenName;
	}

	public ArrayList<ContactUserItem> getClassNames() {
		return classNames;
	}

	public ArrayList<ArrayList<ContactUserItem>> getContacArrayLists() {
		return contacArrayLists;
	}

	public ArrayList<ArrayList<ArrayList<ContactUserItem>>> getParentArrayLists() {
		return parentArrayLists;
	}

	/** 一个联系人 (通讯录页只用作类型参数) */
	public static class Contact {
	}
}
