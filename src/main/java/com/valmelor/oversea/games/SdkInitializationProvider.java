/*
 * Starts the SDK from the ContentProvider lifecycle. When the system creates this provider,
 * onCreate passes the application context to SdkFacade.init. The query, type, insert, delete and
 * update methods store nothing and return only null or 0.
 */
package com.valmelor.oversea.games;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valmelor.oversea.games.core.SdkFacade;
import com.valmelor.oversea.games.log.Logger;

public class SdkInitializationProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Logger.debug("initialize sdk...");
        Context context = getContext();
        if (context != null) {
            // Swaps to the application context, so init receives the process-wide context instead
            // of the one getContext() returned.
            context = context.getApplicationContext();
            SdkFacade.getInstance().init(context);
        } else {
            Logger.error("context is null.");
        }
        // Returns true even when the context was missing, so provider creation is reported as
        // successful either way.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        return 0;
    }
}
