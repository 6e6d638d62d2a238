package com.dortazo.wxhf.movieticket.model;

/**
 * 卡密充值结果（cinema/api ConfirmDeposit 的返回）
 */
public class ConfirmDepositModel {
}
