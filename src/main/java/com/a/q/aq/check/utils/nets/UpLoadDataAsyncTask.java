/*
 * Posts a JSON request string to a check endpoint on a background thread and logs the response.
 * The endpoint is CheckContants.URL_CHECK_URL with type appended, and the parsed JSONObject
 * becomes the task result.
 */
package com.a.q.aq.check.utils.nets;

import android.content.Context;

import com.a.q.aq.check.constants.CheckContants;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.BaseAsyncTask;

import org.json.JSONObject;

public class UpLoadDataAsyncTask<Result> extends BaseAsyncTask<String,Void,Result> {
    private static final String TAG = UpLoadDataAsyncTask.class.getSimpleName();

    /**
     * URL suffix and log prefix. Only the two-argument constructor sets it; otherwise it stays
     * null and is concatenated as "null".
     */
    private String type;

    public UpLoadDataAsyncTask(Context context){
        super(context);
    }

    public UpLoadDataAsyncTask(Context context, String type){
        super(context);
        this.type = type;
    }

    public UpLoadDataAsyncTask(Context context, boolean isShowDialog, boolean isCancelable) {
        super(context, isShowDialog, isCancelable);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }
        if(result == null){
            return;
        }
        AQLogUtil.iT(TAG, type + "--result: " + result);
    }


    @Override
    protected Result doInBackground(String... params) {
        String requestData = params[0];
        String reqUrl = CheckContants.URL_CHECK_URL + type;
        AQLogUtil.iT(TAG, type + "--request: " + requestData);
        JSONObject jsonObject = CheckHttpPostUtils.doHttpPostReturnJsonObject(mContext, reqUrl, requestData);
        // A failed request and a cancelled task both yield null, so onPostExecute logs nothing for
        // either case.
        if (jsonObject == null || isCancelled()) {
            return null;
        }

        // This is an unchecked cast, so callers must declare Result as JSONObject or a supertype
        // of it.
        return (Result) jsonObject;
    }
}
