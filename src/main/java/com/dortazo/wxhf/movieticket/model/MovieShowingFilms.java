/*
 * Holds one showing-film record through plain getter and setter pairs that store and return values
 * unchanged. Unlike MovieHotFilms, the average rating is a float and the attention count an int,
 * so unset numeric fields read as 0.0 and 0 rather than null. Identifiers, images, description,
 * type and first show date stay strings. The class is Serializable with a fixed version number.
 */
package com.dortazo.wxhf.movieticket.model;

import java.io.Serializable;

/**
 * 在映电影信息
 */
public class MovieShowingFilms implements Serializable {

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
     * 影片类型
     */
    private String FilmType;
    /**
     * 平均评分
     */
    private float AverageDegree;

    /**
     * 关注度
     */
    private int FouseAmount;

    /**
     * 首次上映日期
     */
    private String FirstShowDate;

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

    public String getFirstShowDate() {
        return FirstShowDate;
    }

    public void setFirstShowDate(String firstShowDate) {
        FirstShowDate = firstShowDate;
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

    /**
     * Returns the primitive float, so a film with no rating cannot be told apart from one rated
     * 0.0.
     */
    public float getAverageDegree() {
        return AverageDegree;
    }

    public void setAverageDegree(float averageDegree) {
        AverageDegree = averageDegree;
    }

    /**
     * FouseAmount keeps that spelling in both the field and its accessors; renaming the field
     * changes its Java serialized form.
     */
    public int getFouseAmount() {
        return FouseAmount;
    }

    public void setFouseAmount(int fouseAmount) {
        FouseAmount = fouseAmount;
    }
}
