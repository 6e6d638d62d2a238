/*
 * Carries the same five area fields as AreaImp. RestService.getArea parses the getArea reply into
 * a list of this class, while getAreaImp parses the same reply into AreaImp.
 */
package com.dortazo.wxhf.electricity.entity;

public class CutListImp {

	//计划停电公示类别
	private String areaName = null;
	/**
	 * As in AreaImp, -1 and null mean the value was never filled.
	 */
	private int areaID = -1;
	private int Sort = -1;
	private int Depth = -1;
	private int FID = -1;
	
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public int getAreaID() {
		return areaID;
	}
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}
	public int getSort() {
		return Sort;
	}
	public void setSort(int sort) {
		Sort = sort;
	}
	public int getDepth() {
		return Depth;
	}
	public void setDepth(int depth) {
		Depth = depth;
	}
	public int getFID() {
		return FID;
	}
	public void setFID(int fID) {
		FID = fID;
	}
}
