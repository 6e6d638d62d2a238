/*
 * Serializable bean that carries one bus-ticket order after purchase, from order and transaction
 * numbers through route, station, departure and seat details, so it can be passed or stored as a
 * whole. Every field starts as null and changes only through its setter; nothing is validated,
 * defaulted or derived, so callers fill in whatever the source supplied. All values are kept as
 * text except the ticket status, which uses the status type nested in BusTicketEntity.
 */
package com.dortazo.wxhf.busticket;

import com.dortazo.wxhf.busticket.data.BusTicketEntity;

import java.io.Serializable;

/** 购票后的实体 OrderNo=订单号，orderSn=订单流水号，orderTitle=订单标题，fullprice=总金额，
 * TicketNum=票号，BeginStation=起点站，endStation=终点站，RouteName=路线名称，
 * DepartDate=出发日期，DepartTime=出发时间，ScheduleCode=班次
 */

public class SubmitOrderModel  implements Serializable
{
	/**
	 * Fixed at 1 so the serialized form is matched by this number instead of one computed from the
	 * class layout; changing fields without changing it still lets older stored copies be read,
	 * with new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String ordersn;
	private String ticketnum;
	private String orderno;
	private String ordertitle;
	/**
	 * The total amount is held as text, not a number, so any arithmetic or formatting is left to
	 * the caller.
	 */
	private String fullprice;
	private String routename;
	/**
	 * Date and time are stored exactly as given, with no format check or parsing.
	 */
	private String departdate;
	private String departtime;
	private String schedulecode;
	private String endstation;
	private String beginstation;
	private String transactionNumber;//交易流水号
	/**
	 * The one field not typed as String; Java serialization of this object also requires the
	 * status value's type to be serializable.
	 */
	private BusTicketEntity.TicketStatus status;//状态
	private String verificationCode;//验证码
	private String doorNumber;//车门号
	private String busNumber;//车牌号
	private String seatNumber;//座位号
	private String routeNumber;//车站配置的编号
	
	public String getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(String routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getSeatNumber() {
		return seatNumber;
	}

	public void setSeatNumber(String seatNumber) {
		this.seatNumber = seatNumber;
	}

	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public String getDoorNumber() {
		return doorNumber;
	}

	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationcode) {
		this.verificationCode = verificationcode;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	
	public BusTicketEntity.TicketStatus getStatus() {
		return status;
	}

	public void setStatus(BusTicketEntity.TicketStatus status) {
		this.status = status;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public String getOrdertitle() {
		return ordertitle;
	}

	public void setOrdertitle(String ordertitle) {
		this.ordertitle = ordertitle;
	}

	public String getRoutename() {
		return routename;
	}

	public void setRoutename(String routename) {
		this.routename = routename;
	}

	public String getDepartdate() {
		return departdate;
	}

	public void setDepartdate(String departdate) {
		this.departdate = departdate;
	}

	public String getDeparttime() {
		return departtime;
	}

	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}

	public String getSchedulecode() {
		return schedulecode;
	}

	public void setSchedulecode(String schedulecode) {
		this.schedulecode = schedulecode;
	}

	public String getFullprice() {
		return fullprice;
	}

	public void setFullprice(String fullprice) {
		this.fullprice = fullprice;
	}

	public String getTicketnum() {
		return ticketnum;
	}

	public void setTicketnum(String ticketnum) {
		this.ticketnum = ticketnum;
	}

	public String getEndstation() {
		return endstation;
	}

	public void setEndstation(String endstation) {
		this.endstation = endstation;
	}

	public String getBeginstation() {
		return beginstation;
	}

	public void setBeginstation(String beginstation) {
		this.beginstation = beginstation;
	}
	
	
}
