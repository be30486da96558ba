/*
 * Reports whether an account switch worked; neither method carries data.
 */
package com.a.q.aq.accounts.iCallback;

public interface SwitchAccountCallBack {
    void switchSuccess();

    void switchFail();
}
