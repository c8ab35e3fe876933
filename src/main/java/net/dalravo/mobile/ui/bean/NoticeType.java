package net.dalravo.mobile.ui.bean;

/**
 * 通知的一个发送范围, 以 JSON 数组发给服务器: [{"TypeID":4,"TypeValue":"园所id"}]
 */
public class NoticeType {

	/** 1 一个人, 4 本园老师, 5 本班家长和老师, 6 本班家长, 7 本班老师; 选人时为 ItemData 的 typeId */
	private int TypeID;
	/** 用户 id, 园所 id 或班级 id */
	private String TypeValue;

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public void setTypeValue(String typeValue) {
		TypeValue = typeValue;
	}
}
