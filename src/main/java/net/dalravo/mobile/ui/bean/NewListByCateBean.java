/*
 * Holds the NewInfo list from GetNewListById; getData is null when the reply has no data.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 按 id 取文章(GetNewListById)的返回
 */
public class NewListByCateBean {

	private List<NewInfo> data;

	public List<NewInfo> getData() {
		return data;
	}
}
