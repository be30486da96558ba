/*
 * Runs each HTTP request of the IHttpClient contract as a task on the supplied executor, so every
 * call returns at once and the listener is invoked later on a pool thread. Each method sets the
 * shared isWaiting flag before submitting. The task clears the flag once the HttpGet or HttpPost
 * call returns, then reports a non-null result through onSuccess and a null result through onFail.
 * Requests with a null listener still run but report nothing.
 */
package com.xm.paoyou.library_base.http;

import com.xm.paoyou.library_base.http.entity.IHttpEntity;
import com.xm.paoyou.library_base.http.methods.HttpGet;
import com.xm.paoyou.library_base.http.methods.HttpPost;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AsyncHttpClient implements IHttpClient{

    /**
     * Volatile so that a value written by a pool thread is seen by the thread polling isWaiting().
     * It is one flag shared by all requests, not a count, so whichever task finishes clears it.
     */
    private volatile boolean isWaiting;
    /**
     * Supplied by the caller; this class only submits tasks to it and never shuts it down.
     */
    private ExecutorService executor;

    public AsyncHttpClient(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Saves the response body to targetPath. On success the listener receives targetPath itself,
     * because HttpGet.execute(String) returns the path rather than the body.
     */
    public void downLoadFile(final String url, final String targetPath, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpGet(url).execute(targetPath);
                // Cleared before the callbacks run, so a listener that checks isWaiting() already
                // sees false.
                isWaiting = false;
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpGet(url).execute();
                isWaiting = false;
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only this variant catches exceptions inside the task. An exception thrown here,
                // including one from a listener callback, is printed instead of reaching the
                // executor.
                try {
                    String result = new HttpGet(url, params).execute();
                    isWaiting = false;
                    if (listener != null) {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isWaiting() {
        return isWaiting;
    }

    @Override
    public void post(final String url, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpPost(url).execute();
                isWaiting = false;
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final IHttpEntity entity, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpPost(url, entity).execute();
                isWaiting = false;
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpPost(url, params).execute();
                isWaiting = false;
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }
}
