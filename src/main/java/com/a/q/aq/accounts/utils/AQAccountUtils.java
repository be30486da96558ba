/*
 * Keeps the remembered account list in local storage as one ';'-separated string, and finishes a
 * successful login for the register and 100D login dialogs. saveUsers and getPassWord both parse
 * that string by splitting on ';' and taking the text before the last ':' as the name.
 * loginSuccess first writes the uid, tokens, email and bind state, then fires the analytics
 * events, and only then hands a code 0 UserResult to the game callback, so the game sees the
 * stored state already updated.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;

/**
 * 登录过的游戏账号列表，存为 "user:密码的md5;" 串（key ckaccount_user_list，登录框读同一个 key）
 */
public class AQAccountUtils {
    private static final String KEY = "ckaccount_user_list";

    /** 把账号放到列表最前，已有的同名账号被替换 */
    public static void saveUsers(Context context, String username, String password) {
        // The new entry starts the builder, so it always comes first: stored "bob:h1;amy:h2;" plus
        // saveUsers(amy, h3) gives "amy:h3;bob:h1;".
        StringBuilder sb = new StringBuilder(username + ":" + password + ";");
        for (String item : SPAccountUtils.getString(context, KEY, "").split(";")) {
            // Pieces with no ':' are dropped, including the single empty piece from an empty
            // store. An entry whose name matches is skipped, so the name appears only once.
            if (item.contains(":") && !item.substring(0, item.lastIndexOf(':')).equals(username)) {
                sb.append(item).append(';');
            }
        }
        SPAccountUtils.setString(context, KEY, sb.toString());
    }

    /** 列表里该账号的密码 md5，没有时为空串 */
    public static String getPassWord(Context context, String username) {
        for (String item : SPAccountUtils.getString(context, KEY, "").split(";")) {
            // i > 0 skips items with no ':' and items with an empty name; for example "amy:h3"
            // gives i = 3 and returns "h3".
            int i = item.lastIndexOf(':');
            if (i > 0 && item.substring(0, i).equals(username)) {
                return item.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * 登录成功（新对话框共用）：保存 uid、token、绑定状态，发注册（user.s == 1）和登录事件，把 code 0 交给游戏
     */
    public static void loginSuccess(Context context, ResponseResult response) {
        // This must run before setBindState below overwrites the stored value. The event fires
        // only while the stored state is still 0 and the reply reports some binding.
        if (response.user.o > 0 && SPAccountUtils.getBindState(context) == 0) {
            AQAppEvents.getInstance().setEvent("First_BindAccount");
        }
        SPAccountUtils.setLoginUid(context, response.user.n);
        SPAccountUtils.setLoginToken(context, response.session.d);
        // The bind state is written under both "bindState" (through SPAccountUtils) and
        // "bindstate" (directly), and is also passed to AQSDK.onBindResult.
        SPAccountUtils.setBindState(context, response.user.o);
        SPStoreUtil.setLong(context, "bindstate", response.user.o);
        SPAccountUtils.setEmail(context, response.user.d);
        SPAccountUtils.setToken(context, response.session.a);
        SPStoreUtil.setBoolean(context, "isLogoutSucc", false);
        AQSDK.getInstance().onBindResult(response.user.o);
        // A register event is sent only when user.s is 1, and it always comes before the login
        // event.
        if (response.user.s == 1) {
            AQAppEvents.getInstance().register(response.user.n);
        }
        AQAppEvents.getInstance().login(response.user.n);
        UserResult userResult = new UserResult();
        userResult.code = 0;
        userResult.username = response.user.n;
        userResult.token = response.session.a;
        userResult.number = response.user.q;
        userResult.time = response.user.r;
        AQAccountCenter.getInstance().senduserCallback(userResult);
    }
}
