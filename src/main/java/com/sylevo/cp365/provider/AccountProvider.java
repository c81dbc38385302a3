/*
 * Keeps account rows in a SQLite table keyed by user_id and serves them through the content
 * resolver. It accepts two URI shapes: the whole collection, and a single account with its id as
 * the last segment. For a single account, where and whereArgs replace the caller's selection with
 * a match on that id. Every insert, delete and update notifies observers of the URI it was given,
 * and each query cursor registers for its own URI.
 */
package com.sylevo.cp365.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** The accounts AccountManager saves, in SQLite, one row per user_id. */
public class AccountProvider extends ContentProvider {
    /**
     * Two match codes: ACCOUNTS is the collection URI and ACCOUNT_ID is one account; no other URI
     * matches either code.
     */
    private static final String TABLE = "account";
    private static final int ACCOUNTS = 1;
    private static final int ACCOUNT_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.PATH_ACCOUNT, ACCOUNTS);
        MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.PATH_ACCOUNT + "/*", ACCOUNT_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 database file account.db; onCreate below runs only when the file does not
        // exist yet.
        helper = new SQLiteOpenHelper(getContext(), "account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // All columns are TEXT and user_id is the primary key, which gives one row per
                // user; ContentValues keys must match these column names.
                db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, authentication TEXT, id_number TEXT,"
                        + " image TEXT, isbindmobile TEXT, mid_image TEXT, big_image TEXT, mobile TEXT, register_source TEXT,"
                        + " nick_name TEXT, sma_image TEXT, true_name TEXT, unionStatus TEXT, user_name TEXT, usertype TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The database itself opens lazily, on the first getReadableDatabase or
        // getWritableDatabase call.
        return true;
    }

    /**
     * For ACCOUNT_ID the caller's selection is discarded, so a delete on .../account/42 removes
     * only user_id = '42', whatever selection was passed.
     */
    private String where(Uri uri, String selection) {
        return MATCHER.match(uri) == ACCOUNT_ID ? "user_id = ?" : selection;
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        // Must stay paired with where: the single ? placeholder there takes the last path segment
        // here.
        return MATCHER.match(uri) == ACCOUNT_ID ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == ACCOUNT_ID ? "vnd.android.cursor.item/account" : "vnd.android.cursor.dir/account";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With REPLACE, inserting an existing user_id deletes the old row and writes a new one, so
        // columns left out of values become null.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        return ProviderContract.AccountUris.buildAccountUri(values.getAsString("user_id"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // On the collection URI a null selection deletes every row.
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection on the collection URI updates every
        // row.
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }
}
