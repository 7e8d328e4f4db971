/*
 * Describes one recorded walk: its points, duration and step count, with distance, kilocalories
 * and speed derived from the step count through CommonUtil and distance in miles when the
 * English-unit preference is set.
 */
package com.brinoto.gps.mode;

import com.brinoto.common.CommonUtil;
import com.brinoto.common.PreferenceManager;

import java.util.List;

public class StepLocation {
	private List<Location> list;
	private long timeInterval;
	private int step;
	private double distance;
	private double calories;
	private double speed;
	
	public List<Location> getList() {
		return list;
	}

	public void setList(List<Location> list) {
		this.list = list;
	}

	public double getTimeInterval() {
		return timeInterval/3600.0;
	}

	public void setTimeInterval(long timeInterval) {
		// Keeps whole seconds: 5400900 ms becomes 5400 s, and getTimeInterval returns 1.5 hours.
		this.timeInterval = timeInterval/1000;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getDistance() {
		if(PreferenceManager.getInstance().isEnglishUnit()){
			return CommonUtil.getMile(CommonUtil.StepToDistance(step));
		}
		return CommonUtil.StepToDistance(step);
	}

	public double getKCalories() {
		return CommonUtil.StepToKCalo(step);
	}

	public double getSpeed() {
		// Per hour, in the same unit as getDistance: 3 over 1.5 h gives 2. Under a second gives 0.
		if(timeInterval == 0){
			return 0;
		}
		return getDistance()/(timeInterval/3600.0);
	}
	
	/**
	 * One track point as parsed from a "time,step,lng,lat" entry.
	 */
	public static class Location{
		public String time;
		public int step;
		public double lng;
		public double lat;
	}
	
}
