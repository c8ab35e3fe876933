package net.dalravo.mobile.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import net.bhyf.garden.R;
import net.dalravo.mobile.BackEndTest;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The in-app picker lists the phone's pictures and returns at most key_upload_size of them. */
public class PhotoAlbumPickerTest extends BackEndTest {

    /** The phone's media store with three pictures. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String name : new String[] { "c.jpg", "b.jpg", "a.jpg" }) {
                cursor.addRow(new Object[] { "/sdcard/DCIM/" + name });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void returnsThePickedPicturesUpToTheLimit() {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        shadowOf(application).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Intent intent = new Intent(application, PhotoAlbumFragmentActivity_.class);
        intent.putExtra("key_teacher_look", 1);
        intent.putExtra("key_upload_size", 2);
        intent.putExtra("key_picture_view", false);
        Activity picker = Robolectric.buildActivity(PhotoAlbumFragmentActivity_.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_album_grid);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.action_bar).findViewWithTag("完成").performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("upload_photos_url_list");
        assertEquals("[/sdcard/DCIM/c.jpg, /sdcard/DCIM/a.jpg]", picked.toString());
    }
}
