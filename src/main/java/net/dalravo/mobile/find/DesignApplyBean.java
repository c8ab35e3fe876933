/*
 * Holds the parsed reply for a garden's design application: an error code and message and, in
 * data, one application with its garden name, content, status and apply time. It is Serializable
 * so that FindDesignActivity can receive it as an Intent extra.
 */
package net.dalravo.mobile.find;

import java.io.Serializable;

/**
 * 园所的设计申请 (GetDesignApply 的回复)
 */
public class DesignApplyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ErrorCode;
	private String ErrorInfo;
	private Apply data;

	public int getErrorCode() {
		return ErrorCode;
	}

	public String getErrorInfo() {
		return ErrorInfo;
	}

	public Apply getData() {
		return data;
	}

	/** 一条申请 */
	public static class Apply implements Serializable {
		private static final long serialVersionUID = 1L;

		private String GardenName;
		private String Content;
		private String Status;
		private String ApplyTime;

		public String getGardenName() {
			return GardenName;
		}

		public String getContent() {
			return Content;
		}

		public String getStatus() {
			return Status;
		}

		public String getApplyTime() {
			return ApplyTime;
		}
	}
}
