/*
 * Models a cinema showtime response: the outer object holds error fields and a MovieShowTimesList,
 * which splits showings into a today list and a tomorrow list of MovieShowTimesIn. Each showing
 * carries sequence number, date, time, hall number and name, line type, three prices, fee and show
 * type, all as strings. Accessors store and return values unchanged, so callers must parse prices
 * and fee, and any list may be null. Both nested types are non-static inner classes of the outer
 * model, so each holds a reference to it, and serializing one also writes that outer object.
 */
package com.dortazo.wxhf.movieticket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取影城排期
 */
public class MovieShowTimesBaseModel implements Serializable {


    /**
     * serialVersionUID : 用于 Serializable 的版本号
     */
    private static final long serialVersionUID = 1L;
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public MovieShowTimesList getList() {
        return list;
    }

    public void setList(MovieShowTimesList list) {
        this.list = list;
    }

    /**
     * Declared after its accessors; where a field sits in the class body does not matter to Java.
     */
    private MovieShowTimesList list;

    public class MovieShowTimesList implements Serializable {

        /**
         * serialVersionUID : 用于 Serializable 的版本号
         */
        private static final long serialVersionUID = 1L;

        /**
         * Today and tomorrow are kept as two separate lists rather than one list keyed by date, so
         * a caller showing both must read each getter.
         */
        private List<MovieShowTimesIn> todayShowtime;
        private List<MovieShowTimesIn> tomorrowShowtime;

        public List<MovieShowTimesIn> getTodayShowtime() {
            return todayShowtime;
        }

        public void setTodayShowtime(List<MovieShowTimesIn> todayShowtime) {
            this.todayShowtime = todayShowtime;
        }

        public List<MovieShowTimesIn> getTomorrowShowtime() {
            return tomorrowShowtime;
        }

        public void setTomorrowShowtime(List<MovieShowTimesIn> tomorrowShowtime) {
            this.tomorrowShowtime = tomorrowShowtime;
        }

    }

    /**
     * Declared at the outer level rather than inside MovieShowTimesList, although in this file
     * only that holder's two lists hold instances.
     */
    public class MovieShowTimesIn implements Serializable {

        /**
         * serialVersionUID : 用于 Serializable 的版本号
         */
        private static final long serialVersionUID = 1L;

        private String SeqNo;
        private String ShowDate;
        private String ShowTime;
        private String HallNo;
        private String HallName;
        private String LineType;
        /**
         * The three price fields and Fee are stored separately as text, and no total is computed
         * here, so callers must add them up themselves.
         */
        private String CinemaPrice;
        private String SalePrice;
        private String GuidePrice;
        private String Fee;
        private String ShowType;

        public String getSeqNo() {
            return SeqNo;
        }

        public void setSeqNo(String seqNo) {
            SeqNo = seqNo;
        }

        public String getShowDate() {
            return ShowDate;
        }

        public void setShowDate(String showDate) {
            ShowDate = showDate;
        }

        public String getShowTime() {
            return ShowTime;
        }

        public void setShowTime(String showTime) {
            ShowTime = showTime;
        }

        public String getShowType() {
            return ShowType;
        }

        public void setShowType(String showType) {
            ShowType = showType;
        }

        public String getHallNo() {
            return HallNo;
        }

        public void setHallNo(String hallNo) {
            HallNo = hallNo;
        }

        public String getHallName() {
            return HallName;
        }

        public void setHallName(String hallName) {
            HallName = hallName;
        }

        public String getLineType() {
            return LineType;
        }

        public String getCinemaPrice() {
            return CinemaPrice;
        }

        public void setCinemaPrice(String cinemaPrice) {
            CinemaPrice = cinemaPrice;
        }

        public String getSalePrice() {
            return SalePrice;
        }

        public void setSalePrice(String salePrice) {
            SalePrice = salePrice;
        }

        public String getGuidePrice() {
            return GuidePrice;
        }

        public void setGuidePrice(String guidePrice) {
            GuidePrice = guidePrice;
        }

        public String getFee() {
            return Fee;
        }

        public void setFee(String fee) {
            Fee = fee;
        }

        public void setLineType(String lineType) {
            LineType = lineType;
        }
    }

}
