/*
 * Carries one contact's id, avatar, name, member id, mobile and position to another screen as a
 * Parcelable.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传给个人资料页的联系人
 */
public class ContactInfoParcelable implements Parcelable {

	private int userId;
	private String avatarUrl;
	private String contactName;
	/**
	 * memberId has a setter but no getter; it is only written into the parcel and read back from
	 * it.
	 */
	private String memberId;
	private String TMobile;
	private String TPos;

	public ContactInfoParcelable() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTMobile() {
		return TMobile;
	}

	public void setTMobile(String TMobile) {
		this.TMobile = TMobile;
	}

	public String getTPos() {
		return TPos;
	}

	public void setTPos(String TPos) {
		this.TPos = TPos;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(avatarUrl);
		dest.writeString(contactName);
		dest.writeString(memberId);
		dest.writeString(TMobile);
		dest.writeString(TPos);
	}

	/**
	 * Parcelable requires a public static CREATOR. It rebuilds the object through the no-arg
	 * constructor and assigns fields directly, so it bypasses the setters.
	 */
	public static final Creator<ContactInfoParcelable> CREATOR = new Creator<ContactInfoParcelable>() {
		@Override
		public ContactInfoParcelable createFromParcel(Parcel in) {
			ContactInfoParcelable item = new ContactInfoParcelable();
			item.userId = in.readInt();
			item.avatarUrl = in.readString();
			item.contactName = in.readString();
			item.memberId = in.readString();
			item.TMobile = in.readString();
			item.TPos = in.readString();
			return item;
		}

		@Override
		public ContactInfoParcelable[] newArray(int size) {
			return new ContactInfoParcelable[size];
		}
	};
}
