/*
 * Polls the server for an order's status. Each run posts postData to url on a new background
 * thread. Result codes 0, 1 or 4003 call onSuccess on the main thread. Any other code, or no
 * response, reschedules this same runnable on the given handler after 3 seconds. Counting the
 * caller's first run, at most four posts are made; after that, or with no handler, onFail is
 * called on the main thread.
 */
package com.a.q.aq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONObject;

//用于补单查询
public class CheckOrderRunable implements Runnable {
    private static final String TAG = CheckOrderRunable.class.getSimpleName();
    private final int time = 3000;//3秒检测一次
    private String url;
    private String postData;
    private Context mContext;
    /**
     * Counts posts made so far, starting at 1 for the caller's own first run. resend increments it
     * before comparing, so retries happen at counts 2 to 4, and the failure after the fourth post
     * makes it 5 and calls onFail. The count is never reset, so reusing an instance continues from
     * where it stopped.
     */
    private int postedTime = 1;//第一次已经自己运行了
    private int maxTime = 4;//最多发送4次=12秒
    private CheckOrderCallback callback;
    Handler handler = null;

    public CheckOrderRunable(Context mContext, Handler handler, String url, String postData, CheckOrderCallback callback) {
        this.callback = callback;
        this.postData = postData;
        this.mContext = mContext;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        AQLogUtil.iT(TAG, "CheckOrderThread 执行了run ; url= " + url + " ; postData = " + postData);

        // The HTTP post runs on its own thread because run is called on the handler's thread,
        // which may be the main thread.
        new Thread() {
            @Override
            public void run() {
                JSONObject returnJson = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, postData);
                AQLogUtil.iT(TAG, "returnJson :" + returnJson);
                if (returnJson != null) {
                    int resultCode = returnJson.optInt("resultCode", -1);
                    if (resultCode == 0 || resultCode == 1 || resultCode == 4003) {
                        if(callback != null){//4003是重复处理 给客户端返回成功 不再处理 不然cp总收不到回调
                            // Callbacks are posted to the main looper so onSuccess and onFail run
                            // on the UI thread, whichever thread got the response.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }
                    } else {
                        resend();
                    }
                } else {
                    resend();
                }
            }
        }.start();
    }

    private void resend() {
        postedTime = postedTime + 1;//发送一次
        AQLogUtil.iT(TAG, "resend   postedTime：" + postedTime);
        // A null handler means no retry is possible, so failure is reported at once.
        if (this.postedTime <= this.maxTime && handler != null) {
            AQLogUtil.iT(TAG, "postDelayed");
            handler.postDelayed(this, time);
        } else {//超过最大次数或无法重发 回调失败
            if(callback != null){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }
        }


    }
    public interface CheckOrderCallback{
        void onSuccess();
        void onFail();
    }
}
