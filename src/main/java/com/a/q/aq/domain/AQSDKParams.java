/*
 * Read-only view over the SDK parameter map, with string and integer lookups.
 */
package com.a.q.aq.domain;

import com.a.q.aq.plugins.AQSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 参数：assets/developer_config.properties，META-INF 里的同名文件优先
 */
public class AQSDKParams {

    private Map<String, String> configs;

    public AQSDKParams(Map<String, String> configs) {
        // A null map becomes empty, so every lookup returns null or 0 instead of failing.
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * 没有或不是数字时为 0
     */
    public int getInt(String key) {
        try {
            // Whitespace is trimmed, so " 12 " gives 12; a missing key or text like "abc" throws,
            // and the result is 0.
            return Integer.parseInt(configs.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 1 为测试环境
     */
    public static int isTest() {
        return AQSDK.getInstance().getSDKParams().getInt("isTest");
    }
}
