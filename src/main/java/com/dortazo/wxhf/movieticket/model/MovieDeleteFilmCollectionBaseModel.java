package com.dortazo.wxhf.movieticket.model;

/**
 * 取消收藏影片结果
 */
public class MovieDeleteFilmCollectionBaseModel {
}
