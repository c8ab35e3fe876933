/*
 * Shows the images of one recipe: the URL hook starts a background search of the newest 50 recipes
 * of the given gid and returns null at once, so the pager opens empty; when the search finishes,
 * showPhotos is called again with the found images, starting from the first.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.recipe.RecipeData;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 一条食谱的图片: 在园所 gid 最新的食谱里找到 key_recipe_id 那条, 左右滑动浏览它的图片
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
				ArrayList<String> urls = new ArrayList<String>();
				for (RecipeData.RecipeInfo recipe : service.GetRecipeListNew(1, SEARCH_SIZE, gid)) {
					// Recipes outside the newest SEARCH_SIZE are not found, and the pager stays
					// empty.
					if (recipe.getRecipeId() == recipeId) {
						for (RecipeData.Img img : recipe.getImgList()) {
							urls.add(img.getPicurl());
						}
					}
				}
				return urls;
			}

			@Override
			protected void onSuccess(ArrayList<String> urls) throws Exception {
				showPhotos(urls, 0);
			}
		}.execute();
		return null;
	}
}
