/*
 * One month's summary with income and expense as strings; no total or net figure is computed here,
 * so callers parse and subtract.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 一个月的账单小计：标题、收入、支出
 */
public class PersonalPerMonthMoneyModel {
	private String title;
	private String income;
	private String expense;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}
}
