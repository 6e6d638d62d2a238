/*
 * Holds one month's spending statement: a total, two Order groups with their detail rows, and
 * values derived from them. getOrders rebuilds a list from whichever of coach and movie has detail
 * rows, tagging them with types 2 and 1, and getCoachPrecent turns the coach expense into a
 * whole-number share of the total. Order and OrderDetail are non-static inner classes, so each
 * instance belongs to an enclosing statement.
 */
package com.dortazo.wxhf.personal.model;

import java.util.ArrayList;

public class PersonalOrderStatementModel {

	private String month;
	private int total_expense;
	private Order coach;
	private Order movie;

	private int coachPrecent;
	/**
	 * Only getOrders writes this field, replacing it on every call.
	 */
	private ArrayList<Order> orders;

	public ArrayList<Order> getOrders() {
		// A fresh list is built on each call, so a list returned earlier is not changed. Coach is
		// added before movie, so when both have rows the result is [coach, movie]. An Order whose
		// list is null or empty is left out.
		orders = new ArrayList<Order>();
		if (getCoach() != null) {
			if (getCoach().getList() != null && getCoach().getList().size() != 0) {
				getCoach().setOrderType(2);
				orders.add(getCoach());
			}
		}
		if (getMovie() != null) {
			if (getMovie().getList() != null && getMovie().getList().size() != 0) {
				getMovie().setOrderType(1);
				orders.add(getMovie());
			}
		}
		return orders;
	}

	public int getCoachPrecent() {
		if (getCoach() != null) {
			int cocach = 0;
			cocach = getCoach().getExpense();

			// A coach expense of zero or below reports 0 percent.
			if (cocach > 0) {
				// Integer division truncates, so an expense of 30 out of a total of 70 gives 3000
				// / 70 = 42.
				coachPrecent = cocach * 100 / getTotal_expense();
			} else {
				coachPrecent = 0;
			}

		} else {
			coachPrecent = 0;
		}
		return coachPrecent;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getTotal_expense() {
		return total_expense;
	}

	public void setTotal_expense(int total_expense) {
		this.total_expense = total_expense;
	}

	public Order getCoach() {
		return coach;
	}

	public void setCoach(Order coach) {
		// The type tag is written onto the passed Order before it is stored, so the argument must
		// be non-null.
		coach.setOrderType(2);
		this.coach = coach;
	}

	public Order getMovie() {
		return movie;
	}

	public void setMovie(Order movie) {
		movie.setOrderType(1);
		this.movie = movie;
	}

	public class Order {
		private int expense;
		private int ct;
		private ArrayList<OrderDetail> list;
		/**
		 * Set to 1 for movie and 2 for coach by the enclosing statement; it is 0 until set.
		 */
		private int orderType;

		public int getOrderType() {
			return orderType;
		}

		public void setOrderType(int orderType) {
			this.orderType = orderType;
		}

		public int getExpense() {
			return expense;
		}

		public void setExpense(int expense) {
			this.expense = expense;
		}

		public int getCt() {
			return ct;
		}

		public void setCt(int ct) {
			this.ct = ct;
		}

		public ArrayList<OrderDetail> getList() {
			return list;
		}

		public void setList(ArrayList<OrderDetail> list) {
			this.list = list;
		}
	}

	public class OrderDetail {
		private String order_title;
		private String source;
		private String source_order_sn;
		/**
		 * The amount is kept as text, not as a number.
		 */
		private String order_amount;
		private String status;
		private String time;

		public String getOrder_title() {
			return order_title;
		}

		public void setOrder_title(String order_title) {
			this.order_title = order_title;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getSource_order_sn() {
			return source_order_sn;
		}

		public void setSource_order_sn(String source_order_sn) {
			this.source_order_sn = source_order_sn;
		}

		public String getOrder_amount() {
			return order_amount;
		}

		public void setOrder_amount(String order_amount) {
			this.order_amount = order_amount;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
