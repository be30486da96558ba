/*
 * Pings one configured target on a repeating Handler schedule and reports each delay to an upload
 * URL as a GET request. monitoringConfig must run first, because it creates the Handler and the
 * self-reposting Runnable that run and startHandler post. Each tick increments mCount and runs one
 * ping in monitoringTask. uploadMonitoringResult then builds the query from the delay, the count
 * and the extinction entries, and sendGetRequest sends it on a new thread. closeHandler removes
 * the pending tick and resets the count.
 */
package com.un.sdk.monitoring;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UNMonitoring {

    private static final String TAG = "UNMonitoring";
    private String mCommand;
    /**
     * Held in milliseconds: a configured interval of 5 seconds is stored as 5000.
     */
    private int mSecInterval;
    /**
     * Sample number since the last start or close; sent as seq and used to hold back the first
     * five samples.
     */
    private int mCount;
    private String mTargetIp;
    private String mUploadUrl;
    private boolean canMonitoring;
    /**
     * Extra key/value pairs appended to every upload query. They must be set before the sixth
     * sample, because the map is iterated then.
     */
    public HashMap<String,Object> extinction;

    private static UNMonitoring instance;
    /**
     * Lazily creates the one shared instance on first call.
     */
    public static UNMonitoring getInstance(){
        if (instance == null){
            instance = new UNMonitoring();
        }
        return instance;
    }

    /**
     * An empty targetIp leaves all earlier configuration in place and only logs.
     */
    public void monitoringConfig(int secInterval,String targetIp,String uploadUrl) {
        if (targetIp.length() != 0){
            mCount = 0;
            mSecInterval = secInterval* 1000;
            mTargetIp = targetIp;
            mUploadUrl = uploadUrl;
            canMonitoring = true;
            // Bound to the calling thread's Looper, so each ping runs on that thread. The uploads
            // do not.
            mHandler = new Handler();
            // One echo request per tick, so each tick yields at most one delay sample.
            mCommand = String.format("ping -c 1 "+targetIp);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Incremented before the task, so the first sample has seq 1.
                    mCount += 1;
                    monitoringTask();
                    // Reposting itself keeps the ticks going every mSecInterval milliseconds until
                    // the callbacks are removed.
                    mHandler.postDelayed(mRunnable, mSecInterval);
                }
            };
        }else {
            Log.d(TAG, "monitoringConfig: targetIp is null or '' ");
        }
    }

    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Relies on monitoringConfig having created mHandler and mRunnable.
     */
    public void run() {
        synchronized (new Thread()){
            startHandler();
        }
    }

    private void monitoringTask() {
        if (canMonitoring){
            long delayTime;
            // Stays -1 when ping gets no reply, so that sample is reported as -1 rather than as a
            // time.
            delayTime = -1;
            try {
                Process process = Runtime.getRuntime().exec(mCommand);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = reader.readLine();
                // Skips ping's header up to the reply line, which carries the round-trip time,
                // e.g. "64 bytes from 1.2.3.4: icmp_seq=1 ttl=52 time=42.7 ms" gives 42.
                while (line != null && !line.contains("time=")) {
                    line = reader.readLine();
                }
                if (line != null) {
                    delayTime = (long) Float.parseFloat(line.split("time=")[1].split(" ")[0]);
                }
                process.destroy();
                // Uploads even when no reply was parsed, so lost pings show up as -1.
                uploadMonitoringResult(String.valueOf(delayTime));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            Log.d(TAG, "canMonitoring is false");
            closeHandler();
        }
    }

    private void uploadMonitoringResult(String delayTime) throws IOException {

        // Samples 1 to 5 are dropped; the first upload carries seq=6.
        if (mCount < 6){
            return;
        }

        Log.d(TAG," =====+++++ extinction："+extinction);

        // The URL is used as given with "&" appended, so it is expected to already hold a query.
        // For example, uploadUrl U, count 6 and delay 42 give
        // "U&platform=android&seq=6&delay_ms=42".
        String uploadMessage = mUploadUrl + "&platform=android&seq="+ mCount +"&delay_ms=" + delayTime;

        // Entries follow HashMap iteration order and are appended as key=value pairs.
        for (Map.Entry<String, Object> m:extinction.entrySet()) {
            uploadMessage = uploadMessage + "&" + m.getKey()+"="+m.getValue();
        }

        sendGetRequest(uploadMessage);

    }

    /**
     * Posts with no delay, so the first sample is taken at once rather than after one interval.
     */
    public void startHandler(){
        Log.d(TAG," =====+++++ startHandler");
        canMonitoring = true;
        mHandler.postDelayed(mRunnable, 0);
    }
    /**
     * Resetting mCount means a restarted run again holds back five samples before uploading.
     */
    public void closeHandler(){
        Log.d(TAG," =====+++++ closeHandler");
        mHandler.removeCallbacks(mRunnable);
        canMonitoring = false;
        mCount = 0;
    }

    /**
     * Fire-and-forget: the outcome is only logged, and any exception, including a malformed URL,
     * is caught inside the thread.
     */
    public void sendGetRequest(String urlStr){
        new Thread(new Runnable() {  //同时这里不能进行网络操作，所以创建了一个Thread
            public void run() {      //调用start()方法来执行相关的操作
                try {
                    URL url = new URL(urlStr);                    //创建一个url对象
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();//根据url获得了HttpURLConnection对象

                    con.setConnectTimeout(5000);                    //设置请求超时的时间
                    con.setRequestMethod("GET");                    //使用GET方法去连接

                    //根据响应码判断是否连接成功
                    if(200 == con.getResponseCode()){
                         Log.d(TAG," =====+++++ upload Suc   " + con.getResponseCode());
                    }else {
                        Log.d(TAG," =====+++++ upload Fail  " + con.getResponseCode());
                    }
                    con.disconnect();
                }catch (Exception e) {
                    Log.d(TAG,"GET请求出现异常:"+e);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
