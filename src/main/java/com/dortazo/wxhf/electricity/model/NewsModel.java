/*
 * Represents an electricity news item that extends the news module's NewsModel and keeps its own
 * fields for id, platform id, title, content, time, image, video, read flag and type. getTitle,
 * getDigest and getImgurl are overridden to return titleString, contentString and imgSrcString, so
 * code that only sees the parent type reads these fields. type is a plain int meant for TYPE_NEWS,
 * TYPE_AD or TYPE_MORE, and nothing here checks that it is one of them.
 */
package com.dortazo.wxhf.electricity.model;

import java.io.Serializable;

/** 
 * @ClassName: NewsModel 
 * 即 news.model.NewsModel（标题、摘要、图片在这里另有名字），故列表可用同一 NewsAdapter 显示。
 */
public class NewsModel extends com.dortazo.wxhf.news.model.NewsModel implements Serializable {

    private static final long serialVersionUID = 1L;
    
    //新闻TYPE
    public static final int TYPE_NEWS = 1;
    /**
     * The values are TYPE_NEWS = 1, TYPE_AD = 2 and TYPE_MORE = 3. type defaults to 0, which
     * matches none of them until setType is called.
     */
    public static final int TYPE_AD = 2;
    public static final int TYPE_MORE = 3;
    
    //资讯新闻ID
    private String newsIdString;
    //平台资讯ID
    private String snIdString;
    //新闻标题
    private String titleString;
    //新闻内容
    private String contentString;
    //新闻时间
    private String timeString;
    //新闻图片
    private String imgSrcString;
    //新闻视频
    private String videoURLString;
    //新闻是否点击过
    private boolean isReaded;
    //新闻类型
    private int type;
    
    public String getNewsIdString() {
        return newsIdString;
    }
    public void setNewsIdString(String newsIdString) {
        this.newsIdString = newsIdString;
    }
    public String getSnIdString() {
        return snIdString;
    }
    public void setSnIdString(String snIdString) {
        this.snIdString = snIdString;
    }
    public String getTitleString() {
        return titleString;
    }
    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }
    public String getContentString() {
        return contentString;
    }
    public void setContentString(String contentString) {
        this.contentString = contentString;
    }
    public String getTimeString() {
        return timeString;
    }
    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }
    public String getImgSrcString() {
        return imgSrcString;
    }
    public void setImgSrcString(String imgSrcString) {
        this.imgSrcString = imgSrcString;
    }
    public String getVideoURLString() {
        return videoURLString;
    }
    public void setVideoURLString(String videoURLString) {
        this.videoURLString = videoURLString;
    }
    /**
     * Starts false for a new instance and changes only through setReaded.
     */
    public boolean isReaded() {
        return isReaded;
    }
    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    @Override
    public String getTitle() {
        // Returns null when titleString was never set, because this override does not fall back to
        // the parent method. getDigest and getImgurl behave the same way.
        return titleString;
    }
    @Override
    public String getDigest() {
        return contentString;
    }
    @Override
    public String getImgurl() {
        return imgSrcString;
    }
    
}
