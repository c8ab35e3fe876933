/*
 * Opens the garden recipe screen the way a user does, from the message tab's recipe row, signed in
 * as the principal. The main test pages with pull up, reloads with pull down, deletes and edits a
 * recipe, opens a recipe's photos and switches to the branch garden. The other tests cover a
 * failed first load and a teacher who gets no delete, edit or branch controls. Screens are linked
 * by hand: each started intent builds the next activity, and the edit screen's result is passed
 * back with receiveResult.
 */
package net.dalravo.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.BackEndTest;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.recipe.RecipeEditPageActivity;
import net.dalravo.mobile.signin.SignIn;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The garden's recipes from the message tab's recipe row; a failed load. */
public class RecipesTest extends BackEndTest {

    @Override
    protected String account() {
        // The principal account is needed for deleting, editing and switching to the branch
        // garden.
        return PRINCIPAL;
    }

    private GardenRecipeActivity_ screen;

    private PullToRefreshListView refreshView() {
        return (PullToRefreshListView) screen.findViewById(R.id.pulldown_refreshview);
    }

    private ListView list() {
        return refreshView().getRefreshableView();
    }

    /** The date each shown recipe begins with, top first. */
    private String rows() {
        ListView list = list();
        StringBuilder s = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Keeps the part of each row's text before the first colon, which is the date the
            // recipe summary begins with.
            s.append(((TextView) row.findViewById(R.id.tv_content)).getText().toString().split(":")[0]).append('|');
        }
        return s.toString();
    }

    /** The row of the i-th recipe as shown. */
    private View row(int i) {
        // Only rows on screen exist as child views whose clicks reach the screen's handlers. The
        // row is scrolled into view and the looper is run so it gets laid out, and the child index
        // is then the position minus the first visible one.
        list().setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list().getChildAt(i - list().getFirstVisiblePosition());
    }

    private void openRecipes() throws Exception {
        startRecipes();
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0);
    }

    private void startRecipes() throws Exception {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.tab_message_layout).performClick();
        View recipeRow = main.findViewById(R.id.recipe_layout);
        // The recipe row becomes visible only after the tab's data arrives, so the click waits for
        // it.
        waitFor(() -> recipeRow.getVisibility() == View.VISIBLE);
        recipeRow.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(GardenRecipeActivity_.class, intent).setup().get();
    }

    /** Drags the list up at its end (next page). */
    private void pullUp() {
        // Selecting the last item places the list at its end. From there an upward drag of 6 × 40
        // = 240 pixels asks for the next page.
        list().setSelection(list().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView ptr = refreshView();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y - 240, 0));
    }

    @Test
    public void listsPagesDeletesEditsSwitchesGardenAndOpensPhotos() throws Exception {
        openRecipes();
        assertEquals("5月20日|5月19日|5月18日|5月17日|5月16日|5月15日|5月14日|5月13日|5月12日|5月11日|", rows());

        // pull up: the next page
        pullUp();
        // The next page holds two more recipes, so 10 rows become 12.
        waitFor(() -> !refreshView().isRefreshing() && list().getAdapter().getCount() == 12);

        // pull down: reloaded with one added meanwhile
        JsonObject recipe = new JsonObject();
        // A recipe added after the first load, for the same garden and creator. The reload must
        // show it first and drop back to one page of 10.
        recipe.addProperty("RecipeId", 899);
        recipe.addProperty("GardenId", 1001);
        recipe.addProperty("Creator", 8001);
        recipe.addProperty("CName", "王园长");
        recipe.addProperty("Summary", "5月21日: 米饭, 红烧肉");
        recipe.addProperty("Createtime", "2024-05-21 08:00:00");
        backEnd.table("recipes").add(recipe);
        refreshView().setRefreshing();
        waitFor(() -> !refreshView().isRefreshing() && list().getAdapter().getCount() == 10);
        assertEquals("5月21日", rows().substring(0, 5));

        // delete the first
        row(0).findViewById(R.id.rl_del).performClick();
        // The delete button opens a confirm dialog; its positive button sends the delete.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && rows().startsWith("5月20日|"));
        // The deleted recipe is gone from the server's data as well as from the list.
        assertNull(backEnd.find("recipes", "RecipeId", 899));

        // edit the second: the edit screen shows its text, the saved text shows in the list
        row(1).findViewById(R.id.rl_update).performClick();
        // The edit button starts the edit screen for a result, and that started intent carries the
        // recipe's text and picture.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        RecipeEditPageActivity edit = Robolectric.buildActivity(RecipeEditPageActivity.class, started.intent).setup().get();
        EditText content = (EditText) edit.findViewById(R.id.recipe_edit_content);
        assertEquals("5月19日: 馒头, 红烧鸡块, 青菜", content.getText().toString());
        assertEquals("图片 1 张", ((TextView) edit.findViewById(R.id.recipe_edit_pictures)).getText().toString());
        content.setText("5月19日: 馒头, 红烧鸡块, 菠菜");
        // The save action is found by its tag on the edit screen's action bar.
        edit.findViewById(R.id.action_bar).findViewWithTag("保存").performClick();
        waitFor(edit::isFinishing);
        // The two activities were built separately, so the edit screen's result code and data are
        // handed to the list screen by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The length check makes sure the list has rows again before row(1) is read for the saved
        // text.
        waitFor(() -> rows().length() > 0 && ((TextView) row(1).findViewById(R.id.tv_content)).getText().toString().endsWith("菠菜"));

        // a recipe's photos
        row(2).findViewById(R.id.image_item).performClick();
        Intent photos = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewPhotoAlbumActivity_.class.getName(), photos.getComponent().getClassName());
        ViewPhotoAlbumActivity_ viewer = Robolectric.buildActivity(ViewPhotoAlbumActivity_.class, photos).setup().get();
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.view_photo_index)).getText().toString());

        // the principal switches to the branch garden
        View branches = screen.findViewById(R.id.action_bar).findViewWithTag("分园");
        branches.performClick();
        // Picks the second entry of the garden dialog. The list then shows only the branch's two
        // recipes, and the title names the branch.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> rows().equals("分园 5月20日|分园 5月19日|"));
        // The title is read as the action bar's third child.
        assertEquals("阳光幼儿园分园食谱", ((TextView) ((ViewGroup) screen.findViewById(R.id.action_bar)).getChildAt(2)).getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheNetworkError() throws Exception {
        backEnd.on("GetRecipeListNew", r -> {
            throw new IllegalStateException("no network");
        });
        // The recipe request throws and no network is active, so the first load has no way to
        // succeed.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startRecipes();
        waitFor(() -> screen.findViewById(R.id.pull_refresh_imageview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.pull_refresh_load_linela).getVisibility());
    }

    @Test
    public void aTeacherNeitherEditsNorSwitchesGarden() throws Exception {
        // Signs in as the teacher, replacing the principal account the test class starts with.
        SignIn.signIn(application, TEACHER, "123456");
        openRecipes();
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_del_and_update).getVisibility());
        assertNull(screen.findViewById(R.id.action_bar).findViewWithTag("分园"));
    }
}
