/*
 * Process-wide facade that forwards each request to one IHttpClient chosen in init(). init() must
 * run first; until then get and post silently do nothing. init() also creates a three-thread pool,
 * which destroy() stops.
 */
package com.xm.paoyou.library_base.http;

import com.xm.paoyou.library_base.http.entity.IHttpEntity;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    private static HttpClient instance;
    private IHttpClient httpClient;
    private ExecutorService executor;

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void destroy() {
        // shutdownNow interrupts running tasks and discards queued ones. executor is assigned only
        // in init(), so init() must have run first.
        executor.shutdownNow();
    }

    public void get(String url, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.get(url, listener);
        }
    }

    public void get(String url, Map<String, String> params, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.get(url, params, listener);
        }
    }

    public void init() {
        executor = Executors.newFixedThreadPool(3);
        //默认使用同步Client
        httpClient = new DefaultHttpClient();
    }

    public boolean isWaiting() {
        return httpClient.isWaiting();
    }

    public void post(String url, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, listener);
        }
    }

    public void post(String url, IHttpEntity entity, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, entity, listener);
        }
    }

    public void post(String url, Map<String, String> params, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, params, listener);
        }
    }
}
