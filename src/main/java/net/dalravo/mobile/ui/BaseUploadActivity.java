package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 上传图片页面的基类: 持有图片上传用的存储空间(bucket)名.
 */
public class BaseUploadActivity extends FragmentActivity {

	/** 图片上传的存储空间名 */
	protected String mSampleBucket = "cloud-files";
}
