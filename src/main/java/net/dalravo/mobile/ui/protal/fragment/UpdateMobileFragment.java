/*
 * Screen for editing a phone number. It prefills the field from the "mobile" argument and exposes
 * the edited text through getMobile().
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.bhyf.garden.R;
import net.dalravo.mobile.ui.BaseFragment;

@EFragment(R.layout.update_mobile)
public class UpdateMobileFragment extends BaseFragment {

	private static final String UpdateMobileFragment = "UpdateMobileFragment ";

	@ViewById(R.id.mobile)
	EditText mobileEdt;

	String mobile;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The "mobile" argument must be present, because equals is called on it. When it matches
		// the literal marker below, the field stays empty.
		mobile = this.getArguments().getString("mobile");
		if (!mobile.equals("未填写")) {
			mobileEdt.setText(mobile);
			// Puts the cursor after the last character of the prefilled number.
			mobileEdt.setSelection(mobile.length());
		}
		hide(false);
	}

	/**
	 * Reads the current field text rather than the stored mobile argument, so it returns whatever
	 * the user has edited.
	 */
	public String getMobile() {
		return this.mobileEdt.getText().toString();
	}

}
