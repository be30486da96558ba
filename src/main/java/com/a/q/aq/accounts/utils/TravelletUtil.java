/*
 * Format checks and error text lookup for the 100D account screens.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.util.Patterns;

import com.a.q.aq.utils.AQUniR;

public class TravelletUtil {

    /** 100D 账号：4-20 位字母或数字 */
    public static boolean checkUserName(String userName) {
        return userName != null && userName.matches("[A-Za-z0-9]{4,20}");
    }

    public static boolean checkEmail(String email) {
        // Uses Android's built-in EMAIL_ADDRESS pattern; null returns false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** 100D 服务的 resCode 对应的提示语：字符串 tr_error_<resCode>，没有时 tr_error_unknown */
    public static String getErrorMsg(Context context, String resCode) {
        // A getStringId result of 0 is taken as a missing string: resCode "X" looks up tr_error_X
        // and falls back to tr_error_unknown.
        int id = AQUniR.getStringId(context, "tr_error_" + resCode);
        return context.getString(id != 0 ? id : AQUniR.getStringId(context, "tr_error_unknown"));
    }
}
