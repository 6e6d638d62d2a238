/*
 * Mutable bean pairing a publishing channel id with its description text, accessed only through
 * plain getters and setters.
 */
package com.dortazo.wxhf.news.model;

public class ChannelModel {

	private String channelIdString ;//发布渠道id
	private String titleString ;//发布渠道描述
	public String getChannelIdString() {
		return channelIdString;
	}
	public void setChannelIdString(String channelIdString) {
		this.channelIdString = channelIdString;
	}
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	
	
	
}
