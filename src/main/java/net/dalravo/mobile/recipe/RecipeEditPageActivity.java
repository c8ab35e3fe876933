/*
 * Edits a recipe's summary text. onCreate reads the recipe id, person id, current content and
 * picture list from the launching extras, and the action bar's save action posts recipeid,
 * personid and the trimmed text to UpdateRecipe. When the reply parses and its common return flag
 * is true, the activity finishes with RESULT_OK and key_refresh set to true. Any other outcome,
 * including a network error, only shows a toast and leaves the activity open. Back finishes
 * without setting a result.
 */
package net.dalravo.mobile.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ResultData;


/**
 * 编辑食谱: 改食谱内容 (content) 后保存 (UpdateRecipe); 保存成功返回 RESULT_OK 与 key_refresh=true,
 * 列表随之刷新. 图片 (Key_Recipe_urls) 只显示张数
 */
public class RecipeEditPageActivity extends Activity {

	private EditText mContent;
	private String mRecipeId;
	private String mPersonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_edit_page);
		// getExtras is used without a check, so the activity must be started with extras.
		Bundle extras = getIntent().getExtras();
		mRecipeId = extras.getString("key_recipe_id");
		mPersonId = extras.getString("key_person_id");
		mContent = (EditText) findViewById(R.id.recipe_edit_content);
		mContent.setText(extras.getString("content"));
		((TextView) findViewById(R.id.recipe_edit_pictures)).setText("图片 " + pictureCount(extras) + " 张");

		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("编辑食谱");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this, "返回") {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		actionBar.addEnableActionSave(new ActionBar.IntentAction(this, "保存") {
			@Override
			public void performAction(View view) {
				save();
			}
		});
	}

	/** 列表页把整个图片列表作为 Key_Recipe_urls 的一项传来 */
	private int pictureCount(Bundle extras) {
		ArrayList<?> urls = extras.getParcelableArrayList("Key_Recipe_urls");
		if (urls == null || urls.isEmpty()) {
			return 0;
		}
		// When the first element is itself a list, its size is the picture count: a one-item list
		// wrapping five images gives 5. Otherwise each element counts as one picture.
		return urls.get(0) instanceof List ? ((List<?>) urls.get(0)).size() : urls.size();
	}

	private void save() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("recipeid", mRecipeId);
		params.addBodyParameter("personid", mPersonId);
		params.addBodyParameter("summary", mContent.getText().toString().trim());
		new HttpUtils().send(HttpMethod.POST, Constants.Http.URL_BASE + "UpdateRecipe", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Gson returns null for an empty body, and the null check below turns that into
				// the failure toast.
				ResultData result = new Gson().fromJson(info.result, ResultData.class);
				if (result != null && result.getCommonreturn().isBoolvalue()) {
					setResult(RESULT_OK, new Intent().putExtra("key_refresh", true));
					finish();
				} else {
					ToastFactory.showToast(RecipeEditPageActivity.this, "保存失败");
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastFactory.showToast(RecipeEditPageActivity.this, "保存失败");
			}
		});
	}
}
