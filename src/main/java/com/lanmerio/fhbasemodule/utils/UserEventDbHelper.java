/*
 * Defines and creates the SQLite schema that DatabaseManager uses: an event table, and a table of
 * notification ids with locale ids. Table and column names are public constants so that queries
 * elsewhere use the same strings. Any change of schema version, up or down, drops both tables and
 * recreates them empty.
 */
package com.lanmerio.fhbasemodule.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import java.util.Locale;

public class UserEventDbHelper extends SQLiteOpenHelper {

    /**
     * Raising or lowering this makes SQLiteOpenHelper call onUpgrade or onDowngrade on an existing
     * database, which deletes all stored rows in both tables.
     */
    private static final int DATABASE_VERSION = 8;

    public static final String DATABASE_NAME = "YIPAI";

    //用户统计表
    public static final String TABLE_USER_EVENTS = "app_statistic_user_events";
    public static final String COLUMN_TIME = "e_time";
    public static final String COLUMN_CHANNEL = "e_channel";
    public static final String COLUMN_PV_ID = "e_pv_id";
    public static final String COLUMN_PAGE = "e_page";
    public static final String COLUMN_DIRECT = "e_direct";
    public static final String COLUMN_FROM = "e_from";
    public static final String COLUMN_CMD = "e_cmd";
    public static final String COLUMN_DURATION = "e_duration";
    public static final String COLUMN_EXTRA = "e_extra";
    public static final String COLUMN_VIDEO_ID = "e_video_id";
    public static final String COLUMN_VIDEO_IDS = "e_video_ids";
    public static final String COLUMN_VIDEO_PUBLISH_ID = "e_video_publish_id";
    public static final String COLUMN_USER_MEMBER_ID = "e_user_member_id";
    public static final String COLUMN_FIRST_LOGIN = "e_first_login";
    public static final String COLUMN_ACTIVITY = "e_activity";
    public static final String COLUMN_IS_SUCCESS = "e_is_success";
    public static final String COLUMN_IS_CLICK = "e_is_click";
    public static final String COLUMN_MSG_ID = "e_msg_id";
    public static final String COLUMN_CATEGORY_ID = "e_category_id";
    public static final String COLUMN_ACTION_TYPE = "e_action_type";
    public static final String COLUMN_ACTION_URL = "e_action_url";

    //推送信息
    public static final String TABLE_NOTIFY_NEW = "app_notify_new";
    public static final String COLUMN_NOTIFY_ID = "notify_id";
    public static final String COLUMN_NOTIFY_LOCALE_ID = "notify_locale_id";

    public UserEventDbHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * DatabaseManager uses this constructor; it opens at the current schema version with the
     * default cursor factory.
     */
    public UserEventDbHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }

    public UserEventDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Types are bound by position. Channel, time, page, direct, from, cmd and duration are
        // int, while pv id and every column from extra onward are varchar. Reordering the argument
        // list therefore changes the column types.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE %s(%s int,%s int,%s varchar,%s int,%s int,%s int," +
                        "%s int,%s int,%s varchar,%s varchar,%s varchar,%s varchar,%s varchar,%s varchar,%s varchar," +
                        "%s varchar,%s varchar,%s varchar,%s varchar, %s varchar, %s varchar)", TABLE_USER_EVENTS,
                COLUMN_CHANNEL, COLUMN_TIME, COLUMN_PV_ID, COLUMN_PAGE, COLUMN_DIRECT, COLUMN_FROM, COLUMN_CMD, COLUMN_DURATION,
                COLUMN_EXTRA, COLUMN_VIDEO_ID, COLUMN_VIDEO_IDS, COLUMN_VIDEO_PUBLISH_ID, COLUMN_USER_MEMBER_ID,
                COLUMN_FIRST_LOGIN, COLUMN_ACTIVITY, COLUMN_IS_SUCCESS, COLUMN_IS_CLICK, COLUMN_MSG_ID, COLUMN_CATEGORY_ID,
                COLUMN_ACTION_TYPE, COLUMN_ACTION_URL);

        db.execSQL(sql);

        //阅读推送信息缓存
        sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s(%s varchar,%s int)", TABLE_NOTIFY_NEW,
                COLUMN_NOTIFY_ID, COLUMN_NOTIFY_LOCALE_ID);

        // The table declares only two columns and no key; saveNotify looks up an id before
        // inserting it, so each id is stored once through that path.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] TABLES = {TABLE_USER_EVENTS,TABLE_NOTIFY_NEW};
        String dropStaticTableSql;
        // Each drop has its own try, so a missing table is logged and the loop still drops the
        // other table before onCreate rebuilds both.
        for (String tableName:TABLES) {
            try {
                dropStaticTableSql = "DROP TABLE " + tableName;
                db.execSQL(dropStaticTableSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws. Routing it here means that opening a
        // database with a higher stored version also drops and recreates both tables instead of
        // failing.
        onUpgrade(db, oldVersion, newVersion);
    }
}
