package com.dortazo.wxhf.movieticket.model;

/**
 * 取消收藏影院结果
 */
public class MovieDeleteCinemaCollectionBaseModel {
}
