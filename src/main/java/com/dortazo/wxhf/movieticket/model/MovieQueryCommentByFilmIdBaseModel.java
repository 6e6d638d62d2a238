/*
 * Models the film-comment query response: an outer object with error fields wraps a
 * QueryCommentByFilmId holder, which carries a total and the list of Comment entries. Several
 * getters substitute a default when the stored value is missing and write that default back into
 * the field. As a result, the first read changes the object's state, and later reads and
 * serialization see the default instead of null. TextUtils.isEmpty treats both null and the empty
 * string as missing.
 */
package com.dortazo.wxhf.movieticket.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 查询电影评论
 */
public class MovieQueryCommentByFilmIdBaseModel implements Serializable {

    /**
     * serialVersionUID : 用于 Serializable 的版本号
     */
    private static final long serialVersionUID = 1L;

    private String errorCode;
    private String errorMessage;
    private QueryCommentByFilmId list;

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

    public QueryCommentByFilmId getList() {
        return list;
    }

    public void setList(QueryCommentByFilmId list) {
        this.list = list;
    }


    public class QueryCommentByFilmId implements Serializable {


        /**
         * serialVersionUID : 用于 Serializable 的版本号
         */
        private static final long serialVersionUID = 1L;

        private String total;
        private List<Comment> comment;

        public String getTotal() {
            // A null or empty total becomes "0" and is stored, so callers can parse the result as
            // a number without a null check; non-numeric text still passes through unchanged.
            if (TextUtils.isEmpty(total)) {
                total = "0";
            }
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<Comment> getComment() {
            return comment;
        }

        public void setComment(List<Comment> comment) {
            this.comment = comment;
        }


        public class Comment implements Serializable {


            /**
             * serialVersionUID : 用于 Serializable 的版本号
             */
            private static final long serialVersionUID = 1L;

            private String Degree;
            private String Content;
            private String Time;
            private String Nickname;
            private String Head;

            public String getDegree() {
                // A missing rating defaults to "0.0", which keeps the value parseable as a
                // decimal.
                if (TextUtils.isEmpty(Degree)) {
                    Degree = "0.0";
                }
                return Degree;
            }

            public void setDegree(String degree) {
                Degree = degree;
            }

            public String getContent() {
                // Only null is replaced here; an empty content string is kept as is, unlike the
                // other defaulting getters, which use TextUtils.isEmpty.
                if (Content == null) {
                    Content = "";
                }
                return Content;
            }

            public void setContent(String content) {
                Content = content;
            }

            public String getTime() {
                // A null or empty time is replaced by a fixed fallback text, and that text is
                // stored.
                if (TextUtils.isEmpty(Time)) {
                    Time = "很久前";
                }
                return Time;
            }

            public void setTime(String time) {
                Time = time;
            }

            public String getNickname() {
                // A null or empty nickname is likewise replaced and stored; getHead below has no
                // default and can return null.
                if (TextUtils.isEmpty(Nickname)) {
                    Nickname = "匿名影迷";
                }
                return Nickname;
            }

            public void setNickname(String nickname) {
                Nickname = nickname;
            }

            public String getHead() {
                return Head;
            }

            public void setHead(String head) {
                Head = head;
            }
        }
    }

}
