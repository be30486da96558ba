/*
 * Static checks used by the account dialogs: input format rules, a time comparison and tests on
 * the bind-state bit mask.
 */
package com.a.q.aq.accounts.utils;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;

public class AQCommonUtils {

    /** 密码：6-20 位字母或数字 */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /** 用户名：字母开头，6-20 位字母、数字或下划线 */
    public static boolean checkUserName(String userName) {
        // One leading letter plus 5 to 19 more characters gives a total of 6 to 20, so "a1234"
        // fails with only 5.
        return userName != null && userName.matches("[A-Za-z][A-Za-z0-9_]{5,19}");
    }

    /** 当前时间是否已到 time(ms)，到了才提醒绑定 */
    public static boolean isTimeReached(long time) {
        return System.currentTimeMillis() >= time;
    }

    /** 绑定状态里是否有游戏账号 */
    public static boolean isBindGAME(long bindState) {
        // Tests bit number GAME.index; with index n, a state of 1L << n returns true.
        return (bindState & (1L << ThirdPlatFromType.GAME.index)) != 0;
    }

    /** FB、Google 的授权 token 要交服务器校验 */
    public static boolean isNeedVerify(int platFormType) {
        return platFormType == ThirdPlatFromType.FB.index || platFormType == ThirdPlatFromType.Google.index;
    }
}
