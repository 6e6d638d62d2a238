package com.dortazo.wxhf.busticket;

/**
 * Not Serializable, unlike SubmitOrderModel, so it cannot be put into a Bundle or Intent as a
 * Serializable.
 */
public class TicketQureyModel
{
	/*
	 * 班次代码 departDate 出发日期vehicletype 车型 beginStation 起始站名称endStation 终点站名称
	 * departTime 发车时间vehiclelvl 车辆类型 remainSeats 剩余座位fullPrice 票面价
	 */
	
	private String schedulecode;// AGE02100000002CQCSG 班次代码
	/**
	 * Expected as eight digits, year then month then day, for example 20120822.
	 */
	private String departdate;// 20120822 出发日期
	private String vehicletype;// 车型
	private String beginstation;// 始发站
	/**
	 * Stored with a colon, for example 08:40, unlike the four-digit server form.
	 */
	private String departtime;// 08:40 发车时间
	private String vehiclelvl;// 车辆类型
	private String reachstationcode;// 到达站代码
	/**
	 * A primitive int, so an unset count reads as 0 and cannot be told apart from a sold-out bus.
	 */
	private int remainseats;// 剩余座位
	/**
	 * A float, so prices with cents may not be exact; for example 0.1f is not stored exactly.
	 */
	private float fullprice;// 票面价
	/**
	 * No meaning is given here; it defaults to 0 until it is set.
	 */
	private int sort;
	private String endstation;// 终点站
	
	/** @return the fullprice */
	public float getFullprice()
	{
		return fullprice;
	}
	
	/** @param fullprice
	 *            the fullprice to set */
	public void setFullprice(float fullprice)
	{
		this.fullprice = fullprice;
	}
	
	/** @return the remainseats */
	public int getRemainseats()
	{
		return remainseats;
	}
	
	/** @param remainseats
	 *            the remainseats to set */
	public void setRemainseats(int remainseats)
	{
		this.remainseats = remainseats;
	}
	
	/** @return the endstation */
	public String getEndstation()
	{
		return endstation;
	}
	
	/** @param endstation
	 *            the endstation to set */
	public void setEndstation(String endstation)
	{
		this.endstation = endstation;
	}
	
	/** @return the beginstation */
	public String getBeginstation()
	{
		return beginstation;
	}
	
	/** @param beginstation
	 *            the beginstation to set */
	public void setBeginstation(String beginstation)
	{
		this.beginstation = beginstation;
	}
	
	/** @return the departtime */
	public String getDeparttime()
	{
		return departtime;
	}
	
	/** @param departtime
	 *            the departtime to set */
	public void setDeparttime(String departtime)
	{
		this.departtime = departtime;
	}
	
	/** @return the vehicletype */
	public String getVehicletype()
	{
		return vehicletype;
	}
	
	/** @param vehicletype
	 *            the vehicletype to set */
	public void setVehicletype(String vehicletype)
	{
		this.vehicletype = vehicletype;
	}
	
	/** @return the vehiclelvl */
	public String getVehiclelvl()
	{
		return vehiclelvl;
	}
	
	/** @param vehiclelvl
	 *            the vehiclelvl to set */
	public void setVehiclelvl(String vehiclelvl)
	{
		this.vehiclelvl = vehiclelvl;
	}
	
	/** @return the reachstationcode */
	public String getReachstationcode()
	{
		return reachstationcode;
	}
	
	/** @param reachstationcode
	 *            the reachstationcode to set */
	public void setReachstationcode(String reachstationcode)
	{
		this.reachstationcode = reachstationcode;
	}
	
	/** @return the departdate */
	public String getDepartdate()
	{
		return departdate;
	}
	
	/** @param departdate
	 *            the departdate to set */
	public void setDepartdate(String departdate)
	{
		this.departdate = departdate;
	}
	
	/** @return the schedulecode */
	public String getSchedulecode()
	{
		return schedulecode;
	}
	
	/** @param schedulecode
	 *            the schedulecode to set */
	public void setSchedulecode(String schedulecode)
	{
		this.schedulecode = schedulecode;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
}
