package com.dortazo.wxhf.movieticket.model;

/**
 * 活动详情（cinema/api QueryActionDetail 的返回）
 */
public class ActionDetail {
}
