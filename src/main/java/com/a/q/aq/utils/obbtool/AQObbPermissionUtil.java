/*
 * Obtains WRITE_EXTERNAL_STORAGE before starting the OBB download through the AQObbDownLoad
 * singleton. Below API 23, or when the permission is already granted, the download starts on the
 * UI thread. If the permission was never requested, or was denied without "don't ask again", it is
 * requested with code 100012. After a permanent denial, a dialog offers the app settings screen or
 * a recheck. A shared-preferences flag is the only state kept between calls, and the grant result
 * of a request goes to the activity's onRequestPermissionsResult.
 */
package com.a.q.aq.utils.obbtool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

public class AQObbPermissionUtil {

    /**
     * Preference key for the first-request flag. A missing value reads as true, meaning no request
     * has been recorded yet.
     */
    public static String FirstWRITE_EXTERNAL_STORAGEKey = "isFirstWRITE_EXTERNAL_STORAGE";
    private static final String TAG = "AQObbPermissionUtil";

    public static void initPersion(Activity activity) {
        // Runtime permissions start at API 23 (M). Earlier versions grant at install time, so the
        // download can start at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downLoadObb(activity);
            return;
        }
        int permission_WRITE_EXTERNAL_STORAGE = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AQLogUtil.iT(TAG,"permission_WRITE_EXTERNAL_STORAGE=" + permission_WRITE_EXTERNAL_STORAGE);
        if (PackageManager.PERMISSION_GRANTED != permission_WRITE_EXTERNAL_STORAGE) {
            AQLogUtil.iT(TAG,"WRITE_EXTERNAL_STORAGE 未同意");
            // shouldShowRequestPermissionRationale returns false both before any request and after
            // "don't ask again", so this flag separates a first request from a permanent denial.
            if (SPStoreUtil.getBoolean(activity, FirstWRITE_EXTERNAL_STORAGEKey, true)) {
                //第一次，直接申请
                AQLogUtil.iT(TAG,"第一次，直接申请WRITE_EXTERNAL_STORAGE");
                // The flag is cleared before the prompt opens, so a dismissed prompt still counts
                // as a request and the next call falls through to the rationale check.
                recordWriteStorageRequest(activity);
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100012);
                return;
            }
            //查询用户是否没有点击不再提示，且之前点击了拒绝
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AQLogUtil.iT(TAG,"被拒绝，而且没有点击不再提示的");
                recordWriteStorageRequest(activity);
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100012);
            } else {
                //弹窗描述权限,直接跳转软件设置界面进行权限的获取
                AQLogUtil.iT(TAG,"被拒绝，且点击不再提示的");
                // The system would no longer show a prompt, so the only route left is the app
                // settings screen.
                showPermissionDes(activity);
            }
        } else {
            AQLogUtil.iT(TAG,"WRITE_EXTERNAL_STORAGE 已同意");
            downLoadObb(activity);
        }
    }

    private static void downLoadObb(final Activity activity) {
        // runOnUiThread runs the task immediately when called on the UI thread; otherwise it posts
        // the task to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AQObbDownLoad.getInstance().startDownLoadObb();
            }
        });

    }

    /**
     * Clears the first-request flag and submits or stores the permission-request event. Both
     * prompt paths in initPersion call it just before requesting.
     */
    private static void recordWriteStorageRequest(Activity context) {
        SPStoreUtil.setBoolean(context, FirstWRITE_EXTERNAL_STORAGEKey, false);
        SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.TYPE_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
    }


    /**
     * 描述权限
     */
    public static void showPermissionDes(final Activity mContext) {
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG,"弹出权限说明框");
                // The dialog is neither cancelable nor closed by outside touches, so only the two
                // buttons act on it. The settings button leaves it open.
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                View view = View.inflate(mContext, AQUniR.getLayoutId(mContext,"dialog_obb_permission_des"), null);
                Button toSetting = view.findViewById(AQUniR.getViewID(mContext,"toSetting"));
                Button exitGame = view.findViewById(AQUniR.getViewID(mContext,"exitGame"));
                // setContentView runs after show, once the dialog has been created, so the
                // inflated layout replaces the alert's own content.
                dialog.show();
                dialog.setContentView(view);
                toSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AQLogUtil.iT(TAG,"进入权限设置页");
                        Intent intent = new Intent();
                        //跳转到app详情界面
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // GINGERBREAD is API 9. From there on, the package URI opens the app's
                        // details screen; the second branch covers FROYO and older.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        // The dialog stays open while the user is in settings, so on returning
                        // they press the other button to recheck.
                        mContext.startActivity(intent);
                    }
                });

                exitGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AQLogUtil.iT(TAG,"继续游戏");
                        // Below API 23 the permission is already held, so this button just closes
                        // the dialog and starts the download.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            dialog.cancel();
                            downLoadObb(mContext);
                            return;
                        }
                        int permission_WRITE_EXTERNAL_STORAGE = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Only a granted permission closes the dialog. Otherwise a toast is shown
                        // and the dialog stays up, so the user cannot pass without granting.
                        if (permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
                            dialog.cancel();
                            downLoadObb(mContext);
                        } else {
                            Toast.makeText(mContext, mContext.getString(AQUniR.getStringId("obb_tv_tip_content")), Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        });

    }
}
