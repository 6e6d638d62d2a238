/*
 * Holds one event's detail as nested read-only types. ResultDetail carries the event text, image,
 * link and time range, plus a Film, a Cinema and a list of Schema entries. Each Schema pairs a
 * cinema with films and their showtimes, or a film with showtimes, using FilmShow and Showtime.
 * Every nested type is Serializable, so a ResultDetail and everything under it can go into an
 * Intent or Bundle; ActionDetail itself cannot.
 */
package com.dortazo.wxhf.movieticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情（cinema/api QueryActionDetail 的返回）：活动说明与参与的影院、影片、场次（Schema）
 */
public class ActionDetail {
	private ResultDetail list;

	public ResultDetail getList() {
		return list;
	}

	/**
	 * serialVersionUID is fixed at 1L. Changing it makes earlier serialized copies fail to
	 * deserialize, while adding a field keeps them readable, with that field left at its default.
	 */
	public static class ResultDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		private String Name;
		private String Content;
		private String Rules;
		private String Image;
		private String Link;
		private String StartTime;
		private String EndTime;
		private Film Film;
		private Cinema Cinema;
		/**
		 * Serialization also needs the runtime List to be serializable, as an ArrayList is.
		 */
		private List<Schema> Schema;

		public String getName() {
			return Name;
		}

		public String getContent() {
			return Content;
		}

		public String getRules() {
			return Rules;
		}

		public String getImage() {
			return Image;
		}

		public String getLink() {
			return Link;
		}

		public String getStartTime() {
			return StartTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public Film getFilm() {
			return Film;
		}

		public Cinema getCinema() {
			return Cinema;
		}

		public List<Schema> getSchema() {
			return Schema;
		}
	}

	/** 一家影院或一部影片的排期 */
	public static class Schema implements Serializable {
		private static final long serialVersionUID = 1L;
		private Cinema Cinema;
		private Film Film;
		/**
		 * Nothing here says which of Cinema, Film, Films and Showtime are present, so each of them
		 * may be null.
		 */
		private List<FilmShow> Films;
		private List<Showtime> Showtime;

		public Cinema getCinema() {
			return Cinema;
		}

		public Film getFilm() {
			return Film;
		}

		public List<FilmShow> getFilms() {
			return Films;
		}

		public List<Showtime> getShowtime() {
			return Showtime;
		}
	}

	/** 影院中一部影片及其场次 */
	public static class FilmShow implements Serializable {
		private static final long serialVersionUID = 1L;
		private Film Film;
		/**
		 * Declared as ArrayList rather than List, so the field's declared type is itself
		 * Serializable.
		 */
		private ArrayList<Showtime> Showtime;

		public Film getFilm() {
			return Film;
		}

		public ArrayList<Showtime> getShowtime() {
			return Showtime;
		}
	}

	public static class Film implements Serializable {
		private static final long serialVersionUID = 1L;
		private String FilmName;
		private String ThumbImg;
		private String FilmType;
		private String Duration;
		/**
		 * AverageDegree is a string here and on Cinema, so it needs parsing before any comparison
		 * or sort.
		 */
		private String AverageDegree;

		public String getFilmName() {
			return FilmName;
		}

		public String getThumbImg() {
			return ThumbImg;
		}

		public String getFilmType() {
			return FilmType;
		}

		public String getDuration() {
			return Duration;
		}

		public String getAverageDegree() {
			return AverageDegree;
		}
	}

	public static class Cinema implements Serializable {
		private static final long serialVersionUID = 1L;
		private String CinemaName;
		private String CinemaLogo;
		private String Address;
		private String PhoneNo;
		private String AverageDegree;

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
	}

	/** 一个场次 */
	public static class Showtime implements Serializable {
		private static final long serialVersionUID = 1L;
		private String SeqNo;
		private String ShowDate;
		private String ShowTime;
		private String ShowType;
		private String HallName;
		private String LineType;
		/**
		 * SalePrice, CinemaPrice and Fee are strings. Parse them before adding, since "30" + "2"
		 * concatenates to "302".
		 */
		private String SalePrice;
		private String CinemaPrice;
		private String Fee;

		public String getSeqNo() {
			return SeqNo;
		}

		public String getShowDate() {
			return ShowDate;
		}

		public String getShowTime() {
			return ShowTime;
		}

		public String getShowType() {
			return ShowType;
		}

		public String getHallName() {
			return HallName;
		}

		public String getLineType() {
			return LineType;
		}

		public String getSalePrice() {
			return SalePrice;
		}

		public String getCinemaPrice() {
			return CinemaPrice;
		}

		public String getFee() {
			return Fee;
		}
	}
}
