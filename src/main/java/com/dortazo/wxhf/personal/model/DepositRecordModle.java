/*
 * Wraps an ArrayList of month and amount pairs, all strings; list is null until filled, so check
 * it before iterating.
 */
package com.dortazo.wxhf.personal.model;

import java.util.ArrayList;

/**
 * 充值记录：按月的充值金额列表
 */
public class DepositRecordModle {
	private ArrayList<DepositRecordListModle> list;

	public ArrayList<DepositRecordListModle> getList() {
		return list;
	}

	public static class DepositRecordListModle {
		private String month;
		private String amount;

		public String getMonth() {
			return month;
		}

		public String getAmount() {
			return amount;
		}
	}
}
