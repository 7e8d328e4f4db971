/*
 * Holds one step record: a step count, a target, a type and calories. Alongside them are the local
 * id, the creation time as text, the net ids of the record and its user, and a sync flag, as in
 * Heart and Sleep.
 */
package com.brinoto.jyou.watch.model.entry;

public class Step {

	private int stepId;
	private int stepData;
	/**
	 * Stored per record, so each record carries the target that was set alongside its own count.
	 */
	private int stepTarget;
	private int stepType;
	private int calories;
	private String creatTime;
	private String netStepId;
	private String netUserId;
	private boolean sync;

	public int getStepId() {
		return stepId;
	}

	public void setStepId(int stepId) {
		this.stepId = stepId;
	}

	public int getStepData() {
		return stepData;
	}

	public void setStepData(int stepData) {
		this.stepData = stepData;
	}

	public int getStepTarget() {
		return stepTarget;
	}

	public void setStepTarget(int stepTarget) {
		this.stepTarget = stepTarget;
	}

	public int getStepType() {
		return stepType;
	}

	public void setStepType(int stepType) {
		this.stepType = stepType;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getNetStepId() {
		return netStepId;
	}

	public void setNetStepId(String netStepId) {
		this.netStepId = netStepId;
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
		// Prints every field, the null ones as "null", in the same form as Heart and Sleep.
		return "Step{stepId=" + stepId + ", stepData=" + stepData + ", stepTarget=" + stepTarget + ", stepType=" + stepType + ", calories=" + calories + ", creatTime=" + creatTime + ", netStepId=" + netStepId + ", netUserId=" + netUserId + ", sync=" + sync + "}";
	}
}
