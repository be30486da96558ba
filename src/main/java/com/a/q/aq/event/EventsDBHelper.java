/*
 * Opens the SDK's SQLite event database through one shared helper, which caches an open handle and
 * reuses it until it is closed. Writable access returns null when available memory is not above
 * 200,000,000 bytes. onCreate builds the single event table.
 */
package com.a.q.aq.event;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a.q.aq.utils.AQLogUtil;

public class EventsDBHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "sdk_sdk.db";
    public static String EVENT_TABLE_NAME = "sdkevent";
    /**
     * sdk事件表 建表语句
     */
    public static final String CREATE_Y_EVENT_TABLE_SQL =
            "create table "+EVENT_TABLE_NAME+"(" +
                    "id integer primary key ," +
                    "sid varchar," +
                    "sid_index integer," +
                    "occur_time long," +
                    "event_data varchar)";


    private static EventsDBHelper instance;
    private SQLiteDatabase mSqLiteDatabase;
    private Context context;
    private static final String TAG = EventsDBHelper.class.getSimpleName();
    /**
     * Format pattern that String.format fills with the table name; it deletes all rows but keeps
     * the table.
     */
    public static final String CLEAR_Y_TABLE_DATA_SQL = "delete from %s";

    private EventsDBHelper(Context context) {
        // Schema version 4. onUpgrade only logs, so existing tables stay as they are when the
        // version changes.
        super(context, DB_NAME, null, 4);
        this.context = context;
    }

    public synchronized static EventsDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventsDBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AQLogUtil.iT("EventsDBHelper.onCreate", "第一创建数据库被执行,只被执行一次");
        db.execSQL(CREATE_Y_EVENT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AQLogUtil.iT("EventsDBHelper.onUpgrade", "数据库被更新了");
        AQLogUtil.iT("oldVersion", oldVersion);
        AQLogUtil.iT("newVersion", newVersion);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Reuses the cached handle while it is open; otherwise it falls back to the superclass,
        // with no caching and no memory check.
        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }
        return super.getReadableDatabase();
    }

    /**
     * 获取手机当前可用内存，并在小于指定内存的时候，停止执行打开数据库
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }
        // A null context, or availMem of 200,000,000 bytes or less, yields null, which every DAO
        // method checks before use.
        if (context != null && getAvailMemory(context) > 200000000) {
            mSqLiteDatabase = super.getWritableDatabase();
            return mSqLiteDatabase;
        } else {
            return null;
        }
    }

    public static long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // ActivityManager.getMemoryInfo fills availMem in bytes, which is the unit the threshold
        // above is compared in.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        AQLogUtil.i(TAG, "手机当前可用内存：" + mi.availMem);
        return mi.availMem;
    }
}
