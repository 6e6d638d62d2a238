package com.dortazo.wxhf.movieticket.model;

/**
 * 已收藏影片（cinema/api QueryFilmCollection 的返回）
 */
public class MovieQueryFilmCollectionBaseModel {
}
