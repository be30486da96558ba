/*
 * Stores analytics events as JSON strings in the SQLite event table and reads, counts and deletes
 * them in batches. Every operation gets the database from the EventsDBHelper singleton, which
 * returns null when free memory is low. Each instance method therefore checks for a null or closed
 * handle first and then returns null, 0 or nothing. Each instance method closes the database when
 * done, and the helper reopens it on the next call. All instance methods are synchronized on the
 * single DAO instance, so they never interleave.
 */
package com.a.q.aq.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.domain.AQEventBeanDao;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQEventDaoDbImpl implements AQEventBeanDao {
    /**
     * Lazily created singleton; the helper keeps the Context from the first getInstance call.
     */
    private static AQEventBeanDao sInstance;
    private SQLiteDatabase mSqliteDatabase;
    private EventsDBHelper mDbHelper;
    private static final String TAG = AQEventDaoDbImpl.class.getSimpleName();
    private static final String TABLE_IS_EXISTS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name =?";
    /**
     * Retention window in days for findEventCountByTime and delOldEvent. With 7, the cutoff is 7 *
     * 86,400,000 = 604,800,000 ms before AQTimeUtils.getZeroTime().
     */
    public static int dates = 7;

    private AQEventDaoDbImpl(Context context) {
        mDbHelper = EventsDBHelper.getInstance(context);
    }

    public static synchronized AQEventBeanDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AQEventDaoDbImpl(context);
        }
        return sInstance;
    }

    @Override
    public synchronized JSONArray findAllEvents() {
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            AQLogUtil.iT(TAG, "findAllEvents 方法 mSqliteDatabase 为空");
            return null;
        }
        String sql = "select * from " + EventsDBHelper.EVENT_TABLE_NAME;
        Cursor cursor = mSqliteDatabase.rawQuery(sql, null);
        JSONArray list = new JSONArray();
        // A row whose event_data is not valid JSON is skipped after its stack trace is printed, so
        // the array can be shorter than the table.
        while (cursor.moveToNext()) {
            String eventData = cursor.getString(cursor.getColumnIndex("event_data"));
            try {
                list.put(new JSONObject(eventData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        mSqliteDatabase.close();
        return list;
    }

    @Override
    public synchronized JSONArray findEventsByCount(int count) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null || !db.isOpen()) {
            AQLogUtil.iT(TAG, "findEventsByCount 方法 mSqliteDatabase 为空");
            return null;
        }
        // Ascending id order with LIMIT returns the count lowest-id rows, the same set
        // delEventByCount removes. A batch read with one count can therefore be deleted afterwards
        // with the same count.
        String sql = "select  * from " + EventsDBHelper.EVENT_TABLE_NAME
                + " order by id limit  " + count;
        AQLogUtil.iT("findEventsByCount>>sql==", sql);
        Cursor cursor = db.rawQuery(sql, null);
        JSONArray list = new JSONArray();
        while (cursor.moveToNext()) {
            String eventData = cursor.getString(cursor.getColumnIndex("event_data"));

            try {
                list.put(new JSONObject(eventData));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public synchronized int findEventCountByTime() {
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            AQLogUtil.iT(TAG, "findEventCountByTime 方法 mSqliteDatabase 为空");
            return 0;
        }
        int count = 0;
        long time = AQTimeUtils.getZeroTime() - dates * 24 * 60 * 60 * 1000;
        // Counts rows whose occur_time is strictly before the cutoff. The method returns 0 both
        // when none match and when the database is unavailable.
        String sql = "select count(id) from " + EventsDBHelper.EVENT_TABLE_NAME + " where occur_time <" + time;
        Cursor cursor = mSqliteDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        mSqliteDatabase.close();
        return count;
    }

    @Override
    public synchronized void delAllEvent() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null || !db.isOpen()) {
            AQLogUtil.iT(TAG, "delAllCkEvent 方法 mSqliteDatabase 为空");
            return;
        }
        db.execSQL(String.format(
                EventsDBHelper.CLEAR_Y_TABLE_DATA_SQL,
                EventsDBHelper.EVENT_TABLE_NAME));
        db.close();
    }

    @Override
    public synchronized void delEventByCount(int count) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null || !db.isOpen()) {
            AQLogUtil.iT(TAG, "delEventByCount 方法 mSqliteDatabase 为空");
            return;
        }
        // Deletes the rows with the count lowest ids; a count of 0 matches no rows and deletes
        // nothing.
        String sql = "delete  from " + EventsDBHelper.EVENT_TABLE_NAME
                + " where id  in(select  id from "
                + EventsDBHelper.EVENT_TABLE_NAME + " order by id limit "
                + count + ")";
        db.execSQL(sql);
        db.close();
    }

    @Override
    public synchronized int delOldEvent() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null || !db.isOpen()) {
            AQLogUtil.iT(TAG, "delOldEvent 方法 mSqliteDatabase 为空");
            return 0;
        }

        long time = AQTimeUtils.getZeroTime() - dates * 24 * 60 * 60 * 1000;

        // Selects the sids of expired rows, then deletes every row sharing any of those sids.
        // Newer events of a session are removed too if that session also has an expired event.
        String sql_s = "select sid from " + EventsDBHelper.EVENT_TABLE_NAME + " where occur_time <" + time;
        String sql = "delete  from " + EventsDBHelper.EVENT_TABLE_NAME + " where sid  in(" + sql_s + ")";
        AQLogUtil.iT("delEventBySid  >>  sql===", sql);
        db.execSQL(sql);

        db.close();

        // Returns 1 whenever the database was available, however many rows were deleted; it
        // returns 0 only when the database was not available.
        return 1;
    }

    @Override
    public synchronized void addEvent(AQEventBean eventBean) {
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            AQLogUtil.iT(TAG, "addCkEvent 方法 mSqliteDatabase 为空");
            return;
        }
        // id is not set, so SQLite assigns it as the integer primary key; the count-based methods
        // order rows by that id.
        ContentValues cv = new ContentValues();
        cv.put("sid", eventBean.sid);
        cv.put("sid_index", eventBean.sid_index);
        cv.put("occur_time", eventBean.occur_time);
        cv.put("event_data", eventBean.event_data);
        AQLogUtil.iT("插入的event_data", eventBean.event_data);
        mSqliteDatabase.insert(EventsDBHelper.EVENT_TABLE_NAME, null, cv);
        mSqliteDatabase.close();
    }

    /**
     * Checks sqlite_master for a table with the given name. Returns false for a null name, on any
     * query exception, or when the count is zero. The passed database is left open.
     */
    public static boolean tableIsExists(SQLiteDatabase db, String tableName) {

        boolean result = false;
        if (tableName == null) {
            return false;
        }
        String sql = TABLE_IS_EXISTS_SQL;
        AQLogUtil.iT("tableIsExists>>sql", sql);
        Cursor cursor = null;
        try {

            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
