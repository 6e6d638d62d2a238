/*
 * Wraps the collect-cinema result; list is null until filled and has no setter, so check it before
 * reading IsCollected as a string flag.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 收藏影院结果（cinema/api CollectCinema 的返回）：list.IsCollected 为 "0" 时本次新收藏
 */
public class MovieCollectCinemaBaseModel {
	private Collected list;

	public Collected getList() {
		return list;
	}

	public static class Collected {
		private String IsCollected;

		public String getIsCollected() {
			return IsCollected;
		}
	}
}
