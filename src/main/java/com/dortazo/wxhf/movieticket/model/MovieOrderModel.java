/*
 * Holds the order number and price from seat locking; the wrapper and its nested Order are both
 * Serializable, so the whole result can be passed on intact.
 */
package com.dortazo.wxhf.movieticket.model;

import java.io.Serializable;

/**
 * 下单锁座结果（cinema/api CreateOrderWithSeat 的返回）：list 为锁座后的订单号与金额
 */
public class MovieOrderModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private Order list;

	public Order getList() {
		return list;
	}

	public static class Order implements Serializable {
		private static final long serialVersionUID = 1L;
		private String OrderNum;
		private String OrderPrice;

		public String getOrderNum() {
			return OrderNum;
		}

		public String getOrderPrice() {
			return OrderPrice;
		}
	}
}
