/*
 * Models a hall seat map as a list of items, each wrapping one SeatRow whose per-seat fields are
 * comma-separated strings that callers split together.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 影厅座位（cinema/api RealTimeQueryHallAllSeats 的返回）：list 每项为一排，
 * ColumnNo/SeatStatus/SeatType 为逗号分隔的逐座值（ColumnNo 为 ZL 时是过道，SeatStatus 1 已售 2 维修）
 */
public class MovieRealTimeHallAllSeatsBaseModel {
	private List<MovieRealTimeHallAllSeatsItem> list;

	public List<MovieRealTimeHallAllSeatsItem> getList() {
		return list;
	}

	public static class MovieRealTimeHallAllSeatsItem {
		private SeatRow item;

		public SeatRow getItem() {
			return item;
		}
	}

	public static class SeatRow {
		private String HallName;
		private String LocNo;
		/**
		 * After splitting on commas, index i here lines up with index i of SeatStatus and
		 * SeatType; for example "1,ZL,2" gives a seat, an aisle, then a seat.
		 */
		private String ColumnNo;
		private String SeatStatus;
		private String SeatType;

		public String getHallName() {
			return HallName;
		}

		public String getLocNo() {
			return LocNo;
		}

		public String getColumnNo() {
			return ColumnNo;
		}

		public String getSeatStatus() {
			return SeatStatus;
		}

		public String getSeatType() {
			return SeatType;
		}
	}
}
