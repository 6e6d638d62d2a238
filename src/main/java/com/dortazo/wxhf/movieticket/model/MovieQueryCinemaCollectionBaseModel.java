/*
 * Models the saved-cinema response as three nested levels. The outer object holds errorCode,
 * errorMessage and a holder; the holder has a total and a list of cinema entries; each entry has
 * id, number, name, logo and address. Every accessor stores and returns values as given, with no
 * defaults. The nested types are non-static inner classes, so each instance is tied to an
 * enclosing instance, and serializing one also writes that enclosing object.
 */
package com.dortazo.wxhf.movieticket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取已收藏影院
 */
public class MovieQueryCinemaCollectionBaseModel implements Serializable {
    /**
     * serialVersionUID : 用于 Serializable 的版本号
     */
    private static final long serialVersionUID = 1L;

    private String errorCode;
    private String errorMessage;
    /**
     * Despite its name this holds a single QueryCinemaCollection, not a List; the entries
     * themselves sit one level down in its collection field.
     */
    private QueryCinemaCollection list;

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

    public QueryCinemaCollection getList() {
        return list;
    }

    public void setList(QueryCinemaCollection list) {
        this.list = list;
    }

    public class QueryCinemaCollection implements Serializable {

        /**
         * serialVersionUID : 用于 Serializable 的版本号
         */
        private static final long serialVersionUID = 1L;

        /**
         * The count arrives as text and is not checked against the size of collection.
         */
        private String total;
        private List<CollectionCinema> collection;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<CollectionCinema> getCollection() {
            return collection;
        }

        public void setCollection(List<CollectionCinema> collection) {
            this.collection = collection;
        }

        /**
         * Inner class of QueryCinemaCollection, so creating one directly needs a
         * QueryCinemaCollection instance as its outer object.
         */
        public class CollectionCinema implements Serializable {

            /**
             * serialVersionUID : 用于 Serializable 的版本号
             */
            private static final long serialVersionUID = 1L;

            private String CollectId;
            private String CinemaNum;
            private String CinemaName;
            private String CinemaLogo;
            private String Address;

            public String getCollectId() {
                return CollectId;
            }

            public String getCinemaNum() {
                return CinemaNum;
            }

            public void setCinemaNum(String cinemaNum) {
                CinemaNum = cinemaNum;
            }

            public void setCollectId(String collectId) {
                CollectId = collectId;
            }

            public String getCinemaName() {
                return CinemaName;
            }

            public void setCinemaName(String cinemaName) {
                CinemaName = cinemaName;
            }

            public String getCinemaLogo() {
                return CinemaLogo;
            }

            public void setCinemaLogo(String cinemaLogo) {
                CinemaLogo = cinemaLogo;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String address) {
                Address = address;
            }
        }
    }


}
