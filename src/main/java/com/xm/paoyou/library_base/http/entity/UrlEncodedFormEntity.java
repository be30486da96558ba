/*
 * Sends a string map as a form body. HttpUtils.format turns the map into encoded text, which is
 * stored as a StringEntity with the type "application/x-www-form-urlencoded; charset=<charset>".
 */
package com.xm.paoyou.library_base.http.entity;

import com.xm.paoyou.library_base.http.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 传输NameValuePair的Map形式
 */
public class UrlEncodedFormEntity extends StringEntity{
    public UrlEncodedFormEntity(Map<String,String> param) throws UnsupportedEncodingException {
        this(param,"UTF-8");
    }

    public UrlEncodedFormEntity(Map<String,String> param, String charset) throws UnsupportedEncodingException {
        super(HttpUtils.format(param, charset), "application/x-www-form-urlencoded", charset);
    }
}
