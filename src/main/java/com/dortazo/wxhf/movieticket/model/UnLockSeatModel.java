package com.dortazo.wxhf.movieticket.model;

/**
 * 解锁座位结果（cinema/api UnLockSeat 的返回）
 */
public class UnLockSeatModel {
}
