/*
 * Wraps a reply whose data field is a list of NewInfo articles.
 */
package net.dalravo.mobile.find;

import java.util.List;

import net.dalravo.mobile.ui.bean.NewInfo;

/**
 * 分类下的文章列表(GetNewListByCate)
 */
public class NewInfoList {

	private List<NewInfo> data;

	public List<NewInfo> getData() {
		return data;
	}
}
