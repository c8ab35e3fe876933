/*
 * Carries a chosen recipient or send scope between screens as a Parcelable. A person uses id,
 * title, url, TPos and className, while a scope uses typeId and typeValue. The same instance may
 * hold both.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的收件人或发送范围: 一个人 (id, 名字, 头像, 职位, 班级) 或一个范围 (typeId, typeValue)
 */
public class ItemData implements Parcelable {

	private String id;
	private String title;
	/**
	 * url and className have setters but no getters; they only travel inside the parcel.
	 */
	private String url;
	private String TPos;
	private String className;
	/** 发送范围类型: 1 一个人 (typeValue 其 id), 4 本园老师, 5 本班家长和老师, 6 本班家长, 7 本班老师 */
	private int typeId;
	private String typeValue;

	public ItemData() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTPos() {
		return TPos;
	}

	public void setTPos(String TPos) {
		this.TPos = TPos;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(TPos);
		dest.writeString(className);
		dest.writeInt(typeId);
		dest.writeString(typeValue);
	}

	/**
	 * Rebuilds an item by assigning fields directly in write order. newArray only allocates the
	 * array that Parcelable requires.
	 */
	public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
		@Override
		public ItemData createFromParcel(Parcel in) {
			ItemData item = new ItemData();
			item.id = in.readString();
			item.title = in.readString();
			item.url = in.readString();
			item.TPos = in.readString();
			item.className = in.readString();
			item.typeId = in.readInt();
			item.typeValue = in.readString();
			return item;
		}

		@Override
		public ItemData[] newArray(int size) {
			return new ItemData[size];
		}
	};
}
