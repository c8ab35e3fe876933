/*
 * Gives the inherited photo viewer the full-image URLs from the photo list passed under
 * transfer_parent_photolist.
 */
package net.dalravo.mobile.album.kinder;

import android.os.Bundle;

import java.util.ArrayList;

import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity;

/**
 * 看园所相册的图片: transfer_parent_photolist 里各张的原图
 */
public class ViewPhotoActivity extends ViewPhotoAlbumActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected ArrayList<String> photoUrls(Bundle extras) {
		ArrayList<String> urls = new ArrayList<String>();
		// Missing extras or a missing list give an empty URL list rather than null. The cast is
		// unchecked, so any element of another type fails only inside the loop.
		ArrayList<KinderPhotoBean.Tag.KinderPhoto> photos = extras == null ? null
				: (ArrayList<KinderPhotoBean.Tag.KinderPhoto>) extras.getSerializable("transfer_parent_photolist");
		if (photos != null) {
			for (KinderPhotoBean.Tag.KinderPhoto photo : photos) {
				urls.add(photo.getFilepath());
			}
		}
		return urls;
	}
}
