package com.dortazo.wxhf.movieticket.model;

/**
 * 下单锁座结果（cinema/api CreateOrderWithSeat 的返回）
 */
public class MovieOrderModel {
}
