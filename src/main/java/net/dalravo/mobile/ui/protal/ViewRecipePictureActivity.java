package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.recipe.RecipeData;
import net.dalravo.mobile.trend.TrendData;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 一条食谱的图片: 在园所 gid 最新的食谱里找到 key_recipe_id 那条, 左右滑动浏览它的图片.
 * 园区动态 (TrendRefeshFragment) 用同一个键传动态的 id: 食谱里没有这条时在最新的动态里找.
 * 两处都没有了 (已被删除) 时回 RESULT_OK 与 key_is_refresh=true, 让调用方刷新列表.
 */
@EActivity
public class ViewRecipePictureActivity extends ViewPhotoAlbumActivity {

	/** 在最新的多少条食谱里找 */
	private static final int SEARCH_SIZE = 50;

	@Override
	protected ArrayList<String> photoUrls(Bundle extras) {
		final int recipeId = extras.getInt("key_recipe_id");
		final int gid = extras.getInt("gid");
		final MyService service = new MyService((MyApplication) getApplication());
		new SafeAsyncTask<ArrayList<String>>() {
			@Override
			public ArrayList<String> call() throws Exception {
				for (RecipeData.RecipeInfo recipe : service.GetRecipeListNew(1, SEARCH_SIZE, gid)) {
					if (recipe.getRecipeId() == recipeId) {
						ArrayList<String> urls = new ArrayList<String>();
						for (RecipeData.Img img : recipe.getImgList()) {
							urls.add(img.getPicurl());
						}
						return urls;
					}
				}
				for (TrendData.TrendInfo trend : service.GetTrendListNew(1, SEARCH_SIZE, gid)) {
					if (trend.getTrendId() == recipeId) {
						ArrayList<String> urls = new ArrayList<String>();
						for (TrendData.Img img : trend.getImgList()) {
							urls.add(img.getImgUrl());
						}
						return urls;
					}
				}
				return null;
			}

			@Override
			protected void onSuccess(ArrayList<String> urls) throws Exception {
				if (urls == null) {
					setResult(RESULT_OK, new Intent().putExtra("key_is_refresh", true));
				}
				showPhotos(urls, 0);
			}
		}.execute();
		return null;
	}
}
