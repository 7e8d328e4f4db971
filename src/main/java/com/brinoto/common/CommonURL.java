/*
 * Builds every endpoint from the single HTTP_HOST value, so changing the host moves all of them.
 * HELP ends at an empty language parameter, and the caller appends the value.
 */
package com.brinoto.common;

public class CommonURL {
	
	public static final String HTTP_HOST = "http://www.watchvendor.example";
	
	public static final String WATCH_URL = HTTP_HOST + "/qt/watchApi.action";
	
	public static final String USER_URL = HTTP_HOST + "/qt/api.action";
	
	public static final String WECHAT_URL = HTTP_HOST + "/wechat/jauthorizeApi.action";
	
	public static final String DEL_WECHAT_URL = HTTP_HOST + "/wechat/jdeleteAuthorizeApi.action";
	
	public static final String HELP = HTTP_HOST + "/wechat/jhelp.action?language=";
	
}
