package com.dortazo.wxhf.movieticket.model;

/**
 * 收藏影片结果（cinema/api CollectFilm 的返回）
 */
public class MovieCollectFilmBaseModel {
}
