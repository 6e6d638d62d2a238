/*
 * T is erased at runtime, so whatever fills list must be given the item class separately.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 电影接口的列表返回：{"errorCode":"0","errorMessage":"","list":[...]}
 */
public class MovieBaseListModel<T> {
	private String errorMessage;
	private List<T> list;

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<T> getList() {
		return list;
	}
}
