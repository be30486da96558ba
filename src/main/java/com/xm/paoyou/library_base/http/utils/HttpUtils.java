/*
 * Stateless helpers for form-style request bodies, for draining a response stream into a string,
 * and for the process-wide TLS default.
 */
package com.xm.paoyou.library_base.http.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 请求参数编码、响应读取和 https 设置
 */
public class HttpUtils {

	/**
	 * 参数按 charset 做 URL 编码后拼成 k=v&k=v；没有参数时为 null
	 */
	public static String format(Map<String, String> params, String charset) throws UnsupportedEncodingException {
		// Returns null rather than "" so that callers can tell no parameters apart from an encoded
		// body.
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Both the key and the value are encoded. With UTF-8, "a b" and "1&2" become
			// "a+b=1%262". The pair order follows the map's iteration order.
			sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(entry.getValue(), charset));
		}
		return sb.toString();
	}

	/**
	 * 读完响应体（UTF-8）并关闭流
	 */
	public static String parseHttpResponse(InputStream inputStream) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decodes only after every byte is collected, so a multi-byte character split across
			// two reads stays whole.
			return out.toString("UTF-8");
		} finally {
			inputStream.close();
		}
	}

	/**
	 * https 连接默认使用 TLSv1.2（旧系统默认不开），证书仍按系统信任校验
	 */
	public static void appendDefaultSSLConfig() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLSv1.2");
		// With all three arguments null, the default key managers, trust managers and random
		// source are used.
		context.init(null, null, null);
		// Affects every HttpsURLConnection created after this call that does not set its own
		// factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}
}
