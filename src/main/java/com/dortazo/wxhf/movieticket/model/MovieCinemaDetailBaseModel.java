package com.dortazo.wxhf.movieticket.model;

/**
 * 影院详情（cinema/api QueryCinemaDetail 的返回）
 */
public class MovieCinemaDetailBaseModel {
}
