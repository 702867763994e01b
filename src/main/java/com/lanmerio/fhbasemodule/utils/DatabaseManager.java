/*
 * Keeps one shared writable SQLite handle from UserEventDbHelper and counts its users, so
 * overlapping operations reuse it and only the last release closes it. Each public operation calls
 * openDatabase, does its work, then calls release with the same handle. init must run first,
 * because an open made while the helper is null only creates the helper and returns null.
 * deleteEventsBefore trims old event rows, and saveNotify records a notification id once and
 * reports whether it was already stored.
 */
package com.lanmerio.fhbasemodule.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmerio.fhbasemodule.model.NotifyRecord;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    public static UserEventDbHelper userEventDbHelper;
    public static SQLiteDatabase database;
    /**
     * Number of opened handles not yet released; init resets it to zero, and openDatabase and
     * release change it under the class lock.
     */
    private static AtomicInteger openCount;

    private synchronized static void release(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }

        // Closes only for the last holder. For example, two overlapping opens give a count of 2:
        // the first release drops it to 1 and leaves the handle open, and the second drops it to 0
        // and closes it. A null counter closes at once.
        if (openCount == null || openCount.decrementAndGet() <= 0) {
            if (database != null) {
                database.close();
            }
        }

    }

    public synchronized static void init(Context context) {
        if (userEventDbHelper == null) {

            userEventDbHelper = new UserEventDbHelper(context, UserEventDbHelper.DATABASE_NAME);
        }
        // Runs on every call, so calling init again while handles are out zeroes the count even
        // though the helper is kept.
        openCount = new AtomicInteger(0);
    }

    private synchronized static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database = null;
        if (userEventDbHelper == null) {
            // The count is not incremented here and null is returned, so the caller skips its work
            // and does not call release.
            init(context);
        } else {
            // A prior count above zero means another caller holds the shared handle, so it is
            // reused as is; at zero it is reopened if it is null or closed.
            if (openCount.getAndIncrement() > 0) {
                database = DatabaseManager.database;
            } else {
                if (DatabaseManager.database == null || !DatabaseManager.database.isOpen()) {
                    DatabaseManager.database = userEventDbHelper.getWritableDatabase();
                }
                database = DatabaseManager.database;
            }
        }

        return database;
    }

    public static void deleteEventsBefore(long time) {
        SQLiteDatabase database = openDatabase(AppContext.getInstance().getContext());
        if (database != null) {
            String where = String.format("%s<=?", UserEventDbHelper.COLUMN_TIME);
            // Removes every event whose time is at or before the given value, which is passed as a
            // bound string argument.
            database.delete(UserEventDbHelper.TABLE_USER_EVENTS, where, new String[]{time + ""});
            release(database, null);
        }
    }

    /**
     * Returns an unread record after inserting a new id, or a read record filled from the stored
     * row if the id is already present. Without a database it returns the unread record and stores
     * nothing.
     */
    public static NotifyRecord saveNotify(String id, int localeId) {
        SQLiteDatabase database = openDatabase(AppContext.getInstance().getContext());
        NotifyRecord entity = new NotifyRecord(id, localeId, false);

        if (database != null) {
            // The lookup and the insert share one transaction, so the existence check and the
            // insert are committed together.
            database.beginTransaction();
            Cursor cursor = null;

            ContentValues values = new ContentValues();
            values.put(UserEventDbHelper.COLUMN_NOTIFY_ID, id);
            values.put(UserEventDbHelper.COLUMN_NOTIFY_LOCALE_ID, localeId);

            cursor = database.query(UserEventDbHelper.TABLE_NOTIFY_NEW,new String[]{UserEventDbHelper.COLUMN_NOTIFY_ID
            ,UserEventDbHelper.COLUMN_NOTIFY_LOCALE_ID},UserEventDbHelper.COLUMN_NOTIFY_ID + "=?",
                    new String[]{String.valueOf(id)},null,null,null);
            if (cursor.moveToFirst()) {
                entity.setNotifyId(cursor.getString(cursor.getColumnIndex(UserEventDbHelper.COLUMN_NOTIFY_ID)));
                entity.setLocaleId(cursor.getInt(cursor.getColumnIndex(UserEventDbHelper.COLUMN_NOTIFY_LOCALE_ID)));
                entity.setRead(true);
            } else {
                database.insert(UserEventDbHelper.TABLE_NOTIFY_NEW, null, values);

            }
            database.setTransactionSuccessful();
            database.endTransaction();
            release(database, cursor);

        }
        return entity;
    }
}
