/*
 * Holds newly received private messages and the reply's errorCode. Each NewPMS carries sender id,
 * name, logo and job, receiver id and name, content and send time as strings.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 某时间之后收到的新私信 (GetNewPMS 的回复)
 */
public class NewPMSData {

	/**
	 * errorCode is a public field with no accessor.
	 */
	public int errorCode;

	/**
	 * This field has no default, so getPmss returns null until a parser or setPmss fills it.
	 */
	private ArrayList<NewPMS> pmss;

	public ArrayList<NewPMS> getPmss() {
		return pmss;
	}

	public void setPmss(ArrayList<NewPMS> pmss) {
		this.pmss = pmss;
	}

	/** 一条私信 */
	public static class NewPMS {
		private String sendId;
		private String sendName;
		private String sendLogo;
		private String jobName;
		private String receiverId;
		private String receiverName;
		private String content;
		/**
		 * Send time is the raw string from the reply.
		 */
		private String sendTime;

		public String getSendId() {
			return sendId;
		}

		public String getSendName() {
			return sendName;
		}

		public String getSendLogo() {
			return sendLogo;
		}

		public String getJobName() {
			return jobName;
		}

		public String getReceiverId() {
			return receiverId;
		}

		public String getReceiverName() {
			return receiverName;
		}

		public String getContent() {
			return content;
		}

		public String getSendTime() {
			return sendTime;
		}
	}
}
