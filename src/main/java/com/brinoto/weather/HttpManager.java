/*
 * Fetches a URL with a plain GET and returns the body as text, or null on any failure.
 */
package com.brinoto.weather;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {

	/** The body of a GET to url as UTF-8 text, or null when the request fails. */
	public static String getRequest(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The connection may take five seconds and each blocking read five more, so a dead
			// host fails instead of hanging.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Any status other than 200 returns null without reading a body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return and the exception.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
