/*
 * Runs one HTTP POST on a background thread through AsyncTask and reports the outcome to an
 * IResponseListener from onPostExecute.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONObject;

/**
 * 把 json POST 到它的 url 字段；监听可在 execute 之后再设（结果在主线程交回）
 */
public class TRHttpAsyncTask<T> extends AsyncTask<JSONObject, Void, JSONObject> {
    private final Context context;
    private IResponseListener<T> listener;

    public TRHttpAsyncTask(Context context) {
        this.context = context;
    }

    public void setListener(IResponseListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        // Only the first parameter is used. Its "url" value picks the address, and the whole
        // object, url included, is sent as the body.
        return AQHttpPostUtil.doHttpPostReturnJsonObjects(context, params[0].optString("url"), params[0].toString());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(JSONObject result) {
        // With no listener set, the result is dropped.
        if (listener == null) {
            return;
        }
        // A null result from the POST helper is reported as fail("network").
        if (result == null) {
            listener.fail("network");
        } else {
            // The raw reply object is passed through as T, so T should be JSONObject, as it is in
            // the 100D login dialog.
            listener.success((T) result);
        }
    }
}
