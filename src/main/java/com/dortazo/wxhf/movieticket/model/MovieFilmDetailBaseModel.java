/*
 * Models the film-detail result as an outer wrapper whose list holds one FilmDetail. FilmDetail
 * keeps every value as text, including the score, duration and first show date, and adds two lists
 * of media entries. The picture and video entries are Serializable, so each can be passed on by
 * itself, while the wrapper and FilmDetail are not.
 */
package com.dortazo.wxhf.movieticket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 影片详情（cinema/api QueryFilmDetail 的返回）：影片信息、剧照与预告片
 */
public class MovieFilmDetailBaseModel {
	private FilmDetail list;

	public FilmDetail getList() {
		return list;
	}

	public static class FilmDetail {
		private String ThumbImg;
		private String AverageDegree;
		private String Directors;
		private String MainActors;
		private String FilmType;
		private String OriginArea;
		private String Duration;
		private String FirstShowDate;
		private String FilmDesc;
		/**
		 * Either media list stays null when nothing fills it, so a loop over pictures or videos
		 * needs a null check first.
		 */
		private List<FilmPicturesModel> FilmPictures;
		private List<FilmVideosModel> FilmVideos;

		public String getThumbImg() {
			return ThumbImg;
		}

		public String getAverageDegree() {
			return AverageDegree;
		}

		public String getDirectors() {
			return Directors;
		}

		public String getMainActors() {
			return MainActors;
		}

		public String getFilmType() {
			return FilmType;
		}

		public String getOriginArea() {
			return OriginArea;
		}

		public String getDuration() {
			return Duration;
		}

		public String getFirstShowDate() {
			return FirstShowDate;
		}

		public String getFilmDesc() {
			return FilmDesc;
		}

		public List<FilmPicturesModel> getFilmPictures() {
			return FilmPictures;
		}

		public List<FilmVideosModel> getFilmVideos() {
			return FilmVideos;
		}
	}

	/** 剧照 */
	public static class FilmPicturesModel implements Serializable {
		/**
		 * Fixed at 1 so a serialized entry still matches this class layout.
		 */
		private static final long serialVersionUID = 1L;
		private String Still;
		private String StillThumb;

		public String getStill() {
			return Still;
		}

		public String getStillThumb() {
			return StillThumb;
		}
	}

	/** 预告片 */
	public static class FilmVideosModel implements Serializable {
		private static final long serialVersionUID = 1L;
		private String Prevue;
		private String PrevueThumb;

		public String getPrevue() {
			return Prevue;
		}

		public String getPrevueThumb() {
			return PrevueThumb;
		}
	}
}
