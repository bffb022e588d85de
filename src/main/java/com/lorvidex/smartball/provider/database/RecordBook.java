/*
 * Serves the Kicks and Users tables as a content provider, mapping each incoming URI to a table
 * and, for single-row URIs, to an _id filter taken from the last path segment. query, delete and
 * update build their SQL through a QueryBuilder, while insert writes directly with insertOrThrow.
 * Each successful insert, delete and update calls notifyUriChanged on the request URI, and query
 * registers its cursor on that same URI, so open cursors learn of changes. applyBatch runs a list
 * of operations, which call back into these methods, inside one database transaction.
 */
package com.lorvidex.smartball.provider.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lorvidex.internal.KickContract;
import com.lorvidex.internal.QueryBuilder;
import com.lorvidex.internal.RecordBookDbHelper;
import com.lorvidex.internal.UserContract;

import java.util.ArrayList;

/** Provides access to the database of kicks and users. */
public class RecordBook extends ContentProvider {

    private RecordBookDbHelper dbHelper;

    /**
     * Built once when the class loads. Match codes 100 and 200 are the Kicks and Users
     * collections, and 101 and 201 are a single row of each.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        final String authority = "com.lorvidex.smartball.app.provider";

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(authority, "kicks", 100);
        // The * wildcard matches one path segment of any text, so a URI ending in kicks/42 gives
        // 101, and "42" later serves as the _id value.
        matcher.addURI(authority, "kicks/*", 101);
        matcher.addURI(authority, "users", 200);
        matcher.addURI(authority, "users/*", 201);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the platform the provider started; no database is opened here, only
        // in the data methods.
        dbHelper = RecordBookDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Unmatched URIs, such as kicks/42/extra, fall to the default branch and throw rather than
        // returning null.
        int match = uriMatcher.match(uri);
        String contentType;
        switch (match) {
            case 100:
                contentType = "vnd.android.cursor.dir/vnd.smartball.kicks";
                break;
            // Single-row URIs report the item type for their table.
            case 101:
                contentType = "vnd.android.cursor.item/vnd.smartball.kicks";
                break;
            case 200:
                contentType = "vnd.android.cursor.dir/vnd.smartball.users";
                break;
            case 201:
                contentType = "vnd.android.cursor.item/vnd.smartball.users";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return contentType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final QueryBuilder qb = new QueryBuilder();

        final int match = uriMatcher.match(uri);
        switch (match) {
            case 100:
                qb.setTables("Kicks").setProjectionMap(KickContract.PROJECTION_MAP);
                break;
            case 101:
                // The id from the path is passed as a bound argument rather than being spliced
                // into the SQL text.
                qb.setTables("Kicks")
                        .where("_id=?", uri.getLastPathSegment())
                        .setProjectionMap(KickContract.PROJECTION_MAP);
                break;
            case 200:
                qb.setTables("Users").setProjectionMap(UserContract.PROJECTION_MAP);
                break;
            case 201:
                qb.setTables("Users")
                        .where("_id=?", uri.getLastPathSegment())
                        .setProjectionMap(UserContract.PROJECTION_MAP);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The caller's selection and arguments are added to the same builder after any _id
        // condition set in the switch, so a single-row query still carries the caller's filter.
        Cursor cursor = qb.where(selection, selectionArgs).query(db, false, projection, sortOrder, null);

        final Context context = getContext();
        // Registering the request URI lets later notifyUriChanged calls on that URI reach
        // observers of this cursor; the check skips this when the provider has no context.
        if (context != null) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = uriMatcher.match(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri newUri;
        long insertId;

        switch (match) {
            case 100:
                // insert kicks
                insertId = db.insertOrThrow("Kicks", null, values);
                notifyUriChanged(uri);
                newUri = KickContract.buildPathUri(Long.toString(insertId));
                break;
            case 200:
                // insert user
                db.insertOrThrow("Users", null, values);
                notifyUriChanged(uri);
                // The returned URI uses the _id supplied in values, not the row id from the
                // insert; if values holds no _id, getAsString yields null.
                newUri = UserContract.buildPathUri(values.getAsString("_id"));
                break;
            // Single-row URIs (101 and 201) are not valid insert targets and land here.
            default:
                throw new UnsupportedOperationException("Unknown insert uri: " + uri);
        }
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final QueryBuilder qb = new QueryBuilder();

        final int match = uriMatcher.match(uri);
        switch (match) {
            case 100:
                qb.setTables("Kicks");
                break;
            case 101:
                qb.setTables("Kicks").where("_id=?", uri.getLastPathSegment());
                break;
            case 200:
                qb.setTables("Users");
                break;
            case 201:
                qb.setTables("Users").where("_id=?", uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers are notified after every delete, including one that removed no rows.
        final int deleteCount = qb.where(selection, selectionArgs).delete(db);
        notifyUriChanged(uri);
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final QueryBuilder qb = new QueryBuilder();

        final int match = uriMatcher.match(uri);
        switch (match) {
            case 100:
                qb.setTables("Kicks");
                break;
            case 101:
                qb.setTables("Kicks").where("_id=?", uri.getLastPathSegment());
                break;
            case 200:
                qb.setTables("Users");
                break;
            case 201:
                qb.setTables("Users").where("_id=?", uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // As with delete, observers are notified whatever the returned count.
        final int updateCount = qb.where(selection, selectionArgs).update(db, values);
        notifyUriChanged(uri);
        return updateCount;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All operations share one transaction. If any apply call throws, setTransactionSuccessful
        // is skipped, and endTransaction in the finally block rolls back every earlier change.
        db.beginTransaction();
        try {
            int count = operations.size();
            ContentProviderResult[] results = new ContentProviderResult[count];
            for (int index = 0; index < count; index++) {
                // Passing the results array and index lets an operation read earlier results
                // through back-references, e.g. operation 1 using the id from operation 0's
                // insert.
                results[index] = operations.get(index).apply(this, results, index);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private void notifyUriChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

}
