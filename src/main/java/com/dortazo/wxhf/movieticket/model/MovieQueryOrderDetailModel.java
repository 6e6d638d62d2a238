/*
 * Models a single-order detail response: the outer object holds error fields and one
 * MovieQueryOrder. That order holds status, verify code, order number and barcode image, plus two
 * nested records for ticket and cinema details. Most String getters return the field concatenated
 * with an empty string, which turns a null field into the four-character text "null" instead of a
 * null reference. Callers therefore never get null from those getters, and a missing value shows
 * up as "null". Status and the two nested-record getters return the field directly and can return
 * null. None of these classes is Serializable.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 查询单个订单
 */
public class MovieQueryOrderDetailModel {

    private String errorCode;
    private String errorMessage;
    /**
     * Named list, but it holds exactly one order object.
     */
    private MovieQueryOrder list;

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

    public MovieQueryOrder getList() {
        return list;
    }

    public void setList(MovieQueryOrder list) {
        this.list = list;
    }

    public class MovieQueryOrder {

        private String Status;
        private String VerifyCode;
        private String OrderNum;
        private String BarCodeImage;
        /**
         * The field and its type share the name TicketInfo. In a declaration the simple name
         * resolves to the type, while in an expression an unqualified TicketInfo resolves to the
         * field.
         */
        private TicketInfo TicketInfo;
        private CinemaInfo CinemaInfo;

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getVerifyCode() {
            // Concatenating with "" turns a null verify code into "null"; a non-null value comes
            // back with the same contents.
            return VerifyCode + "";
        }

        public void setVerifyCode(String verifyCode) {
            VerifyCode = verifyCode;
        }

        public String getOrderNum() {
            return OrderNum + "";
        }

        public void setOrderNum(String orderNum) {
            OrderNum = orderNum;
        }

        public String getBarCodeImage() {
            return BarCodeImage + "";
        }

        public void setBarCodeImage(String barCodeImage) {
            BarCodeImage = barCodeImage;
        }

        public TicketInfo getTicketInfo() {
            return TicketInfo;
        }

        public void setTicketInfo(TicketInfo ticketInfo) {
            TicketInfo = ticketInfo;
        }

        public CinemaInfo getCinemaInfo() {
            return CinemaInfo;
        }

        public void setCinemaInfo(CinemaInfo cinemaInfo) {
            CinemaInfo = cinemaInfo;
        }

        /**
         * Every getter here uses the same concatenation, so each returns the text "null" for an
         * unset field.
         */
        public class TicketInfo {

            private String HallName;
            private String ShowDate;
            private String ShowTime;
            private String FilmName;
            private String CinemaName;
            private String Seats;

            public String getHallName() {
                return HallName + "";
            }

            public void setHallName(String hallName) {
                HallName = hallName;
            }

            public String getShowDate() {
                return ShowDate + "";
            }

            public void setShowDate(String showDate) {
                ShowDate = showDate;
            }

            public String getShowTime() {
                return ShowTime + "";
            }

            public void setShowTime(String showTime) {
                ShowTime = showTime;
            }

            public String getFilmName() {
                return FilmName + "";
            }

            public void setFilmName(String filmName) {
                FilmName = filmName;
            }

            public String getCinemaName() {
                return CinemaName + "";
            }

            public void setCinemaName(String cinemaName) {
                CinemaName = cinemaName;
            }

            public String getSeats() {
                return Seats + "";
            }

            public void setSeats(String seats) {
                Seats = seats;
            }
        }

        /**
         * Cinema name is stored here separately from TicketInfo's CinemaName, so the same name can
         * be set in two places that nothing in these classes keeps in step.
         */
        public class CinemaInfo {

            private String CinemaName;
            private String PhoneNo;
            private String Address;

            public String getCinemaName() {
                return CinemaName + "";
            }

            public void setCinemaName(String cinemaName) {
                CinemaName = cinemaName;
            }

            public String getPhoneNo() {
                return PhoneNo + "";
            }

            public void setPhoneNo(String phoneNo) {
                PhoneNo = phoneNo;
            }

            public String getAddress() {
                return Address + "";
            }

            public void setAddress(String address) {
                Address = address;
            }
        }
    }
}
