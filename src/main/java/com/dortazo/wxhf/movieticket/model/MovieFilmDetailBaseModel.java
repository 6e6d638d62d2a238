package com.dortazo.wxhf.movieticket.model;

/**
 * 影片详情（cinema/api QueryFilmDetail 的返回）
 */
public class MovieFilmDetailBaseModel {
}
