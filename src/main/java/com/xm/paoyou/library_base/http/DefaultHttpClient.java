/*
 * Performs each request synchronously on the calling thread, blocking until HttpGet or HttpPost
 * returns, and invokes the listener on that same thread before the method returns. A non-null
 * result goes to onSuccess. A null result, which the request classes return on a non-200 status or
 * an exception, goes to onFail.
 */
package com.xm.paoyou.library_base.http;

import com.xm.paoyou.library_base.http.entity.IHttpEntity;
import com.xm.paoyou.library_base.http.methods.HttpGet;
import com.xm.paoyou.library_base.http.methods.HttpPost;

import java.util.Map;

public class DefaultHttpClient implements IHttpClient{

    @Override
    public void get(String url, IHttpClientListener listener) {
        String result = new HttpGet(url).execute();
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void get(String url, Map<String, String> params, IHttpClientListener listener) {
        String result = new HttpGet(url, params).execute();
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFail();
            }
        }
    }

    /**
     * Always false, because no request is outstanding once a call has returned.
     */
    @Override
    public boolean isWaiting() {
        return false;
    }

    @Override
    public void post(String url, IHttpClientListener listener) {
        String result = new HttpPost(url).execute();
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFail();
            }
        }
    }

    /**
     * The entity's content type becomes the Content-Type header and its bytes become the request
     * body.
     */
    @Override
    public void post(String url, IHttpEntity entity, IHttpClientListener listener) {
        String result = new HttpPost(url, entity).execute();
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFail();
            }
        }
    }

    /**
     * A non-null map is sent as a URL-encoded form body; with a null map the request carries no
     * body.
     */
    @Override
    public void post(String url, Map<String, String> params, IHttpClientListener listener) {
        String result = new HttpPost(url, params).execute();
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFail();
            }
        }
    }
}
