package com.dortazo.wxhf.movieticket.model;

/**
 * 影院评论（cinema/api QueryCommentByCinemaNum 的返回）
 */
public class MovieQueryCommentByCinemaNumBaseModel {
}
