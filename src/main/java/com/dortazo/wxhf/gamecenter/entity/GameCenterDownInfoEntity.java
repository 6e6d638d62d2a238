/*
 * Extends the finished-download holder with a download id and two byte counters, so one object can
 * describe a game that is still downloading.
 */
package com.dortazo.wxhf.gamecenter.entity;

/**
 * 下载中的游戏：已下载的游戏之外，还有下载ID与已下/总字节数
 */
public class GameCenterDownInfoEntity extends GameCenterDownEntity {
	private long downId;
	/**
	 * All three fields are long, so sizes above 2 GB (2^31 bytes) fit without overflow.
	 */
	private long mTotalTotal;
	private long mTotalCurrent;

	public long getDownId() {
		return downId;
	}

	public void setDownId(long downId) {
		this.downId = downId;
	}

	public long getmTotalTotal() {
		return mTotalTotal;
	}

	public void setmTotalTotal(long mTotalTotal) {
		this.mTotalTotal = mTotalTotal;
	}

	public long getmTotalCurrent() {
		return mTotalCurrent;
	}

	public void setmTotalCurrent(long mTotalCurrent) {
		this.mTotalCurrent = mTotalCurrent;
	}
}
