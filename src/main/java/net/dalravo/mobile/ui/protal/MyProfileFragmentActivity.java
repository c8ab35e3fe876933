/*
 * Shows a contact's profile passed in as a parcelable extra: the avatar is loaded through the
 * image loader with round options, then name, position and mobile are filled into the layout's
 * text views.
 */
package net.dalravo.mobile.ui.protal;

import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.bhyf.garden.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;

/**
 * 联系人的资料 (key_data_contact): 头像, 名字, 职位, 手机
 */
@EActivity(R.layout.my_profile)
public class MyProfileFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("个人资料");
		ContactInfoParcelable contact = getIntent().getParcelableExtra("key_data_contact");
		// Without the extra, only the title and back action are set and the fields keep their
		// layout defaults; with it, a null mobile shows a placeholder text.
		if (contact != null) {
			ImageLoader.getInstance().displayImage(contact.getAvatarUrl(), (ImageView) findViewById(R.id.my_profile_avatar),
					ImageViewOptions.getRoundPersonPicOptions());
			((TextView) findViewById(R.id.my_profile_name)).setText(contact.getContactName());
			((TextView) findViewById(R.id.my_profile_pos)).setText(contact.getTPos());
			((TextView) findViewById(R.id.my_profile_mobile)).setText(contact.getTMobile() == null ? "暂无联系手机" : contact.getTMobile());
		}
	}
}
