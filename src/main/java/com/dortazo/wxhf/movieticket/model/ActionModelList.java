package com.dortazo.wxhf.movieticket.model;

/**
 * 活动列表（cinema/api QueryActionList 的返回）
 */
public class ActionModelList {
}
