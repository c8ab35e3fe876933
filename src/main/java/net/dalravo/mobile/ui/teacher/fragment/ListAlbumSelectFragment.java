/*
 * Shows the class albums as a single-choice list and lets the user pick one. The loader fetches
 * the albums, and each row shows an album's name with a checkbox. A tap toggles the shared
 * selected field, redraws the rows so only the chosen album stays checked, and then runs the
 * activity's back handling. A RESULT_OK result clears the choice and reloads.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.List;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.UserAlbumData.UserAlbum;

@EFragment
public class ListAlbumSelectFragment extends ItemListFragment<UserAlbum> {
	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;
	/**
	 * The chosen album, or null when nothing is chosen; update checks only this album's row, and
	 * getSelected returns it.
	 */
	public UserAlbum selected;

	public UserAlbum getSelected() {
		return selected;
	}

	@Override
	public Loader<List<UserAlbum>> onCreateLoader(int id, Bundle args) {
		// A failure in loadData goes on to the ThrowableLoader, which keeps it for the error message
		// and hands back the list it was given (items), so the screen keeps its current rows.
		return new ThrowableLoader<List<UserAlbum>>(getActivity(), items) {
			@Override
			public List<UserAlbum> loadData() throws Exception {
				List<UserAlbum> albums;

				try {
					albums = serviceProvider.getMyService(application).getClassAlbums(1, 50);
				} catch (Exception e) {
					throw e;
				}

				return albums;
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<UserAlbum> createAdapter(List<UserAlbum> items) {
		return new ListSelectAdapter(getActivity(), R.layout.list_item_list_select);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UserAlbum itemData = (UserAlbum) getListAdapter().getItem(position);
		// The box state is read before it is flipped, so an unchecked box means this tap selects
		// the album and a checked box means it clears the choice.
		boolean check = ((CheckBox)v.findViewById(R.id.check)).isChecked();
		((CheckBox)v.findViewById(R.id.check)).setChecked(!check);
		if(!check) {
			selected = itemData;
		}else{
			selected = null;
		}
		((SingleTypeAdapter<UserAlbum>) getListAdapter().getWrappedAdapter()).notifyDataSetChanged();
		// The screen is left at once, so a single tap both picks and closes, and selected keeps
		// the choice.
		getActivity().onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// A reload makes new album objects and update matches by identity, so the old choice
			// is dropped first.
			selected = null;
			refresh();
		}
	}

	class ListSelectAdapter extends SingleTypeAdapter<UserAlbum> {
		public ListSelectAdapter(Activity activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// The order sets the indexes used in update: 0 is the checkbox, 1 the title, and the
			// subtitle at 2 is not filled here.
			return new int[] { R.id.check, R.id.title, R.id.subtitle };
		}

		@Override
		protected void update(int position, UserAlbum item) {
			setText(1, item.getName());
			if(selected == item) {
				setChecked(0, true);
			} else {
				setChecked(0, false);
			}
		}
	}
}
