/*
 * Generic result listener: success carries the response, and fail carries an error text.
 */
package com.a.q.aq.accounts.iCallback;

public interface IResponseListener<T> {
    void success(T response);

    void fail(String errorInfo);
}
