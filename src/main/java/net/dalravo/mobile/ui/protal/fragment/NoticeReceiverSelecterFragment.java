/*
 * Adapts the contact picker to notice receivers: it turns the preselected items into ids before
 * the parent is created and, on read-out, marks every chosen person as a personal scope and builds
 * the push tag string.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.bean.ItemData;

/**
 * 通知的收件人: 在通讯录里按 园 - 班 - 人 - 家长 选人 (ListReceiverFragment). 已选的 (select_data)
 * 预先勾上. 选出的每人是一个发送范围 (typeId 1 个人, typeValue 其 id); tag 为他们的推送标签,
 * 家长 u&lt;id&gt;_j2, 其他人 u&lt;id&gt;_j4, 以逗号分隔
 */
@EFragment(R.layout.expand_item_list)
public class NoticeReceiverSelecterFragment extends ListReceiverFragment {

	public static final int TYPE_PERSON = 1;

	public String tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		ArrayList<ItemData> selected = args.getParcelableArrayList("select_data");
		ArrayList<String> ids = new ArrayList<String>();
		if (selected != null) {
			for (ItemData item : selected) {
				if (item.getId() != null) {
					ids.add(item.getId());
				}
			}
		}
		// Put into the arguments before super.onCreate, so they are already there when it runs;
		// items with a null id are left out.
		args.putStringArrayList("receive_id_list", ids);
		super.onCreate(savedInstanceState);
	}

	@Override
	public ArrayList<ItemData> getSelectedItems() {
		ArrayList<ItemData> items = super.getSelectedItems();
		StringBuilder tags = new StringBuilder();
		for (ItemData item : items) {
			item.setTypeId(TYPE_PERSON);
			item.setTypeValue(item.getId());
			if (tags.length() > 0) {
				tags.append(',');
			}
			// Example: a parent with id 12 and a non-parent with id 30 give u12_j2,u30_j4; no
			// selection gives an empty tag.
			tags.append('u').append(item.getId()).append("家长".equals(item.getTPos()) ? "_j2" : "_j4");
		}
		tag = tags.toString();
		return items;
	}
}
