/*
 * Returns the path of a file uri directly. Otherwise it asks the content resolver for the DATA
 * column of the first row, and returns null when there is no cursor or no row.
 */
package com.garnenix.djnamemaker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the uri of a picked audio file into its file path.
 */
public class PathUtil {
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // A content uri names its file in the _data column.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // The finally block closes the cursor on every return, and also when the column lookup
        // throws.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
