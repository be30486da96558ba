/*
 * Receives the UserResult given to the game; its code field says which outcome occurred.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.UserResult;

/**
 * 游戏传入的登录回调
 */
public interface UserCallback {
    void onFinish(UserResult result);
}
