package com.brinoto.rank;

import com.brinoto.common.CommonUtil;

public class StepTimeInfo {

	private String createTime;
	private int step;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	/** The hour of createTime, which the server gives as "yyyyMMddHHmmss". */
	public String getTimeHour() {
		return createTime.substring(8, 10);
	}

	/** Kilometres walked in the hour. */
	public double getDis() {
		return CommonUtil.StepToDistance(step);
	}

	/** Kilocalories burnt in the hour. */
	public double getCal() {
		return CommonUtil.StepToKCalo(step);
	}

	/** Kilograms of body fat those kilocalories stand for, at 7700 kcal a kilogram. */
	public double getFat() {
		return getCal() / 7700;
	}
}
