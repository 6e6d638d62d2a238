package com.dortazo.wxhf.movieticket.model;

/**
 * 影厅座位（cinema/api RealTimeQueryHallAllSeats 的返回）
 */
public class MovieRealTimeHallAllSeatsBaseModel {
}
