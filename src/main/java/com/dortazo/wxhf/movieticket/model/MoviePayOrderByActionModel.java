package com.dortazo.wxhf.movieticket.model;

/**
 * 优惠活动支付结果项
 */
public class MoviePayOrderByActionModel {
}
