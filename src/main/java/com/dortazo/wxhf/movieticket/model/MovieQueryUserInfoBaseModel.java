package com.dortazo.wxhf.movieticket.model;

/**
 * 电影用户信息（cinema/api QueryUserInfo 的返回）
 */
public class MovieQueryUserInfoBaseModel {
}
