/*
 * Installs itself as the process's default uncaught-exception handler when the SDK parameter
 * openCrash is 1, turning each crash into a JSON report of device, app and game-state fields and
 * posting it to an event URL. Reports waiting to be sent are kept in a preferences file under one
 * key, as a timestamp, "--" and a JSON array; init resends them on a background thread, and fully
 * successful uploads remove the key. Game code can report its own errors through cpSaveCrashInfo,
 * which posts asynchronously and stores the report when the post does not succeed, while an
 * activity onStop callback stores a CP report still in flight. Device fields are captured once in
 * init; memory, network, role and version fields are refreshed for each report. Since the
 * constructor reads the application from AQSDK, AQSDK must hold one before getInstance is first
 * called.
 */
package com.a.q.aq.plugins;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.a.q.aq.AQApplication;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.constants.Constants;
import com.a.q.aq.event.UploadEventRunable;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQTimeUtils;
import com.a.q.aq.utils.files.PreferencesHelper;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.PostHttp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捕获系统异常
 */
public class AQCrash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = AQCrash.class.getSimpleName();
    /**
     * Name of the preferences file given to PreferencesHelper; EXTRA_MSG_KEY is the single key
     * under which all pending reports are kept as one string.
     */
    private static final String ERROR_LOG="error_log";
    private static final String EXTRA_MSG_KEY="error_msg";

    // 获取手机信息
    private String sdk_version_account;
    /**
     * Role and server of the current player, refreshed from AQClient extra data for each report
     * and set to "1" when there is none.
     */
    private String cp_roleid;
    private String cp_serverId;
    private String net_type;
    private String mem_info;
    private String sdk_version;
    private String sdk_version_pay;
    /**
     * Loaded in getDeviceInfo from SPStoreUtil; when no value is stored, the current time is used
     * instead.
     */
    private long first_startup_time;
    private long currentStartTime;
    private long runtime_milliseconds;
    private String cpu_info;
    private int channelid;
    private int channelChildId;
    private String sid;
    private String iccid;

    private static AQCrash instance;

    /**
     * Created on the first call, which runs the constructor and so needs AQSDK's application at
     * that moment.
     */
    public static AQCrash getInstance() {
        if (instance == null) {
            instance = new AQCrash();
        }
        return instance;
    }

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
    /**
     * Created only in init when openCrash is 1; every method that reads or writes the stored
     * reports depends on it.
     */
    private PreferencesHelper mPreferencesHelper;
    private Context mContext;// 程序的Context对象
    private int sdkAppid; // SDKappid渠道参数
    private int sub_sdkAppid; // SDKapid游戏内渠道参数
    private String android_id;
    private String imei;
    private String lang;
    private String imsi;
    private String os_version_name;
    private String phone_model;
    private String version_name;
    private int version_code;
    /**
     * Stays 0 until a crash is handled in this process; upLoadInfo uses that to tell a crash
     * upload from the init resend.
     */
    private long crashStart;
    /**
     * Built once when the singleton is constructed, from the event URL Constants returns at that
     * time.
     */
    private String url=Constants.getEvent_Url()+"/api/z/e?v=1";
    /**
     * The most recent CP report whose upload task has started but not finished in onPostExecute.
     */
    private JSONObject json;

    private AQCrash() {
        mContext= AQSDK.getInstance().getApplication();

    }

    /**
     * 初始化
     */
    public void init() {
        // Any value other than 1 leaves the handler uninstalled and mPreferencesHelper null, and
        // sets up nothing below.
        if(AQSDK.getInstance().getSDKParams().getInt("openCrash")==1){
            AQLogUtil.iT(TAG,"init()");
            // Device fields are captured before the handler is installed, so a crash right after
            // installation already has them.
            getDeviceInfo();
            // The previous default handler is kept so a crash this class declines can be passed on
            // to it.
            mDefaultHandler=Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            mPreferencesHelper=new PreferencesHelper(AQSDK.getInstance().getApplication(),ERROR_LOG);
            String msg=mPreferencesHelper.getString(EXTRA_MSG_KEY,"");
            AQLogUtil.iT(TAG,"msg:"+msg);
            if(!TextUtils.isEmpty(msg)){
                // The resend runs on its own thread because upLoadInfo makes blocking HTTP posts.
                Thread thread=new Thread(){
                    @Override
                    public void run() {
                        // Limit 2 splits only at the first "--", so the timestamp comes before it
                        // and the JSON array stays whole after it even if it contains "--".
                        String errDate=msg.split("--",2)[0];
                        String errorMsg=msg.split("--",2)[1];
                        AQLogUtil.iT(TAG,"errDate:"+errDate);
                        AQLogUtil.iT(TAG,"errorMsg:"+errorMsg);
                        try {
                            JSONArray json=new JSONArray(errorMsg);
                            AQLogUtil.iT(TAG,"json:"+json);
                            upLoadInfo(json);//异常信息上传
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
            // A CP report whose upload has not finished (json still set) is appended to the
            // stored reports when the activity stops, once.
            AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onStop() {
                    super.onStop();
                    AQLogUtil.iT(TAG,"onStop json:"+json);
                    if(json!=null){
                        saveCrashInfoTOSP(AQSDK.getInstance().getApplication(),json);
                        json=null;
                    }
                }
            });
        }
        // Measured from currentStartTime, which only getDeviceInfo loads; when openCrash is off it
        // is still 0 and the logged figure is the raw clock.
        AQLogUtil.iT(TAG,"YXCrash-初始化时间："+(System.currentTimeMillis()-currentStartTime));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Recorded so upLoadInfo can report upload time from the crash rather than from startup.
        crashStart=System.currentTimeMillis();
        AQLogUtil.iT(TAG,"crashStart:"+crashStart);
        // 异常已处理：等待事件上传后结束进程
        if (handleException(ex) && mDefaultHandler != null) {
            // Reached for any non-null throwable once a previous default handler exists, since
            // handleException returns false only for null.
            AQLogUtil.iT(TAG,"处理异常");
            // Without a context no upload can be started here, so the activity is finished and the
            // process ends at once.
            if(mContext==null){
                if(AQSDK.getInstance().getContext()!=null){
                    AQSDK.getInstance().getContext().finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }else {
                try {
                    // The event upload is started here (the main looper may be the crashed
                    // thread), and the crashing thread sleeps 3000 ms. This gives it and the
                    // upload thread started by handleException time to send before the process
                    // is killed.
                    Handler handler=new Handler(mContext.getMainLooper());
                    UploadEventRunable runable=new UploadEventRunable(handler,mContext);
                    runable.run();
                    Thread.sleep(3000);
                }catch (Exception e){
                    AQLogUtil.iT(TAG,"error : "+e);
                }

                // Blocks until a running upLoadInfo returns; reports still in list then were not
                // sent and are written back under the key so init resends them on the next start.
                synchronized (this) {
                    if(list.size()>0){
                        JSONArray json=new JSONArray();
                        for(int i=0;i<list.size();i++){
                            json.put(list.get(i));
                        }
                        String errDate= AQTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                        mPreferencesHelper.setString(EXTRA_MSG_KEY,errDate+"--"+json.toString());
                    }
                }
                if(AQSDK.getInstance().getContext()!=null){
                    AQSDK.getInstance().getContext().finish();
                }
                // killProcess and System.exit end the process, so the previous default handler is
                // not called on this path.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

        } else{
            AQLogUtil.iT(TAG,"没有处理则让系统默认的异常处理器来处理："+thread.getName());
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     *
     * @param ex
     * @return true：如果处理了异常信息；；；  false：未处理异常信息
     */
    private boolean handleException(final Throwable ex) {
        // A null throwable is declined, which sends uncaughtException to its else branch.
        if (ex == null) {
            AQLogUtil.iT(TAG, "Throwable StackTrace is null");
            return false;
        }

        // The report is built and sent on a new thread and the method returns at once; the 3000 ms
        // sleep in uncaughtException is what gives this thread time to run.
        new Thread() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG,"new Thread_start--ex："+String.valueOf(ex));
                // Returns the stored reports with this crash appended at the end, or null if the
                // stored text could not be parsed.
                JSONArray json=saveCrashInfo(mContext,ex);
                if(json!=null){
                    String errDate= AQTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                    // Stored before uploading so the reports survive if the process is killed
                    // mid-upload; upLoadInfo removes the key once every report has been sent.
                    mPreferencesHelper.setString(EXTRA_MSG_KEY,errDate+"--"+json.toString());
                    try {
                        upLoadInfo(json);//异常信息上传
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AQLogUtil.iT(TAG,"new Thread_end--ex:"+String.valueOf(ex));
            }
        }.start();
        // True means only that the upload thread was started, not that anything was sent.
        return true;
    }

    /**
     * Reports waiting for upload. This list is shared by the init resend, the crash upload thread
     * and uncaughtException, which use it one at a time (synchronized on this).
     */
    ArrayList<JSONObject> list=new ArrayList<>();
    private synchronized void upLoadInfo(JSONArray json) throws JSONException {
        AQLogUtil.iT(TAG,"json:"+json.toString());
        AQLogUtil.iT(TAG,"json.length:"+json.length());
        // json holds every stored report, and so every report still in list: list is refilled
        // from it, not appended to, so no report is sent twice.
        list.clear();
        for(int i=0;i<json.length();i++){
            list.add((JSONObject)json.get(i));
        }
        for(int i=0;i<list.size();i++){
            // Posts one report at a time; a result that is not JSON makes new JSONObject throw,
            // which ends the loop and leaves the remaining reports in list.
            String result= PostHttp.sendPost(url, list.get(i));
            AQLogUtil.iT(TAG,"发送请求的结果,result:"+result);
            JSONObject resultJson= new JSONObject(result);
            // Only a "code" of "0" counts as success; a report that fails stays in list and the
            // index moves past it.
            if("0".equals(resultJson.optString("code"))){
                AQLogUtil.iT(TAG,"上传成功："+String.valueOf(list.get(i)));
                if(list.size()>0){
                    list.remove(i);
                }
                if(list.size()==0){
                    // The key is removed only once every report has succeeded; if any failed, the
                    // value stored before the upload is left as it was.
                    mPreferencesHelper.removeKey(EXTRA_MSG_KEY);
                    long crashEnd=System.currentTimeMillis();
                    long runtime;
                    // Zero means no crash in this run, i.e. the init resend, so the time is
                    // counted from startup instead.
                    if(crashStart==0){
                        runtime = crashEnd - currentStartTime;
                    }else {
                        runtime=crashEnd - crashStart;
                    }
                    AQLogUtil.iT(TAG,"上传完毕:"+crashEnd);
                    AQLogUtil.iT(TAG,"上传需要的时间:"+runtime);
                }
                // Steps back after a removal so the report that slid into index i is tried next,
                // e.g. list [A,B]: A succeeds at i=0 and is removed, then B is posted at i=0.
                i--;
            }else {
                AQLogUtil.iT(TAG,"上传失败："+result);
            }
        }
    }

    /**
     * 读取SP中已保存的错误信息并追加本次异常，以json格式上传给服务器
     *
     * @param e
     * @return 待上传的错误信息数组
     */
    public JSONArray saveCrashInfo(Context context,Throwable e) {
//        保存从SP中获取的错误信息
        JSONArray json = null;
        // Reads the same "date--array" string that handleException and saveCrashInfoTOSP write.
        String msg=mPreferencesHelper.getString(EXTRA_MSG_KEY,"");
        AQLogUtil.iT(TAG,"msg:"+msg);
        try {
            if (!TextUtils.isEmpty(msg)) {
                String errDate = msg.split("--",2)[0];
                String errorMsg = msg.split("--",2)[1];
                AQLogUtil.iT(TAG, "errDate:" + errDate);
                AQLogUtil.iT(TAG, "errorMsg:" + errorMsg);
                // If the stored text is not a valid array, the JSONException skips the rest, json
                // stays null and no report is made for this crash.
                json = new JSONArray(errorMsg);
            } else {
                AQLogUtil.iT(TAG, "SP中没有错误信息。。。");
                json = new JSONArray();
            }
            mem_info=AQDeviceUtil.getTotalMemory(mContext)+","+AQDeviceUtil.getAvailMemory(mContext)+","+AQDeviceUtil.getCurrAppUsageMemory(mContext);
            // Strips whitespace and B/b and uppercases, so a value such as "2.5 GB" becomes
            // "2.5G".
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type= AQDeviceUtil.getNetworkState(mContext);
            cp_roleid = AQClient.getInstance().getExtraData()==null ? "1" : AQClient.getInstance().getExtraData().getRoleID();
            cp_serverId = AQClient.getInstance().getExtraData()!=null ? AQClient.getInstance().getExtraData().getServerID()+"" : "1";
            // Each SDK module version falls back to "1.0.0" while AQGameState has none.
            sdk_version=AQGameState.sdkVersionCk==null ? "1.0.0" : AQGameState.sdkVersionCk;
            sdk_version_account=AQGameState.sdkVersionAccount==null ? "1.0.0" : AQGameState.sdkVersionAccount;

            sdk_version_pay=AQGameState.sdkVersionPay==null ? "1.0.0" :AQGameState.sdkVersionPay;
            JSONObject crashJson = new JSONObject();
            crashJson=getBaseData(crashJson);
            // SDK-caught crashes carry e8 "ck", while cpSaveCrashInfo marks its reports with tags
            // instead.
            crashJson.put("e8","ck");

            // Class, line and method come from the top stack frame, the throw site, and are left
            // out when the trace is empty.
            if(e.getStackTrace().length!=0){
                crashJson.put("e2",e.getStackTrace()[0].getClassName());
                crashJson.put("e3",e.getStackTrace()[0].getLineNumber());
                crashJson.put("e7",e.getStackTrace()[0].getMethodName());
            }
            crashJson.put("e4",e.getClass().getName());
            crashJson.put("e6",getErrorInfo(e));
            AQLogUtil.iT("crashJson:",crashJson.toString());
            json.put(crashJson);
            AQLogUtil.iT(TAG,"jsonArray:"+json.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    /**
     * 获取一些基础数据
     */
    private JSONObject getBaseData(JSONObject crashJson){
            // Values come from fields filled by getDeviceInfo and by the per-report refresh; with
            // org.json, putting a null value removes that key, so unset strings such as imei are
            // simply absent.
            try {
                crashJson.put("v", 1);
                crashJson.put("a4", sdkAppid);
                crashJson.put("a5", sub_sdkAppid);
                // Channel ids and session id are read live from AQSDK and AQApplication rather
                // than from the copies getDeviceInfo stores.
                crashJson.put("a6", AQSDK.getInstance().getCurrChannel() );
                crashJson.put("a7", AQSDK.getInstance().getSubChannelID());
                crashJson.put("a1",AQApplication.sessionId);
                crashJson.put("b4", imei);
                crashJson.put("b6", android_id);
                crashJson.put("a10", version_name);
                crashJson.put("a11", version_code);
                crashJson.put("a8", net_type);
                crashJson.put("c8", cp_roleid);
                crashJson.put("c9", cp_serverId);
                crashJson.put("b3", lang);
                crashJson.put("c10",os_version_name);
                crashJson.put("b1", phone_model);
                crashJson.put("d3", cpu_info);
                crashJson.put("d11", mem_info);
                crashJson.put("d4", sdk_version);
                crashJson.put("d5", sdk_version_account);
                crashJson.put("d6", sdk_version_pay);
                crashJson.put("d7", first_startup_time);
                // Milliseconds since currentStartTime at the moment the report is built.
                crashJson.put("d8", System.currentTimeMillis()-currentStartTime);
                crashJson.put("a9", System.currentTimeMillis() );
                crashJson.put("d10", AQGameState.gameLastState);
                crashJson.put("e1", AQGameState.gameLastAction);

            }catch (JSONException e){
                e.printStackTrace();
            }
            return crashJson;

    }

    /**
     * Renders the full trace, including any cause chain printStackTrace writes, into one string.
     */
    private String getErrorInfo(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Closing flushes the PrintWriter so sw holds the whole trace before it is read.
        pw.close();
        String error = sw.toString();
        AQLogUtil.iT(TAG, "getErrorInfo:"+error);
        return error;
    }

    /**
     * Runs once from init; these values are then reused in every report.
     */
    private void getDeviceInfo(){
        sdkAppid = AQSDK.getInstance().getSDKAppID();
        sub_sdkAppid = AQSDK.getInstance().getSubSDKAppId();
        channelid = AQSDK.getInstance().getCurrChannel() ;
        channelChildId = AQSDK.getInstance().getSubChannelID();
        sid = AQApplication.sessionId;
        imei = AQSDK.getInstance().getAID();
        android_id = AQDeviceInfo.getAndroid_id();
        os_version_name = AQDeviceInfo.getOs_version_name();
        lang=AQDeviceUtil.getlanCountry(mContext);
        version_name = AQDeviceInfo.getVersion_name();
        version_code = AQDeviceInfo.getVersion_code();
        phone_model = AQDeviceInfo.getPhone_model();
        cpu_info = AQDeviceInfo.getCpu_info();
        first_startup_time= SPStoreUtil.getLong(mContext,"userFirstStartTime",System.currentTimeMillis());
        currentStartTime=SPStoreUtil.getLong(mContext,"currentStartTime",System.currentTimeMillis());
    }

    /**
     * cp 异常上传
     */
    public void cpSaveCrashInfo(Context context,JSONObject jsonObject) {
        try {
            // Same per-report refresh as saveCrashInfo, so base data reflects the moment the CP
            // report is made.
            mem_info = AQDeviceUtil.getTotalMemory(mContext) + "," + AQDeviceUtil.getAvailMemory(mContext) + "," + AQDeviceUtil.getCurrAppUsageMemory(mContext);
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type= AQDeviceUtil.getNetworkState(mContext);
            cp_roleid = AQClient.getInstance().getExtraData()==null ? "1" : AQClient.getInstance().getExtraData().getRoleID();
            cp_serverId = AQClient.getInstance().getExtraData()!=null ? AQClient.getInstance().getExtraData().getServerID()+"" : "1";
            sdk_version=AQGameState.sdkVersionCk==null ? "1.0.0" : AQGameState.sdkVersionCk;
            sdk_version_account=AQGameState.sdkVersionAccount==null ? "1.0.0" : AQGameState.sdkVersionAccount;
            sdk_version_pay=AQGameState.sdkVersionPay==null ? "1.0.0" :AQGameState.sdkVersionPay;

            AQLogUtil.iT(TAG, "sdk_version_account:"+sdk_version_account);
            AQLogUtil.iT(TAG, "sdk_version_pay:"+sdk_version_pay);

            JSONObject crashJson = new JSONObject();
            // 处理lua错误
            crashJson.put("tags", "paoyou");
            // optString returns "" for a missing key, so a report without a class name is sent
            // with e4 "LuaException".
            String exception_class_name = jsonObject.optString("exception_class_name");
            if (TextUtils.isEmpty(exception_class_name)) {
                crashJson.put("e4", "LuaException");
            }else{
                crashJson.put("e4", exception_class_name);
            }

            String error_class_name = jsonObject.optString("error_class_name");
            if (!TextUtils.isEmpty(error_class_name)) {
                crashJson.put("e2", error_class_name);
            }
            // opt returns null only when the key is absent, so the line number is copied with
            // whatever JSON type the caller gave it.
            Object error_line_number = jsonObject.opt("error_line_number");
            if (null != error_line_number) {
                crashJson.put("e3", error_line_number);
            }
            String error_method_name = jsonObject.optString("error_method_name");
            if (!TextUtils.isEmpty(error_method_name)) {
                crashJson.put("e7", error_method_name);
            }

            String content = jsonObject.optString("content");
            if (!TextUtils.isEmpty(content)) {
                crashJson.put("e6", content);
            }

            crashJson=getBaseData(crashJson);
            AQLogUtil.iT("crashJson:",crashJson.toString());
            // AsyncTask.execute must be called from the main thread; the post itself runs in the
            // background.
            new UpLoadAsyTask(context).execute(crashJson);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Appends one report to the stored array and rewrites the key with a fresh timestamp, so init
     * resends it on the next start.
     */
    private void saveCrashInfoTOSP(Context context, JSONObject json){
        if(json==null){
            AQLogUtil.iT(TAG,"已成功上传，无需再次上传");
            return;
        }
        JSONArray jsonArray=null;
        String msg=mPreferencesHelper.getString(EXTRA_MSG_KEY,"");
        AQLogUtil.iT(TAG,"msg:"+msg);
        if (!TextUtils.isEmpty(msg)) {
            String errDate = msg.split("--",2)[0];
            String errorMsg = msg.split("--",2)[1];
            AQLogUtil.iT(TAG, "errDate:" + errDate);
            AQLogUtil.iT(TAG, "errorMsg:" + errorMsg);
            try {
                // If the stored text cannot be parsed it is replaced by a new array, and the
                // earlier stored reports are not kept.
                jsonArray = new JSONArray(errorMsg);
            }catch (JSONException e){
                e.printStackTrace();
                jsonArray=new JSONArray();
            }
        }else {
            AQLogUtil.iT(TAG, "SP中没有错误信息。。。");
            jsonArray=new JSONArray();
        }
        jsonArray.put(json);
        String errDate= AQTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
        mPreferencesHelper.setString(EXTRA_MSG_KEY,errDate+"--"+jsonArray.toString());
    }

    /**
     * Writes the outer json field, so only the most recent CP report is tracked for onStop. The
     * task sends, stores or clears only its own report.
     */
    class UpLoadAsyTask extends AsyncTask<JSONObject, Void, JSONObject> {

        private Context mContext;
        /**
         * The report this task owns; comparing it with the outer json tells whether a newer task
         * has taken over that field.
         */
        private JSONObject report;

        public UpLoadAsyTask(Context context){
            mContext=context;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... jsons) {
            // Set before the post so the onStop callback can store the report while the request is
            // still in flight.
            json=report=jsons[0];
            JSONObject jsonObj=null;
            String result=PostHttp.sendPost(url, report);
            AQLogUtil.iT(TAG,"发送请求的结果,result:"+result);
            try {
                jsonObj=new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A result that cannot be parsed gives null, which onPostExecute treats as a failed
            // send and stores.
            if (jsonObj == null || isCancelled()) {
                return null;
            } else {
                return jsonObj;
            }
        }

        @Override
        protected void onPostExecute(JSONObject  jsonObject) {
            super.onPostExecute(jsonObject);
            // Sent or stored, this report is no longer pending: clearing json stops onStop from
            // storing it again.
            if(json==report){
                // Identity check: if a newer task has replaced json, its report is left for that
                // task to clear.
                json=null;
            }
            if(isCancelled()){
                saveCrashInfoTOSP(mContext,report);
                return;
            }
            if(jsonObject==null){
                saveCrashInfoTOSP(mContext,report);
                return;
            }
            // A "code" of "0" means sent; any other code stores the report for the next resend.
            if("0".equals(jsonObject.optString("code"))){
                AQLogUtil.iT(TAG,"cp上传错误信息成功");
            }else {
                saveCrashInfoTOSP(mContext,report);
            }
        }
    }
}
