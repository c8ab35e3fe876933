package net.dalravo.mobile.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 接收 ApiService 结果的 Handler: show() 显示等待框, 结果到达 (4 成功, 2/3 失败) 时关闭;
 * 成功时回复正文在 msg.getData().getString(NetworkResult.data)
 */
public class NetworkResult extends Handler {

	/** 回复正文在 Bundle 里的键 */
	public static String data = "data";

	private final Context context;
	private final String title;
	private final String text;

	public NetworkResult(Context context, String title, String text) {
		super(Looper.getMainLooper());
		this.context = context;
		this.title = title;
		this.text = text;
	}

	public void show() {
		CustomProgressDialog.startProgressDialog(context, title + "\n" + text);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 2 || msg.what == 3 || msg.what == 4) {
			CustomProgressDialog.stopProgressDialog();
		}
	}
}
