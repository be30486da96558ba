/*
 * Reads the whole body as text, logs it, and maps it onto ResponseResult with the shared Gson
 * instance. This runs on the worker thread. A parse exception propagates, so NetApiClient delivers
 * it to onError.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.utils.AQLogUtil;
import com.hjq.gson.factory.GsonFactory;

import okhttp3.Response;

/**
 * 把返回的 json 解析成 ResponseResult
 */
public abstract class GsonCallback extends Callback<ResponseResult> {

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        AQLogUtil.iT("GsonCallback", string);
        return GsonFactory.getSingletonGson().fromJson(string, ResponseResult.class);
    }
}
