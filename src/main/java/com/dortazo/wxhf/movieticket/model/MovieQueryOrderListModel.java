/*
 * Models the order-list response: the outer object holds errorCode, errorMessage and an Order
 * holder. The holder's Total and OrderList describe the returned orders, each one an
 * OrderListItem. All accessors store and return values unchanged, with no defaults or null
 * handling.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 查询订单列表
 */
public class MovieQueryOrderListModel {

    /**
     * Unlike the other response models here, errorCode is a primitive int, so an unset code reads
     * as 0 and cannot be told apart from an explicit 0.
     */
    private int errorCode;
    private String errorMessage;
    private Order list;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Order getList() {
        return list;
    }

    public void setList(Order list) {
        this.list = list;
    }

    public class Order {

        /**
         * Total is text and is not tied to the size of OrderList.
         */
        private String Total;
        private List<OrderListItem> OrderList;

        public String getTotal() {
            return Total;
        }

        public void setTotal(String total) {
            Total = total;
        }

        public List<OrderListItem> getOrderList() {
            return OrderList;
        }

        public void setOrderList(List<OrderListItem> orderList) {
            OrderList = orderList;
        }

    }

    /**
     * Declared as an inner class of the outer model, not of Order, so constructing one needs a
     * MovieQueryOrderListModel instance even though items live in Order's list.
     */
    public class OrderListItem {
        private String OrderNum;
        private String LineType;
        private String SeqNo;
        private String CinemaName;
        private String FilmName;
        private String ShowDate;
        private String ShowTime;
        private String CinemaNum;
        private String FilmId;
        /**
         * OrderStatus is an int, so an unset status reads as 0; this class does not define what
         * each value means.
         */
        private int OrderStatus;
        private String ThumbImg;

        public String getCinemaNum() {
            return CinemaNum;
        }

        public void setCinemaNum(String cinemaNum) {
            CinemaNum = cinemaNum;
        }

        public String getFilmId() {
            return FilmId;
        }

        public void setFilmId(String filmId) {
            FilmId = filmId;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            OrderStatus = orderStatus;
        }

        public String getThumbImg() {
            return ThumbImg;
        }

        public void setThumbImg(String thumbImg) {
            ThumbImg = thumbImg;
        }

        public String getOrderNum() {
            return OrderNum;
        }

        public void setOrderNum(String orderNum) {
            OrderNum = orderNum;
        }

        public String getLineType() {
            return LineType;
        }

        public void setLineType(String lineType) {
            LineType = lineType;
        }

        public String getSeqNo() {
            return SeqNo;
        }

        public void setSeqNo(String seqNo) {
            SeqNo = seqNo;
        }

        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String orderTime) {
            OrderTime = orderTime;
        }

        /**
         * Declared after its accessors; Java allows field declarations anywhere in the class body,
         * so the position has no effect.
         */
        private String OrderTime;

        public String getCinemaName() {
            return CinemaName;
        }

        public void setCinemaName(String cinemaName) {
            CinemaName = cinemaName;
        }

        public String getFilmName() {
            return FilmName;
        }

        public void setFilmName(String filmName) {
            FilmName = filmName;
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
    }

}
