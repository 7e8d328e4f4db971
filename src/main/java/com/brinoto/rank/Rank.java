/*
 * Plain holder for one ranking entry: steps, place, nickname, user id and a second ordering
 * number, with getters, setters and a toString that lists every field. It implements Serializable,
 * so any field added must itself be serializable.
 */
package com.brinoto.rank;

import java.io.Serializable;

public class Rank implements Serializable {

	private int step;
	private int sortNo;
	private String nickName;
	private String netUserId;
	private int lessSortNo;

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNetUserId() {
		return netUserId;
	}

	public void setNetUserId(String netUserId) {
		this.netUserId = netUserId;
	}

	public int getLessSortNo() {
		return lessSortNo;
	}

	public void setLessSortNo(int lessSortNo) {
		this.lessSortNo = lessSortNo;
	}

	@Override
	public String toString() {
		return "Rank{step=" + step + ", sortNo=" + sortNo + ", nickName=" + nickName + ", netUserId=" + netUserId + ", lessSortNo=" + lessSortNo + "}";
	}
}
