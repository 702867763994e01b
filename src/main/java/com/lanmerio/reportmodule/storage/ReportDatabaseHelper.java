/*
 * SQLite store for report records, kept in one table "report" with type, time and value columns.
 * Every statement, read and delete is wrapped in a Runnable and passed to
 * RunnableTask.executeOnExecutor with the injected executor. Calls therefore return before the
 * database work happens, and results arrive only through ReadCallback, on the executor's thread.
 * One writable handle is opened lazily and cached under the helper's lock; each task captures it.
 * storeRecord appends rows, readRecords joins values up to a time into a JSON array string, and
 * deleteBefore or clearAll prune rows.
 */
package com.lanmerio.reportmodule.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.enums.ManagerType;
import com.lanmerio.reportmodule.RunnableTask;
import com.lanmerio.reportmodule.storage.api.ReportDatabase;

import java.util.Locale;
import java.util.concurrent.Executor;

public class ReportDatabaseHelper extends SQLiteOpenHelper implements ReportDatabase {

    private static String tag = ReportDatabaseHelper.class.getSimpleName();
    /**
     * Schema version used by the constructors without a version. A different version than the file
     * on disk makes SQLiteOpenHelper call onUpgrade or onDowngrade, and both drop all stored
     * records.
     */
    private static int dbVersion = 1;

    /**
     * Table and column names shared by onCreate, insert, query and delete, so a rename must stay
     * consistent across all of them.
     */
    private static String tableName = "report";
    private static String columnType = "type";
    /**
     * Declared int, so SQLite gives it integer affinity. The time strings written in storeRecord
     * are stored as integers, and the string arguments of "time<=?" compare numerically rather
     * than as text.
     */
    private static String columnTime = "time";
    private static String columnValue = "value";


    /**
     * Every database task runs here. unInit sets it to null.
     */
    private Executor executor;
    private SQLiteDatabase writableDb;

    /**
     * SQLiteOpenHelper does not open the file here; that happens on the first getWritableDb call.
     */
    public ReportDatabaseHelper(Executor executor, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.executor = executor;
    }

    public ReportDatabaseHelper(Executor executor, Context context, String name) {
        this(executor, context, name, dbVersion);
    }

    /**
     * A null factory gives the default cursors.
     */
    public ReportDatabaseHelper(Executor executor, Context context, String name, int version) {
        this(executor, context, name, (SQLiteDatabase.CursorFactory) null, version);
    }

    /**
     * The CREATE statement goes through execSql, so it is queued on the executor rather than run
     * inside onCreate itself.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建数据库sql语句
        String sql = String.format(Locale.getDefault(), "CREATE TABLE %s(%s varchar,%s int,%s varchar)", tableName, columnType, columnTime, columnValue);
        execSql(sqLiteDatabase, sql);
    }


    /**
     * Locks on the helper so concurrent first calls open the database only once. The first
     * getWritableDatabase call may trigger onCreate or onUpgrade.
     */
    private SQLiteDatabase getWritableDb() {
        synchronized (this) {
            if (null == writableDb) {
                writableDb = this.getWritableDatabase();
            }
            return writableDb;
        }
    }

    /**
     * Does nothing for a null database or a null or empty statement. Any exception from execSQL is
     * caught inside the task and dropped, so the caller never learns of a failed statement.
     */
    protected void execSql(final SQLiteDatabase database, final String sql) {
        if (null == database || null == sql || TextUtils.isEmpty(sql)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    database.execSQL(sql);
                } catch (Exception e) {
                }
            }
        };

        RunnableTask task = new RunnableTask();
        task.executeOnExecutor(executor, runnable);
    }


    /**
     * Handles any version change by dropping the table and recreating it, so all stored records
     * are lost. The catch only covers handing the task over, because failures of the DROP itself
     * are handled inside execSql's task.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] tables = new String[]{tableName};
        for (String table : tables) {
            try {
                execSql(db, "DROP TABLE " + table);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called after the DROP is queued, so the CREATE is queued behind it.
        this.onCreate(db);
    }

    /**
     * Overridden so a lower version also drops and recreates. Without it, SQLiteOpenHelper's
     * default throws on downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public void unInit() {
        // Goes through getWritableDb, so a database never used before is opened just to be closed.
        SQLiteDatabase db = getWritableDb();
        if (null != db) {
            db.close();
        }
        executor = null;
    }

    @Override
    public ManagerType getManagerType() {
        return null;
    }

    @Override
    public void storeRecord(final long time, final String key, final String value) {
        if (null == key || null == value) {
            return;
        }
        final SQLiteDatabase db = getWritableDb();
        if (null != db) {
            try {
                //写数据
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Wraps the single insert in an explicit transaction that commits only
                            // after setTransactionSuccessful.
                            db.beginTransaction();  //手动设置开始事务

                            ContentValues cv = new ContentValues();
                            cv.put(columnType, key);
                            // The long becomes a decimal string such as "1700", which the int
                            // column stores as an integer.
                            cv.put(columnTime, time + "");
                            cv.put(columnValue, value);

                            db.insert(tableName, null, cv);
                            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                            db.endTransaction();    //处理完成

                            LogUtils.logInfoWithTag(tag, "push report data into database. key=" + key + " value=" + value);
                        } catch (Exception e) {
                        }

                    }
                };

                RunnableTask task = new RunnableTask();
                task.executeOnExecutor(executor, runnable);
            } catch (Exception e) {
                LogUtils.logInfoWithTag(tag, "store report data failed, e=" + e.getMessage());
            }
        }
    }


    @Override
    public void readRecords(final long beginTime, final long endTime, final ReadCallback callback) {
        final SQLiteDatabase db = getWritableDb();
        if (null != db) {
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = null;
                        String content = "";
                        try {
                            // Selects three columns, but only value is read below.
                            cursor = db.query(tableName, new String[]{columnType, columnTime, columnValue}, String.format("%s<=?", columnTime), new String[]{endTime + ""}, null, null, null);
                            String dataArray = "";
                            int cnt = 0;
                            while (cursor.moveToNext()) {
                                cnt++;
                                // Joins values with commas and adds no quoting. Each stored value
                                // must already be a valid JSON element for the result to be a
                                // valid array.
                                if (dataArray.length() > 0) {
                                    dataArray = dataArray.concat(",");
                                }
                                dataArray = dataArray.concat(cursor.getString(cursor.getColumnIndex(columnValue)));
                            }
                            cursor.close();
                            LogUtils.logInfoWithTag(tag, "read item count:" + cnt);
                            // An empty result is "" rather than "[]".
                            content = dataArray.length() > 0 ? String.format("[%s]", dataArray) : "";
                        } catch (Exception e) {
                            LogUtils.logInfoWithTag(tag, "read report data failed, e=" + e.getMessage());
                            if (null != cursor && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                        // The callback runs on the executor's thread, both after success and after
                        // failure. A null callback still performs the query, but the result is
                        // discarded.
                        if (null != callback) {
                            callback.onResult(beginTime, endTime, content);
                        }
                    }
                };
                RunnableTask task = new RunnableTask();
                task.executeOnExecutor(executor, runnable);
            } catch (Exception e) {
                LogUtils.logInfoWithTag(tag, "readRecord data failed, e=" + e.getMessage());
            }
        }

    }

    @Override
    public void clearAll() {
        final SQLiteDatabase db = getWritableDb();
        if (null != db) {
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int cnt = db.delete(tableName, null, null);
                            LogUtils.logInfoWithTag(tag, "delete all, effect column cnt=" + cnt);
                        } catch (Exception e) {

                        }
                    }
                };
                RunnableTask task = new RunnableTask();
                task.executeOnExecutor(executor, runnable);
            } catch (Exception e) {
                LogUtils.logInfoWithTag(tag, "remove data failed, e=" + e.getMessage());
            }
        }
    }

    @Override
    public void deleteBefore(final long time) {
        final SQLiteDatabase db = getWritableDb();
        if (null != db) {
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int cnt = db.delete(tableName, String.format("%s<=?", columnTime), new String[]{time + ""});
                            LogUtils.logInfoWithTag(tag, "delete column, effect column cnt=" + cnt);
                        } catch (Exception e) {
                        }
                    }
                };
                RunnableTask task = new RunnableTask();
                task.executeOnExecutor(executor, runnable);
            } catch (Exception e) {
                LogUtils.logInfoWithTag(tag, "remove data failed, e=" + e.getMessage());
            }
        }
    }

}
