/*
 * Holds one area record: a name, an integer id, a sort value, a depth and an FID, each read and
 * written through a getter and setter pair. RestService.getAreaImp builds a list of these from the
 * getArea reply.
 */
package com.dortazo.wxhf.electricity.entity;

public class AreaImp {

	private String areaName = null;
	/**
	 * The numeric fields start at -1 and the name at null, so a value that no setter or parse has
	 * filled reads back as -1 or null.
	 */
	private int areaID = -1;
	private int Sort = -1;
	private int Depth = -1;
	private int FID = -1;
	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return areaName;
	}
	/**
	 * @param areaName the areaName to set
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	/**
	 * @return the areaID
	 */
	public int getAreaID() {
		return areaID;
	}
	/**
	 * @param areaID the areaID to set
	 */
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}
	/**
	 * @return the sort
	 */
	public int getSort() {
		return Sort;
	}
	/**
	 * @param sort the sort to set
	 */
	public void setSort(int sort) {
		Sort = sort;
	}
	/**
	 * @return the depth
	 */
	public int getDepth() {
		return Depth;
	}
	/**
	 * @param depth the depth to set
	 */
	public void setDepth(int depth) {
		Depth = depth;
	}
	/**
	 * @return the fID
	 */
	public int getFID() {
		return FID;
	}
	/**
	 * @param fID the fID to set
	 */
	public void setFID(int fID) {
		FID = fID;
	}
}
