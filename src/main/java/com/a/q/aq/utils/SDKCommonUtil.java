/*
 * Static helpers shared across the SDK for screen orientation, opening browser and Play Store
 * pages, tap debouncing, copying JSON into a string map with alias keys, rating prompts, deep-link
 * ids, the update dialog and the user-unlock check. Two server fetches, the activity popup and the
 * activity list, both send the request built by appRequestBean, which adds app, sub-app and
 * channel ids and targets OLHost plus a path. Their results are handled in onPostExecute: one
 * decides whether to show WebPopupDialog, the other stores each activity in SPStoreUtil by
 * activityId. The only shared mutable state is the static click timestamp.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.view.AppStoreScoreDialog;
import com.a.q.aq.view.UpdateAppCheckDialog;
import com.a.q.aq.view.WebPopupDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKCommonUtil {
    private static final String TAG = SDKCommonUtil.class.getSimpleName();

    /**
     * Any orientation other than portrait, including undefined, is mapped to landscape, so the
     * result is false only for portrait.
     */
    public static boolean isLandscape(Activity activity) {
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if(screenOrientation != Configuration.ORIENTATION_PORTRAIT && screenOrientation !=  Configuration.ORIENTATION_LANDSCAPE){
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;//默认横屏
        }
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Plain ACTION_VIEW intent; startActivity throws ActivityNotFoundException when no installed
     * app can open the URI.
     */
    public static void openBrower(Context ct, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        ct.startActivity(intent);
    }

    /**
     * One timestamp shared by every caller, so a tap on any control counts against taps on all
     * others.
     */
    private static long lastClickTime;
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDifference = time - lastClickTime;
        // The timestamp moves only when a tap is accepted, so blocked taps do not extend the
        // window; taps accepted at 0 ms, then at 500 ms gives true, and at 1200 ms gives false and
        // resets to 1200. A zero or negative difference also counts as a new tap.
        if (0L< timeDifference && timeDifference<1000) {
            return true;
        }else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * Fills and returns the caller's map; every key is copied with its value as text via
     * optString, and six short keys are also stored under a readable alias, so {"ab":"123"} adds
     * both ab=123 and orderId=123. Existing entries with the same key are overwritten.
     */
    public static HashMap<String,String> parseJSON2Map(JSONObject jsonObject,HashMap<String,String> stringMap) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.optString(key);
            stringMap.put(key, value);
            switch (key) {
                case "aa":
                    stringMap.put("mRate", value);
                    break;
                case "ab": //订单号
                    stringMap.put("orderId", value);
                    break;
                case "ad":
                    stringMap.put("payCode", value);
                    break;
                case "ae": //pay_url
                    stringMap.put("pay_url", value);
                    break;
                case "af"://prepay_id
                    stringMap.put("prepay_id", value);
                    break;
                case "ag":
                    stringMap.put("prepay_url", value);
                    break;
            }
        }
        return stringMap;
    }

    /**
     * 显示活动弹窗
     */
    public static void showForum(){
        // The request runs first and onPostExecute then decides; a null result, a nonzero code or
        // a missing data object means no popup.
        new AQHttpAsyncTask<JSONObject>(AQSDK.getInstance().getContext()){
            @Override
            protected void onPostExecute(JSONObject result) {
                if (null==result) {
                    AQLogUtil.iT("showForum","result为空，不弹窗");
                    return;
                }
                if (result.optInt("code")==0 && null!=result.optJSONObject("data")){
                    WebPopupDialog webPopupDialog = new WebPopupDialog(AQSDK.getInstance().getContext());
                    // The dialog's own close-for-today flag suppresses it even when an activity is
                    // running.
                    if (!webPopupDialog.getCloseAllDay()) {
                        webPopupDialog.show();
                    }else {
                        AQLogUtil.iT("showForum","用户已经勾选今日不再弹出了");
                    }
                }else {
                    AQLogUtil.iT("showForum","没有正在开启的活动，不弹窗");
                }
            }
        }.execute(appRequestBean("/popup/getZ"));
    }

    /**
     * 读取应用当前的活动，按 activityId 存入 SPStoreUtil，供 GameWebOperatingDialog 拼接链接
     */
    public static void loadActivities(){
        new AQHttpAsyncTask<JSONObject>(AQSDK.getInstance().getContext()){
            @Override
            protected void onPostExecute(JSONObject result) {
                // A null result or no "data" array leaves storage untouched; entries sharing an
                // activityId overwrite earlier ones, so the last one wins.
                JSONArray activities = null == result ? null : result.optJSONArray("data");
                for (int i = 0; null != activities && i < activities.length(); i++) {
                    JSONObject activity = activities.optJSONObject(i);
                    SPStoreUtil.setString(AQSDK.getInstance().getContext(), activity.optString("activityId"), activity.toString());
                }
            }
        }.execute(appRequestBean("/activity/getZ"));
    }

    /**
     * 带应用、子应用、渠道 id 的请求，发往 OLHost + path
     */
    private static AQRequestBean appRequestBean(String path){
        // Shared by both fetches; the version parameter "v" is fixed at "1".
        AQRequestBean aqRequestBean = new AQRequestBean();
        aqRequestBean.addParam("b", AQSDK.getInstance().getSubSDKAppId());
        aqRequestBean.addParam("d", AQSDK.getInstance().getCurrChannel());
        aqRequestBean.addParam("a", AQSDK.getInstance().getSDKAppID());
        aqRequestBean.addParam("v", "1");
        // The path is appended as is, for example OLHost followed by "/popup/getZ".
        final String apiUrl=AQSDK.getInstance().getOLHost()+path;
        AQLogUtil.iT("apiUrl :",apiUrl);
        aqRequestBean.setApiUrl(apiUrl);
        return aqRequestBean;
    }


    /**
     * Google 应用内评分的系统UI
     * @param activity
     */
    public static void showPlayStoreScoreUI(Activity activity) {
        AQLogUtil.iT(TAG, "showPlayStoreScoreUI");
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The review flow is launched only when the request succeeds; a failed request and the
        // launch result are only logged.
        request.addOnCompleteListener(task -> {
            AQLogUtil.iT(TAG, "requestReviewFlow："+ task.isSuccessful());
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    AQLogUtil.iT(TAG, "launchReviewFlow:"+task1.isSuccessful());
                });
            }
        });
    }

    public static void showCustomizeScoreUI(Activity context) {
        AQLogUtil.iT(TAG, "showCustomizeScoreUI");
        // Posted to the UI thread, so this may be called from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppStoreScoreDialog dialog = new AppStoreScoreDialog(context);
                dialog.show();
            }
        });
    }


    //跳转至市场详情
    public static void goToAppDetail(Activity context){
        try {
            // getPackageInfo throws when the Play Store package is absent, which sends control to
            // the web fallback; pkg serves only as this check. A failing startActivity here also
            // falls back.
            PackageInfo pkg = context.getPackageManager().getPackageInfo("com.android.vending",0);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is not guarded, so it throws if nothing can open the web URL.
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }



    /**
     * Only the last path segment is forwarded, e.g. a link ending in "/invite/abc" passes "abc";
     * data without a path segment forwards nothing.
     */
    public static void initIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String host = data.getHost();
            String scheme = data.getScheme();
            String id = data.getLastPathSegment();
            AQLogUtil.iT(TAG,"data:"+data);
            if(!TextUtils.isEmpty(id)) {
                AQClient.getInstance().onInitIntent(id);
            }
        }
    }

    /**
     * force and url are passed unchanged to the dialog, which decides how each is used.
     */
    public static void UpdateAppCheckDialog(Activity activity,int force,String url) {
        UpdateAppCheckDialog updateAppCheckDialog = new UpdateAppCheckDialog(activity,force,url);
        updateAppCheckDialog.show();
    }


    /**
     * @param context
     * @return 是否解锁，解锁与否决定能否访问DeviceProtectStorage
     */
    public static boolean userUnlocked(Context context) {
        // Before API 24 there is no locked credential-storage state, so the method returns true
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            return userManager.isUserUnlocked();
        } else {
            return true;
        }
    }
}
