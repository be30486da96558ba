/*
 * Uploads stored events to the server in batches of 10 and deletes each batch once the server
 * accepts it, rescheduling itself through the given Handler. Each tick starts a background thread
 * that takes a class-wide lock, purges rows older than the DAO's day window when the last upload
 * is old enough, then uploads batch after batch while batches come back full. The server reply can
 * change the upload interval, which the next tick reads back from shared preferences.
 * selectEventByCount must run before the rest of uploadEvent, because it fills the shared result
 * field whose size decides what gets deleted.
 */
package com.a.q.aq.event;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.a.q.aq.constants.Constants;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQTimeUtils;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventRunable implements Runnable {
    private static final String TAG = UploadEventRunable.class.getSimpleName();

    Handler handler = null;
    Context mContext = null;
    /**
     * Batch size, passed to the query and compared with the batch size to decide whether to keep
     * uploading.
     */
    private int count = 10;//每次上传10条数据
    /**
     * Set by selectEventByCount and read by uploadEvent; holds the batch that was just sent.
     */
    private JSONArray result;

    public UploadEventRunable(Handler handler, Context context){
        this.handler = handler;
        this.mContext = context;
    }

    /**
     * @Function 串行执行上传和删除任务
     */
    @Override
    public void run() {
        new Thread(){
          public void run() {
            // One upload at a time, across ticks and instances: a slow upload still running when
            // the next one starts would send the same rows and delete unsent ones.
            synchronized (UploadEventRunable.class) {
              if (AQDeviceUtil.isNetWorkAvailable(mContext)) {

                  // A default of 0 means no upload has been recorded, so the difference is large
                  // and old rows are purged on the first tick.
                  long timeLong = SPStoreUtil.getLong(mContext, "uploadTime", 0);
                  long diff = AQTimeUtils.getZeroTime() - timeLong;
                  // 86400000 ms is one day, so a window of 3 days gives a threshold of 259200000
                  // ms.
                  if (diff > AQEventDaoDbImpl.dates * 86400000) {
                      delOldEvent();
                  }
                  uploadEvent();
              }
            }
          }
        }.start();


        // -1 marks a value that was never stored. A stored 0 also falls back to the SDK default;
        // that happens when the server reply has no "time" field.
        int interval = SPStoreUtil.getInt(mContext, "event_interval", -1);
        if(interval <= 0){
            interval = AQSDK.getInstance().getEventUploadInterval();
        }
        // The interval is in minutes, so 5 becomes 300000 ms. The next tick is posted right away;
        // its upload waits for this one to finish.
        handler.postDelayed(this, interval * 60 * 1000);
    }

    /**
     * @Function 删除当前时间N天之前的数据
     */
    private void delOldEvent() {
        // Counts only the rows older than the window; a count of zero skips the delete.
        int count = AQEventDaoDbImpl.getInstance(mContext).findEventCountByTime();
        if (count < 1) {
            AQLogUtil.iT(TAG, "未查询到N天前的相关数据");
            return;
        } else {
            AQLogUtil.iT(TAG, "查询到天前数据长度 ：" + count + "并进行删除");
            AQEventDaoDbImpl.getInstance(mContext).delOldEvent();
        }
    }

    /**
     * @Function 上传一批数据，成功后删除并继续上传下一批
     */
    private void uploadEvent() {
        String eventContent = selectEventByCount();
        if (eventContent == null)
            return;
        // The size is taken before the POST, so the delete later removes exactly as many rows as
        // were sent.
        int resultSize = result.length();

        // Without an event URL nothing is posted and the batch stays stored for a later tick.
        if (TextUtils.isEmpty(Constants.getEvent_Url())) return;
        JSONObject responseJson = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, Constants.EventUrl, eventContent);
        if (null == responseJson) {
            return;
        }
        // A missing resultCode reads as 0 and counts as success; only negative codes keep the
        // rows.
        int code = responseJson.optInt("resultCode");
        if (code >= 0) {
            try {
                JSONObject jsonObject = responseJson.getJSONObject("result");
                // optInt yields 0 when "time" is absent, and run ignores that value.
                int updateInterval = jsonObject.optInt("time");
                SPStoreUtil.setInt(mContext, "event_interval", updateInterval);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Read back by the next tick as uploadTime.
            SPStoreUtil.setLong(mContext, "uploadTime", System.currentTimeMillis());
            // 删除上传成功的数据
            AQEventDaoDbImpl.getInstance(mContext).delEventByCount(resultSize);

            // 本批已满，可能还有剩余数据
            if (resultSize == count) {
                AQLogUtil.iT(TAG, "继续查找删除数据");
                // Runs in the same thread under the same lock; it stops at an empty table, a
                // failed post or a batch of fewer than 10.
                uploadEvent();
            }
        }
    }

    /**
     * @Function 查询10条数据
     */
    private String selectEventByCount() {
        result = AQEventDaoDbImpl.getInstance(mContext).findEventsByCount(count);
        if (result == null || result.length() == 0) {
            AQLogUtil.iT(TAG, "未查询到相关数据");
            return null;
        }
        AQLogUtil.iT(TAG, "查询到的数据条数为==" + result.length());
        return result.toString();
    }

}
