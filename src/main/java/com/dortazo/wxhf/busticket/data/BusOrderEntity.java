/*
 * Collects an order while it is being made. The chosen trip is fixed at construction and final.
 * Ticket count and passenger details change through setters. busTicket stays null until an order
 * result is stored. The trip itself has no getter here.
 */
package com.dortazo.wxhf.busticket.data;

import com.dortazo.wxhf.busticket.SubmitOrderModel;
import com.dortazo.wxhf.busticket.TicketQureyModel;

/**
 * 订票中的当前订单：所选车次、乘客、票数；下单成功后持有服务器返回的订单（busTicket）
 */
public class BusOrderEntity {
	private final TicketQureyModel busData;
	private SubmitOrderModel busTicket;
	/**
	 * Starts at one ticket. The setter accepts any int without a range check.
	 */
	private int ticketCount = 1;
	private String userName;
	private String idNumber;
	private String phoneNumber;

	public BusOrderEntity(TicketQureyModel busData) {
		this.busData = busData;
	}

	public SubmitOrderModel getBusTicket() {
		return busTicket;
	}

	public void setBusTicket(SubmitOrderModel busTicket) {
		this.busTicket = busTicket;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
