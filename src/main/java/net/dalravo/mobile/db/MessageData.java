/*
 * Stores one private message as a row of message_data through ORMLite: sender and receiver ids and
 * names, the logo and job name shown with it, its text and its send time. All rows of one
 * conversation share the same parentId, which this class can set but not read. Serializable lets a
 * message be passed inside an Intent or Bundle.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 一条私信; 同一对话的私信 parentId 相同 (对方 id + 自己 id)
 */
@DatabaseTable(tableName = "message_data")
public class MessageData implements Serializable {

	/**
	 * Fixed version id, so serialized messages stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Filled in by the database when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The column name is given explicitly so that queries can refer to it as parentId.
	 */
	@DatabaseField(columnName = "parentId")
	private String parentId;
	@DatabaseField
	private String sendID;
	@DatabaseField
	private String sendName;
	@DatabaseField
	private String receiverID;
	@DatabaseField
	private String receiverName;
	@DatabaseField
	private String logo;
	@DatabaseField
	private String jobName;
	@DatabaseField
	private String content;
	@DatabaseField
	private String sendTime;

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSendID() {
		return sendID;
	}

	public void setSendID(String sendID) {
		this.sendID = sendID;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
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

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
