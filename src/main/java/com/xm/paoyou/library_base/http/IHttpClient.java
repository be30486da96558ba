/*
 * Request contract shared by the synchronous and executor-backed clients; results come back
 * through the listener rather than as return values.
 */
package com.xm.paoyou.library_base.http;

import com.xm.paoyou.library_base.http.entity.IHttpEntity;

import java.util.Map;

public interface IHttpClient {

    abstract void get(String url, IHttpClientListener listener);

    abstract void get(String url, Map<String,String> params, IHttpClientListener listener);

    /**
     * True while a request is outstanding.
     */
    abstract boolean isWaiting();

    abstract void post(String url, IHttpClientListener listener);

    abstract void post(String url, IHttpEntity entity, IHttpClientListener listener);

    abstract void post(String url, Map<String,String> params, IHttpClientListener listener);
}
