/*
 * ButtonLoginApi reports each matching activity result through one of these, passing the platform
 * index as platFormType.
 */
package com.a.q.aq.accounts.iCallback;

import org.json.JSONObject;

/**
 * 第三方授权结果：成功时 jsonObject 带 thirdId、thirdToken
 */
public interface AuthCallBack {
    void authSuccess(JSONObject jsonObject, int platFormType);

    void authFailed();
}
