/*
 * Each request gets onBefore, then onResponse or onError, then onAfter. NetApiClient passes 0 as
 * every id, and the two hooks do nothing unless overridden.
 */
package com.a.q.aq.accounts.nets.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在子线程，其余都在主线程（onBefore、onResponse/onError、onAfter）
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
