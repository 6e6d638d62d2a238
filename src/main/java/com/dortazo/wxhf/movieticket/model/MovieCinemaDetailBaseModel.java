/*
 * Holds one cinema's detail: a CinemaDetail with name, logo, address, phone, rating, coordinates
 * and line type, plus photo and film lists. The nested types are read-only and, unlike those in
 * ActionDetail, not Serializable, so they cannot go into an Intent as Serializable extras.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 影院详情（cinema/api QueryCinemaDetail 的返回）：影院信息、照片与在映影片
 */
public class MovieCinemaDetailBaseModel {
	private CinemaDetail list;

	public CinemaDetail getList() {
		return list;
	}

	public static class CinemaDetail {
		private String CinemaName;
		private String CinemaLogo;
		private String Address;
		private String PhoneNo;
		private String AverageDegree;
		/**
		 * Latitude and Longitude are strings: Double.parseDouble("31.23") gives 31.23, and a null
		 * value throws.
		 */
		private String Latitude;
		private String Longitude;
		private String LineType;
		/**
		 * Images and Films stay null until something sets them, so check for null before
		 * iterating.
		 */
		private List<Image> Images;
		private List<Films> Films;

		public String getCinemaName() {
			return CinemaName;
		}

		public String getCinemaLogo() {
			return CinemaLogo;
		}

		public String getAddress() {
			return Address;
		}

		public String getPhoneNo() {
			return PhoneNo;
		}

		public String getAverageDegree() {
			return AverageDegree;
		}

		public String getLatitude() {
			return Latitude;
		}

		public String getLongitude() {
			return Longitude;
		}

		public String getLineType() {
			return LineType;
		}

		public List<Image> getImages() {
			return Images;
		}

		public List<Films> getFilms() {
			return Films;
		}
	}

	public static class Image {
		private String Photo;

		public String getPhoto() {
			return Photo;
		}
	}

	public static class Films {
		private String Id;
		private String FilmName;
		private String ThumbImg;

		public String getId() {
			return Id;
		}

		public String getFilmName() {
			return FilmName;
		}

		public String getThumbImg() {
			return ThumbImg;
		}
	}
}
