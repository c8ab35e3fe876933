// Stand-in for the camera's video recorder (a device): a plain screen that writes a small video
// file where the caller asked and returns its path.
package net.dalravo.mobile.uploadvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.bhyf.garden.R;

/**
 * 录制视频 (相机录像是设备功能, 这里只是一个替代页面): 点 "录制" 在 EXTRA_OUTPUT 给的路径写一个小视频文件,
 * 以 RESULT_OK 和 "uri" (文件路径) 返回
 */
public class UploadVideoRecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_video_record);
		int limit = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
		((TextView) findViewById(R.id.video_record_hint)).setText("录制视频, 最长" + limit + "秒");
		findViewById(R.id.video_record_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record();
			}
		});
		findViewById(R.id.video_record_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void record() {
		File file = new File(getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT));
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("uri", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
