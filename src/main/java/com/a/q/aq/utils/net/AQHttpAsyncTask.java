/*
 * Runs the POST for an AQRequestBean on the AsyncTask background thread. It sends bean.toJson() to
 * bean.getApiUrl() through AQHttpPostUtil and hands the parsed JSONObject to onPostExecute. The
 * optional progress dialog comes from BaseAsyncTask.
 */
package com.a.q.aq.utils.net;

import android.content.Context;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONObject;

/**
 * POST AQRequestBean 的参数到它的 apiUrl，返回的 json 交给 onPostExecute；失败时为 null
 */
public class AQHttpAsyncTask<T> extends BaseAsyncTask<AQRequestBean, Void, T> {
    private static final String TAG = AQHttpAsyncTask.class.getSimpleName();

    public AQHttpAsyncTask(Context context) {
        super(context);
    }

    public AQHttpAsyncTask(Context context, boolean isShowDialog, boolean isCancelable) {
        super(context, isShowDialog, isCancelable);
    }

    @Override
    protected T doInBackground(AQRequestBean... beans) {
        // Only the first bean is used; executing with no argument throws
        // ArrayIndexOutOfBoundsException.
        AQRequestBean bean = beans[0];
        AQLogUtil.iT(TAG, "request: " + bean.getApiUrl());
        JSONObject jsonObject = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, bean.getApiUrl(), bean.toJson());
        // A cancelled task returns null, and AsyncTask then calls onCancelled instead of
        // onPostExecute.
        if (jsonObject == null || isCancelled()) {
            return null;
        }
        // The cast is unchecked. T must be JSONObject or a supertype of it, or a
        // ClassCastException occurs where the result is used.
        return (T) jsonObject;
    }
}
