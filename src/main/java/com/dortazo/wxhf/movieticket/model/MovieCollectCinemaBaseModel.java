package com.dortazo.wxhf.movieticket.model;

/**
 * 收藏影院结果（cinema/api CollectCinema 的返回）
 */
public class MovieCollectCinemaBaseModel {
}
