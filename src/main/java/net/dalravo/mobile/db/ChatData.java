/*
 * Maps one row of the chat_data table through ORMLite: each instance is one entry of the message
 * list, identified by the local user, a kind and a contact id, and carrying the display name,
 * logo, job name, last content and time, unread count and the warm flag. The three-argument
 * constructor fixes the identity fields, which have no setters; every other field is filled
 * through its setter.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息列表的一行: 与一个联系人的私信 (kind 0), 通知 (kind 1), 园区动态与食谱 (kind 6);
 * count 为未读数, warm 为是否显示提醒
 */
@DatabaseTable(tableName = "chat_data")
public class ChatData {

	/**
	 * Kind value for a row that holds the private messages exchanged with one contact.
	 */
	public static final int KIND_CHAT = 0;

	/**
	 * Assigned by the database when the row is created; it stays 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/** 本机登录用户 */
	@DatabaseField(columnName = "userId")
	private int userId;
	@DatabaseField(columnName = "kind")
	private int kind;
	/** 私信的对方 */
	@DatabaseField(columnName = "contactId")
	private String contactId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String logo;
	@DatabaseField
	private String jobName;
	/** 最后一条的内容与时间 */
	@DatabaseField
	private String content;
	@DatabaseField
	private String time;
	@DatabaseField
	private int count;
	@DatabaseField
	private boolean warm;

	/**
	 * ORMLite needs a no-argument constructor to build instances from query rows; it is
	 * package-private, so other code goes through the public constructor.
	 */
	ChatData() {
	}

	public ChatData(int userId, int kind, String contactId) {
		this.userId = userId;
		this.kind = kind;
		this.contactId = contactId;
	}

	public String getContactId() {
		return contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setWarm(boolean warm) {
		this.warm = warm;
	}
}
