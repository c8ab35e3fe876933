/*
 * Lets the user pick a tag for a post. The tag list is fetched once over HTTP when the views are
 * ready, parsed into the shared tags list, and shown with each name wrapped in # marks and tinted
 * with its own colour. Tapping a row returns that tag's name and id to the caller and closes the
 * screen; the back action closes it without setting a result.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.api.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择动态的标签; 返回 "tag" (标签名) 和 "tagId"
 */
@EActivity(R.layout.tag_list)
public class TagListActivity extends Activity {

	@ViewById(R.id.action_bar)
	ActionBar actionBar;

	@ViewById(R.id.tag_listview)
	ListView listView;

	/**
	 * Backs the list adapter and maps row positions to tag objects, so its order must match what
	 * the adapter shows.
	 */
	private final ArrayList<JSONObject> tags = new ArrayList<JSONObject>();

	@AfterViews
	void afterViews() {
		actionBar.setTitle("选择标签");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this, "返回") {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject tag = tags.get(position);
				Intent data = new Intent();
				data.putExtra("tag", tag.optString("Tag_Name"));
				// The id is sent as a string; a tag without Tag_Id yields "0".
				data.putExtra("tagId", tag.optInt("Tag_Id") + "");
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Times out after 15000 ms; on failure only a toast is shown and the list stays empty.
		new HttpUtils(15000).send(HttpRequest.HttpMethod.GET, Constants.Http.URL_BASE + "GetWeChatTagList", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray data = new JSONObject(responseInfo.result).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						tags.add(data.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is set even when parsing failed part way, showing whatever tags were
				// added before the error.
				listView.setAdapter(new ArrayAdapter<JSONObject>(TagListActivity.this, R.layout.tag_list_item, tags) {
					@Override
					public View getView(int position, View convertView, android.view.ViewGroup parent) {
						TextView textView = (TextView) super.getView(position, convertView, parent);
						textView.setText("#" + tags.get(position).optString("Tag_Name") + "#");
						// Tags without Tag_BackGround fall back to #333333 grey.
						textView.setTextColor(Color.parseColor(tags.get(position).optString("Tag_BackGround", "#333333")));
						return textView;
					}
				});
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(TagListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
