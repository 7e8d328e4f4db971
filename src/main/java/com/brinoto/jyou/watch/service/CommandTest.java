package com.brinoto.jyou.watch.service;

/**
 * Held by WatchService; it issues no commands of its own.
 */
public class CommandTest {

	private WatchService service;

	public CommandTest(WatchService service) {
		this.service = service;
	}
}
