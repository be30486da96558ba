/*
 * A single callback with no arguments, so it reports only that a flow finished, not whether it
 * succeeded.
 */
package com.a.q.aq.accounts.iCallback;

public interface IBindCallback {

    void onFinish();
}
