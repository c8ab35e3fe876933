/*
 * Displays a design application received as a Serializable DesignApplyBean extra. Depending on the
 * bean, it shows an error text, an empty-state text, or the status together with the garden name,
 * content and apply time.
 */
package net.dalravo.mobile.find;

import android.os.Bundle;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * 设计申请: 显示本园的申请与进度。extras: "DesignApplyBean"
 */
public class FindDesignActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_design_layout);
		addBackAction();
		getMyActionBar().setTitle("设计申请");
		DesignApplyBean bean = (DesignApplyBean) getIntent().getSerializableExtra("DesignApplyBean");
		TextView status = (TextView) findViewById(R.id.design_status);
		TextView detail = (TextView) findViewById(R.id.design_detail);
		// Both a missing extra and a non-zero ErrorCode end up here. Only the second case shows
		// the server's ErrorInfo, and in both cases the detail view keeps its layout text.
		if (bean == null || bean.getErrorCode() != 0) {
			status.setText(bean == null ? "获取设计申请失败" : bean.getErrorInfo());
		} else if (bean.getData() == null) {
			status.setText("暂无设计申请");
		} else {
			DesignApplyBean.Apply apply = bean.getData();
			status.setText("申请状态: " + apply.getStatus());
			detail.setText(apply.getGardenName() + "\n" + apply.getContent() + "\n申请时间: " + apply.getApplyTime());
		}
	}
}
