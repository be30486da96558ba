// Stand-in for the AppsFlyer SDK's AFLogger: only its log levels.
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        VERBOSE
    }
}
