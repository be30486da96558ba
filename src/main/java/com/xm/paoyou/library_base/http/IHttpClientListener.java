/*
 * Callback that receives a request's response text or a failure notice.
 */
package com.xm.paoyou.library_base.http;

public interface IHttpClientListener {

    public void onSuccess(String result);

    public void onFail();
}
