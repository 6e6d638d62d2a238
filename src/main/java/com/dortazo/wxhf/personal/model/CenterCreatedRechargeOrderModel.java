/*
 * Holds only the recharge order number, kept as text and read through its getter.
 */
package com.dortazo.wxhf.personal.model;

import java.io.Serializable;

/**
 * 充值订单：订单号（随 intent 传递）
 */
public class CenterCreatedRechargeOrderModel implements Serializable {
	private String order_sn;

	public String getOrder_sn() {
		return order_sn;
	}
}
