/*
 * Describes one promotion offered for an order; every value from the result is a string, with one
 * local flag added.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 优惠活动支付结果项（cinema/api PayOrderByAction 的返回列表）：订单可用的活动、
 * 优惠金额 Promotion 与是否可用 PromotionStatus（"1" 可用）
 */
public class MoviePayOrderByActionModel {
	private String AId;
	private String Name;
	private String Promotion;
	private String PromotionStatus;
	/**
	 * Local selection state, false by default and changed only through setCheck; it is the one
	 * mutable field here.
	 */
	private boolean check;

	public String getAId() {
		return AId;
	}

	public String getName() {
		return Name;
	}

	public String getPromotion() {
		return Promotion;
	}

	public String getPromotionStatus() {
		return PromotionStatus;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
