/*
 * Models the list of collected films: the wrapper's list holds a collection of entries, each
 * pairing a CollectId with the film's id, name, description and thumbnail.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 已收藏影片（cinema/api QueryFilmCollection 的返回）
 */
public class MovieQueryFilmCollectionBaseModel {
	private QueryFilmCollection list;

	public QueryFilmCollection getList() {
		return list;
	}

	public static class QueryFilmCollection {
		private List<Collection> collection;

		public List<Collection> getCollection() {
			return collection;
		}

		public static class Collection {
			/**
			 * Kept apart from FilmId; the two are separate fields and neither is derived from the
			 * other.
			 */
			private String CollectId;
			private String FilmId;
			private String CFilmName;
			private String FilmDesc;
			private String ThumbImg;

			public String getCollectId() {
				return CollectId;
			}

			public String getFilmId() {
				return FilmId;
			}

			public String getCFilmName() {
				return CFilmName;
			}

			public String getFilmDesc() {
				return FilmDesc;
			}

			public String getThumbImg() {
				return ThumbImg;
			}
		}
	}
}
