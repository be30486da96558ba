/*
 * Outcome of an account bind: the new bind state, and whether this was the first bind.
 */
package com.a.q.aq.accounts.iCallback;

public interface BindAccountCallBack {
    void bindSuccess(long bindState, boolean isFirstBind);

    void bindFail();
}
