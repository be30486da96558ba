/*
 * Performs one GET over HttpURLConnection, appending optional query parameters to the URL, and
 * either returns the body as text or streams it into a file. Both execute variants share the same
 * URL building, 30-second connect and read timeouts, and cleanup. Both report any failure by
 * returning null rather than throwing.
 */
package com.xm.paoyou.library_base.http.methods;

import android.util.Log;

import com.xm.paoyou.library_base.http.utils.HttpUtils;
import com.xm.paoyou.library_base.utils.FileUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Get请求
 */
public class HttpGet {

	private String url;
	/**
	 * May be null. It is formatted with HttpUtils.format, and the URL is extended only when that
	 * yields non-null text.
	 */
	private Map<String,String> params;

	public HttpGet(String url) {
		this.url = url;
		this.params = null;
	}

	public HttpGet(String url, Map<String,String> params) {
		this.url = url;
		this.params = params;
	}

	public String execute() {
		String result = null;
		HttpURLConnection connection = null;
		try {
			String paramStr = HttpUtils.format(params, "UTF-8");
			String action = url;
			if (paramStr != null) {
				if (action.contains("?")) {
					if (!action.endsWith("&")) {
						action = action + "&";
					}
					action = action + paramStr;
				} else {
					action = action + "?" + paramStr;
				}
			}
			Log.d("HttpGet", "the fullUrl is " + action);
			// The SSL setup is applied only for https URLs, before the connection is opened.
			if (action.startsWith("https")) {
				HttpUtils.appendDefaultSSLConfig();
			}
			connection = (HttpURLConnection) new URL(action).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream inputStream = connection.getInputStream();
			// Only status 200 counts as success; any other status leaves result null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = HttpUtils.parseHttpResponse(inputStream);
			} else {
				Log.e("HttpGet", "get connection failed. code:"+connection.getResponseCode()+";url:"+url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log.d("HttpGet", "http get result:" + result);
		return result;
	}

	/**
	 * 直接下载
	 * @param targetFilePath
	 * @return targetFilePath on success, otherwise null
	 */
	public String execute(String targetFilePath) {
		String result = null;
		HttpURLConnection connection = null;
		try {
			String paramStr = HttpUtils.format(params, "UTF-8");
			String action = url;
			if (paramStr != null) {
				if (action.contains("?")) {
					if (!action.endsWith("&")) {
						action = action + "&";
					}
					action = action + paramStr;
				} else {
					action = action + "?" + paramStr;
				}
			}
			Log.d("HttpGet", "the fullUrl is " + action);
			if (action.startsWith("https")) {
				HttpUtils.appendDefaultSSLConfig();
			}
			connection = (HttpURLConnection) new URL(action).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream inputStream = connection.getInputStream();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				FileUtils.saveFile(inputStream,targetFilePath);
				result = targetFilePath;
			} else {
				result = null;
				Log.e("HttpGet", "get connection failed. code:"+connection.getResponseCode()+";url:"+url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log.d("HttpGet", "http get result:" + result);
		return result;
	}
}
