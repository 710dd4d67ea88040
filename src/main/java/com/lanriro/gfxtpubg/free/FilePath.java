/*
 * Resolves a picked Uri to a path by trying three cases in order: a file scheme, a document of the
 * external storage provider, and then a content query for the _data column. null comes back when
 * the query gives no cursor or no row.
 */
package com.lanriro.gfxtpubg.free;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns the Uri that a file picker returns into a file-system path.
 */
public class FilePath {

	private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";

	/**
	 * A file: Uri gives its path; a document of the external storage provider, whose id is
	 * "primary:relative/path", lies under the external storage directory; any other Uri gives the
	 * _data column of its query, or null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (EXTERNAL_STORAGE_DOCUMENTS.equals(uri.getAuthority())) {
			String id = DocumentsContract.getDocumentId(uri);
			// For id "primary:Download/a.gfxtc" the text after the first colon is appended, giving
			// <storage>/Download/a.gfxtc; an id with no colon has indexOf -1 and is kept whole.
			return Environment.getExternalStorageDirectory() + "/" + id.substring(id.indexOf(':') + 1);
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor
				// lacks a _data column.
				path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			}
			cursor.close();
		}
		return path;
	}
}
