/*
 * AsyncTask base that can show an AQProgressDialog while the task runs: the dialog opens in
 * onPreExecute and closes in onPostExecute or onCancelled. Subclasses that override those
 * callbacks must call super, or the dialog stays open. The dialog is built in the constructor, so
 * a task that wants one needs a Context able to host a dialog.
 */
package com.a.q.aq.utils.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.a.q.aq.view.AQProgressDialog;

/**
 * 可在请求期间显示 AQProgressDialog 的 AsyncTask
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Protected so a subclass's doInBackground can pass it on, as AQHttpAsyncTask does.
     */
    protected Context mContext;
    private AQProgressDialog progressDialog;

    public BaseAsyncTask(Context context) {
        this(context, false, false);
    }

    /**
     * @param isShowDialog 请求期间是否显示加载框
     * @param isCancelable 加载框能否取消，取消时任务也取消
     */
    public BaseAsyncTask(Context context, boolean isShowDialog, boolean isCancelable) {
        mContext = context;
        if (isShowDialog) {
            progressDialog = new AQProgressDialog(context);
            progressDialog.setCancelable(isCancelable);
            // Cancelling the dialog cancels the task with interruption. The background work can
            // then see isCancelled, and onCancelled closes the dialog.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    private void dismissDialog() {
        // isShowing guards against dismissing a dialog that was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
