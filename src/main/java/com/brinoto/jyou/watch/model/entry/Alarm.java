/*
 * Holds one alarm's fields. The id has only a setter and the other five fields only getters, so
 * within this class those five keep their Java defaults (null, 0 or false).
 */
package com.brinoto.jyou.watch.model.entry;

public class Alarm {

	private int alarmId;
	private String alarmDesc;
	private int alarmRepeat;
	private String alarmTime;
	private int alarmType;
	private boolean alarmEnable;

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmDesc() {
		return alarmDesc;
	}

	public int getAlarmRepeat() {
		return alarmRepeat;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public boolean isAlarmEnable() {
		return alarmEnable;
	}
}
