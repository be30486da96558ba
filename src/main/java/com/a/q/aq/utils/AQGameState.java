package com.a.q.aq.utils;

/**
 * SDK 运行状态，事件和崩溃上报时读取
 */
public class AQGameState {
    public static String sdkVersionCk;//sdk版本号
    public static String sdkVersionAccount;//账号模块版本号
    public static String sdkVersionPay;//支付模块版本号
    public static String gameLastState;//最后一个状态
    public static String gameLastAction;//最后执行的位置
}
