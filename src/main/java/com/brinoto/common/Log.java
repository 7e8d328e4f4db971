/*
 * Debug messages sent here print and are saved at error level, and each call adds one stack frame
 * to LogUtils' caller lookup.
 */
package com.brinoto.common;

/**
 * 自定义日志工具，所有日志都交给 LogUtils.e 输出
 *
 */
public class Log {
	
	public static final boolean DEBUG = true;
	
	public static final String TAG = "xuehua";

	public static void d(String msg) {
		LogUtils.e(msg);
	}
	
	public static void e(String msg) {
		LogUtils.e(msg);
	}
	
	public static void d(String tag, String msg) {
		LogUtils.e(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		LogUtils.e(tag, msg);
	}
		
}
