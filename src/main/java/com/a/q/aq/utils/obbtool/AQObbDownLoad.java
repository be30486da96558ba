/*
 * Downloads the file named by the ObbUrl SDK setting into Android/obb/<package>/ on external
 * storage, through a single-thread AsyncHttpClient. Start and success are recorded as events
 * through SubmitEventUtil; a failure is only logged. The instance is created on the first
 * getInstance call.
 */
package com.a.q.aq.utils.obbtool;

import android.os.Environment;

import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.xm.paoyou.library_base.http.AsyncHttpClient;
import com.xm.paoyou.library_base.http.IHttpClientListener;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * 下载扩展文件（settings 里 ObbUrl，文件名取其最后一段）到 app 的 OBB 目录（写外部存储，需要 WRITE_EXTERNAL_STORAGE）
 */
public class AQObbDownLoad {
    private static final String TAG = "AQObbDownLoad";
    private static AQObbDownLoad instance;
    /**
     * One worker thread per instance, so overlapping startDownLoadObb calls queue and run one
     * after another.
     */
    private final AsyncHttpClient httpClient = new AsyncHttpClient(Executors.newSingleThreadExecutor());

    public static AQObbDownLoad getInstance() {
        if (instance == null) {
            instance = new AQObbDownLoad();
        }
        return instance;
    }

    public void startDownLoadObb() {
        // The file name is the URL text from the last '/' on, slash included; for example, a URL
        // ending in /p/main.1.obb saves to Android/obb/<package>/main.1.obb.
        String url = AQSDK.getInstance().getSDKParams().getString("ObbUrl");
        //外部存储的 Android/obb/<包名>/
        File target = new File(Environment.getExternalStorageDirectory(), "Android/obb/"
                + AQSDK.getInstance().getContext().getPackageName() + url.substring(url.lastIndexOf('/')));
        AQLogUtil.iT(TAG, "download " + url + " to " + target);
        SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.TYPE_DOWNLOAD_OBB_START);
        httpClient.downLoadFile(url, target.getPath(), new IHttpClientListener() {
            @Override
            public void onSuccess(String path) {
                AQLogUtil.iT(TAG, "obb saved:" + path);
                SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.TYPE_DOWNLOAD_OBB_SUC);
            }

            @Override
            public void onFail() {
                AQLogUtil.iT(TAG, "obb download fail:" + url);
            }
        });
    }
}
