package com.brinoto.jyou.watch.thread.bleThread;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Utils;

/**
 * Asks the watch for each of the step records it holds, one command per record.
 */
public class HistoryStepReadThread extends Thread {

	private WatchService service;
	private int count;

	public HistoryStepReadThread(WatchService service, int count) {
		this.service = service;
		this.count = count;
	}

	@Override
	public void run() {
		for (int i = 0; i < count; i++) {
			service.writeCharacteristic(Utils.intToByte(Constants.COMMAND_READ_STEP_HISTORY, 0, i));
		}
	}
}
