package com.dortazo.wxhf.movieticket.model;

/**
 * 一家影院（cinema/api QueryCinemas 列表项）
 */
public class MovieCinemas {
}
