/*
 * Holds one download's cached status record: a name, an id, a total count, a current count, a
 * status string and a file name, each read and written through plain accessors.
 */
package com.dortazo.wxhf.gamecenter.entity;

public	class	DownStusCacheEntity
{
	private String		name = null;
	private String		id = null;
	/**
	 * Both counts start at -1 rather than 0 and stay there until their setters are called.
	 */
	private long 		mTotalTotal = -1;
	private long		mTotalCurrent = -1;
	private String		stus = null;
	private String		fileName = null;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getStus() {
		return stus;
	}
	public void setStus(String stus) {
		this.stus = stus;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
