/*
 * Routes debug and error messages alike to LogUtils.e, with or without a tag, so every call here
 * logs at one level.
 */
package com.brinoto.jyou.watch.utils;

/**
 * 自定义日志工具，所有日志都交给 LogUtils.e 输出
 */
public class Log {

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
