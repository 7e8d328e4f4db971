/*
 * Posts a form over HTTP and returns the reply body as one string, or null on any failure. One
 * static client serves every call, so all posts share its connection and the timeout set on it.
 */
package com.brinoto.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class CommonHttpHelper {

	private static HttpClient httpclient = new DefaultHttpClient();

	public static String executeHttpPost(HttpPost httppost,List<NameValuePair> form){
		String result=null;

		// Post表单请求
		if (form!=null) {
			UrlEncodedFormEntity entity;
			try {
				entity = new UrlEncodedFormEntity(form,"UTF-8");
				httppost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				// An encoding failure returns null before anything is sent.
				e.printStackTrace();
				return  result;
			}
		}

		// Sets only the 5000 ms connect timeout, on the shared client's params; no read timeout is
		// set here.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);
		// 执行Post请求并获取返回数据
		HttpResponse response;
		try {
			response = httpclient.execute(httppost);
			// Only status 200 is read; any other status, an empty body or a thrown exception
			// leaves result null.
			if (response.getStatusLine().getStatusCode() == 200) {
				// 取出参数
				HttpEntity entityResponse = response.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(entityResponse
						.getContent()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops the line breaks, so a multi-line body comes back joined with no
				// separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();

				if (sb.length()>0) {
					result=sb.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Gives the client's one connection back, also after an unread reply, for the next post.
			httppost.abort();
		}

		return result;
	}
	
}
