/*
 * A test content provider registered under the MediaStore authority. install() records the given
 * files and grants the read permission. Every query then answers with one DATA column listing
 * those paths in the order given, whatever the URI, projection, selection or sort order asked for.
 * Writes change nothing.
 */
package net.dalravo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The phone's media store as the app's album picker reads it: the pictures given, in that order. */
public class PhonePictures extends ContentProvider {

    /**
     * Static, because the provider instance that Robolectric creates is not the one install() runs
     * in; both see this shared list.
     */
    private static final List<String> PATHS = new ArrayList<>();

    /** Puts these pictures in the phone's media store and lets the app read it. */
    public static void install(Application application, File... pictures) {
        // Cleared so that pictures installed by an earlier test do not appear in this one.
        PATHS.clear();
        for (File picture : pictures) {
            PATHS.add(picture.getPath());
        }
        Robolectric.setupContentProvider(PhonePictures.class, MediaStore.AUTHORITY);
        // The images read permission lets the app's album picker query the store without being
        // refused.
        shadowOf(application).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    @Override
    public boolean onCreate() {
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The only column is DATA, so getColumnIndex gives -1 for any other column a caller asks
        // for.
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
        for (String path : PATHS) {
            cursor.addRow(new Object[] { path });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports this type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null, meaning no row was inserted; delete and update likewise report 0 rows
        // changed.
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
