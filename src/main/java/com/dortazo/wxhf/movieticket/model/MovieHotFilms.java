/*
 * Holds one hot-film record as nine string properties, each read and written through a plain
 * getter and setter pair with no checks or conversions, so whatever text is set, null included,
 * comes back unchanged. Average rating and the cinema and showtime counts are kept as strings
 * here, unlike the float and int used in MovieShowingFilms, so callers must parse them themselves.
 * The class is Serializable with a fixed version number.
 */
package com.dortazo.wxhf.movieticket.model;

import java.io.Serializable;

/**
 * 热映电影信息
 */
public class MovieHotFilms implements Serializable {

    /**
     * Java serialization rejects a stored stream whose version differs from this value, so
     * changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 电影信息id
     */
    private String FilmId;
    /**
     * 电影名称
     */
    private String FilmName;
    /**
     * 推荐图片
     */
    private String FrontImg;
    /**
     * 缩略图
     */
    private String ThumbImg;
    /**
     * 说明
     */
    private String FilmDesc;
    /**
     * 电影类型
     */
    private String FilmType;
    /**
     * 平均评分
     */
    private String AverageDegree;
    /**
     * 可用影院数
     */
    private String CinemaTotal;
    /**
     * 可用场次数
     */
    private String ShowtimeTotal;

    public String getFilmId() {
        return FilmId;
    }

    public void setFilmId(String filmId) {
        FilmId = filmId;
    }

    public String getFilmName() {
        return FilmName;
    }

    public void setFilmName(String filmName) {
        FilmName = filmName;
    }

    public String getFrontImg() {
        return FrontImg;
    }

    public void setFrontImg(String frontImg) {
        FrontImg = frontImg;
    }

    public String getThumbImg() {
        return ThumbImg;
    }

    public void setThumbImg(String thumbImg) {
        ThumbImg = thumbImg;
    }

    public String getFilmDesc() {
        return FilmDesc;
    }

    public void setFilmDesc(String filmDesc) {
        FilmDesc = filmDesc;
    }

    public String getFilmType() {
        return FilmType;
    }

    public void setFilmType(String filmType) {
        FilmType = filmType;
    }

    public String getAverageDegree() {
        return AverageDegree;
    }

    public void setAverageDegree(String averageDegree) {
        AverageDegree = averageDegree;
    }

    public String getCinemaTotal() {
        return CinemaTotal;
    }

    public void setCinemaTotal(String cinemaTotal) {
        CinemaTotal = cinemaTotal;
    }

    public String getShowtimeTotal() {
        return ShowtimeTotal;
    }

    public void setShowtimeTotal(String showtimeTotal) {
        ShowtimeTotal = showtimeTotal;
    }

}
