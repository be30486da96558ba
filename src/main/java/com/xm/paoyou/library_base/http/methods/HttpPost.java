/*
 * Sends one POST over HttpURLConnection with an optional IHttpEntity body. It returns the response
 * text for a 200 status, or null for any other status or an exception.
 */
package com.xm.paoyou.library_base.http.methods;

import android.util.Log;

import com.xm.paoyou.library_base.http.entity.IHttpEntity;
import com.xm.paoyou.library_base.http.entity.UrlEncodedFormEntity;
import com.xm.paoyou.library_base.http.utils.HttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Post请求
 */
public class HttpPost {

	private String url;
	private IHttpEntity entity;

	public HttpPost(String url) {
		this.url = url;
		this.entity = null;
	}

	public HttpPost(String url, IHttpEntity entity) {
		this.url = url;
		this.entity = entity;
	}

	/**
	 * If the map is null or encoding it fails, entity stays null and the request is sent without a
	 * body.
	 */
	public HttpPost(String url, Map<String,String> param) {
		this.url = url;
		if (param != null) {
			try {
				this.entity = new UrlEncodedFormEntity(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String execute(){
		String result = null;
		HttpURLConnection connection = null;
		try {
			if (url.startsWith("https")) {
				HttpUtils.appendDefaultSSLConfig();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Headers must be set before getOutputStream connects. With no entity, the header
			// still declares a URL-encoded form.
			connection.setRequestProperty("Content-Type",(entity == null) ? "application/x-www-form-urlencoded" : entity.getContentType());

			Log.d("HttpPost", "post url:" + url);
			if (entity != null) {
				// Logs entity.toString(); for a StringEntity this is the decoded body text.
				Log.d("HttpPost", "post params:" + entity.toString());
				entity.writeTo(connection.getOutputStream());
			}
			final InputStream inputStream = connection.getInputStream();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = HttpUtils.parseHttpResponse(inputStream);
			} else {
				Log.e("HttpPost", "post connection failed. code:"+connection.getResponseCode()+";url:"+url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				// Runs on every path, including after an exception.
				connection.disconnect();
			}
		}
		Log.d("HttpPost", "http post result:" + result);
		return result;
	}
}
