/*
 * Holds one heart record. HeartDateSaveThread fills in the readings joined by '-', the creation
 * time, the logged-in user's net id and sync false, then passes it to
 * WatchDataBaseHelp.saveHeartRateData.
 */
package com.brinoto.jyou.watch.model.entry;

public class Heart {

	private int heartRateId;
	private String heartRateData;
	private String creatTime;
	private String netHeartId;
	private String netUserId;
	/**
	 * Every record built by HeartDateSaveThread starts with false here.
	 */
	private boolean sync;

	public int getHeartRateId() {
		return heartRateId;
	}

	public void setHeartRateId(int heartRateId) {
		this.heartRateId = heartRateId;
	}

	public String getHeartRateData() {
		return heartRateData;
	}

	public void setHeartRateData(String heartRateData) {
		this.heartRateData = heartRateData;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getNetHeartId() {
		return netHeartId;
	}

	public void setNetHeartId(String netHeartId) {
		this.netHeartId = netHeartId;
	}

	public String getNetUserId() {
		return netUserId;
	}

	public void setNetUserId(String netUserId) {
		this.netUserId = netUserId;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	@Override
	public String toString() {
		// Prints every field, the null ones as "null", so a record can be read whole in a log
		// line.
		return "Heart{heartRateId=" + heartRateId + ", heartRateData=" + heartRateData + ", creatTime=" + creatTime + ", netHeartId=" + netHeartId + ", netUserId=" + netUserId + ", sync=" + sync + "}";
	}
}
