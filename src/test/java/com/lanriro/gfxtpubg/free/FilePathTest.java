/*
 * Runs FilePath.getPath under Robolectric with one Uri of each kind it handles: a file Uri, an
 * external storage document, and a content Uri served by a provider registered in the shadow
 * resolver. Each test expects exactly the path that the matching branch builds.
 */
package com.lanriro.gfxtpubg.free;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class FilePathTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void fileUriGivesItsPath() {
		assertEquals("/sdcard/Download/a.gfxtc", FilePath.getPath(context, Uri.fromFile(new File("/sdcard/Download/a.gfxtc"))));
	}

	@Test
	public void externalStorageDocumentLiesUnderExternalStorage() {
		// The document id is "primary:Download/a.gfxtc", so getPath drops everything up to the
		// colon and prefixes the external storage directory.
		Uri uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/a.gfxtc");
		assertEquals(Environment.getExternalStorageDirectory() + "/Download/a.gfxtc", FilePath.getPath(context, uri));
	}

	@Test
	public void otherContentUriGivesDataColumn() {
		// The provider answers every query with a one-row cursor over the requested projection, so
		// getPath finds a _data column holding /storage/picked/ plus the Uri's last segment.
		ShadowContentResolver.registerProviderInternal("media.test", new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[]{"/storage/picked/" + uri.getLastPathSegment()});
				return cursor;
			}
			// The remaining methods are abstract in ContentProvider and return defaults here,
			// since getPath only queries.
			@Override public String getType(Uri uri) { return null; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		assertEquals("/storage/picked/b.gfxtc", FilePath.getPath(context, Uri.parse("content://media.test/files/b.gfxtc")));
	}
}
