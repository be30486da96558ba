/*
 * URL-encodes text as UTF-8 in form style, so a space becomes "+"; null gives "", and an encoding
 * failure returns the input unchanged.
 */
package com.a.q.aq.utils.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {

    /**
     * UTF-8 URL 编码，null 为空字符串
     */
    public static String toURLEncoded(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
