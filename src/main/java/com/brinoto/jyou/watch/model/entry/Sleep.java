/*
 * Holds one sleep record: a length, a kind, the creation time as text, the net ids of the record
 * and its user, and a sync flag. The local id, creation time, net ids and sync flag match the
 * fields of Heart and Step.
 */
package com.brinoto.jyou.watch.model.entry;

public class Sleep {

	private int sleepId;
	private int sleepTime;
	private int sleepType;
	private String creatTime;
	private String netSleepId;
	private String netUserId;
	/**
	 * A plain flag with no logic here; it is read and written only through isSync and setSync.
	 */
	private boolean sync;

	public int getSleepId() {
		return sleepId;
	}

	public void setSleepId(int sleepId) {
		this.sleepId = sleepId;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public int getSleepType() {
		return sleepType;
	}

	public void setSleepType(int sleepType) {
		this.sleepType = sleepType;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getNetSleepId() {
		return netSleepId;
	}

	public void setNetSleepId(String netSleepId) {
		this.netSleepId = netSleepId;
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
		// Prints every field, the null ones as "null", in the same form as Heart and Step.
		return "Sleep{sleepId=" + sleepId + ", sleepTime=" + sleepTime + ", sleepType=" + sleepType + ", creatTime=" + creatTime + ", netSleepId=" + netSleepId + ", netUserId=" + netUserId + ", sync=" + sync + "}";
	}
}
