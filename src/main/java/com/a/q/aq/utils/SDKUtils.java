/*
 * Loads configuration from the app's assets folder or from META-INF entries on the class loader.
 * Property files come back as string maps with trimmed values, and a plain file comes back as one
 * UTF-8 string. Each public method returns null instead of throwing when the file is missing or
 * unreadable, so callers must null-check. readProperties closes the stream it is given.
 */
package com.a.q.aq.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 assets 和 META-INF 里的配置文件
 */
public class SDKUtils {
    private static final String TAG = SDKUtils.class.getSimpleName();

    /**
     * assets 里的 properties 文件，没有时为 null
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        try {
            // open throws when the asset is absent. That, and any load error, lands in the catch,
            // which logs a line and returns null.
            return readProperties(context.getAssets().open(assetsPropertiesFile));
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "no assets/" + assetsPropertiesFile);
            return null;
        }
    }

    /**
     * class path 上 META-INF 里的 properties 文件，没有时为 null
     */
    public static Map<String, String> getMetaInfoPropConfig(Context context, String propertiesFile) {
        // getResourceAsStream returns null instead of throwing for a missing entry, hence the
        // explicit check.
        InputStream in = context.getClassLoader().getResourceAsStream("META-INF/" + propertiesFile);
        if (in == null) {
            return null;
        }
        try {
            return readProperties(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * assets 里的文本文件，没有时为 null
     */
    public static String getAssetConfigs(Context context, String assetsFile) {
        try (InputStream in = context.getAssets().open(assetsFile)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are gathered first and decoded once, so a multibyte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> readProperties(InputStream in) throws java.io.IOException {
        Properties properties = new Properties();
        try {
            // Reading through a UTF-8 reader lets values hold non-Latin text; Properties.load on a
            // raw stream would read it as ISO-8859-1.
            properties.load(new java.io.InputStreamReader(in, "UTF-8"));
        } finally {
            // The close is in finally, so the stream is released even when load throws.
            in.close();
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            // Values are trimmed, so a line "key = abc " yields "abc".
            map.put(key, properties.getProperty(key).trim());
        }
        return map;
    }
}
