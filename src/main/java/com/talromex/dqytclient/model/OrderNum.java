/*
 * Mutable holder for three work-order counts: to do, done and waiting to be claimed. Each is a
 * plain int with plain accessors, so an unset count reads as 0.
 */
package com.talromex.dqytclient.model;

/**
 * @Description 工单数量
 */

public class OrderNum {
	/**
	 * 待处理
	 */
	private int toDoNum;
	/**
	 * 已处理
	 */
	private int doneNum;
	/**
	 * 待认领
	 */
	private int waitClaimNum;

	public int getToDoNum() {
		return toDoNum;
	}

	public void setToDoNum(int toDoNum) {
		this.toDoNum = toDoNum;
	}

	public int getDoneNum() {
		return doneNum;
	}

	public void setDoneNum(int doneNum) {
		this.doneNum = doneNum;
	}

	public int getWaitClaimNum() {
		return waitClaimNum;
	}

	public void setWaitClaimNum(int waitClaimNum) {
		this.waitClaimNum = waitClaimNum;
	}
}
