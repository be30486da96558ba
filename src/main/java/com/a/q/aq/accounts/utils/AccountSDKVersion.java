/*
 * Holds the account SDK version string as a single constant.
 */
package com.a.q.aq.accounts.utils;

public class AccountSDKVersion {
    public static final String SDK_VERSION = "1.0.0";
}
