/*
 * Parses the OkHttp response body into a ThirdLoginResult with the shared Gson instance, for use
 * in the network Callback chain. A JSON parse failure does not throw; it produces a result with
 * resultCode -1, so subclasses handling the result must check resultCode.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.ThirdLoginResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.utils.AQLogUtil;
import com.hjq.gson.factory.GsonFactory;

import okhttp3.Response;

public abstract class ThirdLoginCallback extends Callback<ThirdLoginResult> {

    private static final String TAG = ThirdLoginCallback.class.getSimpleName();

    @Override
    public ThirdLoginResult parseNetworkResponse(Response response, int id) throws Exception{
        // string() consumes the body, so the response cannot be read again later; an IOException
        // here is outside the try and propagates.
        String string = response.body().string();
        AQLogUtil.iT(TAG,string);
        ThirdLoginResult result = null;
        try {
            result = GsonFactory.getSingletonGson().fromJson(string,ThirdLoginResult.class);
        } catch (Exception e){
            // For example, an HTML error page in the body fails parsing and yields resultCode -1
            // with the parse error message in errMsg.
            result = new ThirdLoginResult();
            result.resultCode = -1;
            result.errMsg = "json数据解析异常";
            AQLogUtil.iT(TAG,"json数据解析异常");
        }

        return result;
    }
}
