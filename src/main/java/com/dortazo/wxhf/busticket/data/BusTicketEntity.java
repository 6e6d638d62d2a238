/*
 * Holds one bus ticket order as a serializable bean and builds or updates it from the server's
 * JSON replies. convertToEntity reads a single-ticket reply whose "success" is 0 and whose "msg"
 * array carries positional FIELDSn keys. convertToEntities reads a list reply whose "errorCode" is
 * 0 and whose "data" array has named keys, one entity per element. syncStatus writes the server's
 * numeric state back into an entity's status, and needRefreshStatus tells callers whether another
 * poll is still useful. Each mapping turns server integers into TicketStatus by ordinal, so the
 * enum's order is part of the wire format.
 */
package com.dortazo.wxhf.busticket.data;

import android.util.Log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTicketEntity implements Serializable {
    /**
     * The fixed UID keeps instances serialized by this class readable after compatible field
     * changes; changing it breaks reading them back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Fields from orderTitle to routeNumber are filled only by convertToEntities, so entities from
     * convertToEntity leave them null.
     */
    private String orderTitle = null;
    private String verificationCode = null;
    private String orderSN = null;
    private String reachStationCode = null;
    private String endStationCode = null;
    private String scheduleCode = null;
    private String routeName = null;
    private String routeNumber = null;
    /**
     * 车票号
     */
    private String ticketNumber = null;
    /**
     * 订单密码
     */
    private String ticketPassword = null;
    /**
     * 出发站,上车点
     */
    private String fromStation = null;

    /**
     * 始发站名
     */
    private String startStation = null;

    /**
     * 班车名称
     */
    private String busNumber = null;

    /**
     * 出发日期
     */
    private String day = null;

    /**
     * 出发时间
     */
    private String time = null;

    /**
     * 终点站
     */
    private String toStation = null;

    /**
     * 座位号
     */
    private String seatNumber = null;

    /**
     * 票单价
     */
    private String price = null;

    /**
     * 车票总价
     */
    private String totalPrice = null;

    /**
     * 车票数量
     */
    private int ticketCount = 0;

    /**
     * 车门检票口
     */
    private String doorNumber = null;

    /**
     * 订单号
     */
    private String number = null;

    /**
     * Set only when the single-ticket reply reports failure; that entity then carries this message
     * and nothing else.
     */
    private String errorMessage = null;

    /**
     * Stays null until a list parse or syncStatus assigns it; needRefreshStatus and syncStatus
     * both need it set first.
     */
    private TicketStatus status;

    /**
     * UI selection flag; no parser touches it, so every parsed entity starts unselected.
     */
    private boolean isSelected = false;

    private String transactionNumber = null;

    private String userName = null;
    private String idNumber = null;
    private String phoneNumber = null;

    /**
     * Built from the list reply's "dateline" value, read as epoch milliseconds in the device's
     * default time zone.
     */
    private Calendar submitTime = null;

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public String getReachStationCode() {
        return reachStationCode;
    }

    public void setReachStationCode(String reachStationCode) {
        this.reachStationCode = reachStationCode;
    }

    public String getEndStationCode() {
        return endStationCode;
    }

    public void setEndStationCode(String endStationCode) {
        this.endStationCode = endStationCode;
    }

    public String getScheduleCode() {
        return scheduleCode;
    }

    public void setScheduleCode(String scheduleCode) {
        this.scheduleCode = scheduleCode;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routename) {
        this.routeName = routename;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getTicketPassword() {
        return ticketPassword;
    }

    public void setTicketPassword(String ticketPassword) {
        this.ticketPassword = ticketPassword;
    }

    public String getFromStation() {
        return fromStation;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String date) {
        day = date;
    }

    public String getToStation() {
        return toStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDoorNumber() {
        return doorNumber;
    }

    public void setDoorNumber(String doorNumber) {
        this.doorNumber = doorNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public TicketStatus getStatus() {
        return status;
    }

    public void setStatus(TicketStatus status) {
        this.status = status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public Calendar getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Calendar submitTime) {
        this.submitTime = submitTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns false only for TicketOk and Ticketed, so Submit, Payed and Cancel all report that a
     * refresh is needed. A null status makes the switch throw NullPointerException.
     */
    public boolean needRefreshStatus() {
        boolean isNeed = true;
        switch (status) {
            case TicketOk:
            case Ticketed:
                isNeed = false;
                break;
            default:
                break;
        }
        return isNeed;
    }

    /**
     * Declaration order matters: server integers are used directly as indexes into values(), so 0
     * is Submit and 4 is Cancel, and reordering or inserting constants changes how every reply is
     * read.
     */
    public static enum TicketStatus {
        Submit, // 订单已经提交
        Payed, // 已经支付，但未检票
        TicketOk, // 检票ok
        Ticketed, // 已经检票
        Cancel
        // 已经取消
    }

    /**
     * Returns true both when the server state differs and is applied, and when the reply has a
     * nonzero "success" or an empty "msg" array, although the entity is then left unchanged. It
     * returns false when the states match or the JSON cannot be parsed.
     */
    public static boolean syncStatus(final String json, BusTicketEntity entity) {
        boolean isSync = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("success") == 0) {
                // success
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
                    // Compared by ordinal, so a server value of 1 against a local Payed counts as
                    // equal and gives false.
                    int serverStatus = jsonObject2.getInt("FIELDS1");
                    int localStatus = entity.getStatus().ordinal();
                    if (serverStatus != localStatus) {
                        // The server value must be within 0..4; anything else throws
                        // ArrayIndexOutOfBoundsException, which the JSONException handler does not
                        // catch.
                        entity.setStatus(TicketStatus.values()[serverStatus]);
                    } else {
                        isSync = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("tickets", e.getLocalizedMessage());
            isSync = false;
        }
        return isSync;
    }

    /**
     * Three outcomes: a filled entity on success with a non-empty "msg", a bare entity holding
     * only the "other" text when "success" is nonzero, and null when "msg" is empty or any
     * expected key is missing or mistyped. Because of that last case, callers must null-check the
     * result.
     */
    public static BusTicketEntity convertToEntity(final String json) {

        BusTicketEntity ticketEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("success") == 0) {
                // success
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                if (jsonArray.length() > 0) {
                    // Only the first element of "msg" is read; any further elements are ignored.
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
                    ticketEntity = new BusTicketEntity();
                    ticketEntity.setTicketNumber(jsonObject2
                            .getString("FIELDS1")); // 车票号
                    ticketEntity.setTicketPassword(jsonObject2.getString("FIELDS2")); // 密码
                    ticketEntity
                            .setFromStation(jsonObject2.getString("FIELDS3"));
                    ticketEntity.setStartStation(jsonObject2.getString("FIELDS4")); // 出发站名称
                    ticketEntity.setBusNumber(jsonObject2.getString("FIELDS5")); // 班车
                    String t = jsonObject2.getString("FIELDS6");// 日期
                    // The digits are split after the fourth and sixth characters, so "12345678"
                    // becomes "1234-56-78". A value shorter than six characters throws
                    // StringIndexOutOfBoundsException, which is not caught here.
                    ticketEntity.setDay(t.substring(0, 4) + "-" + t.substring(4, 6)
                            + "-" + t.substring(6));
                    ticketEntity.setToStation(jsonObject2.getString("FIELDS7")); // 终点站
                    t = jsonObject2.getString("FIELDS8");// 时间
                    // Inserts a colon after the first two characters, so "0930" becomes "09:30";
                    // fewer than two characters throws an uncaught exception.
                    ticketEntity.setTime(t.substring(0, 2) + ":"
                            + t.substring(2));
                    ticketEntity
                            .setSeatNumber(jsonObject2.getString("FIELDS9")); // 座位号
                    // 票价
                    String[] priceArray = jsonObject2.getString("FIELDS10")
                            .split("-");
                    // 多票时以"-"分隔，每段按一张票计算
                    if (priceArray.length > 1) {
                        // Only the first segment is kept as the unit price, and the total assumes
                        // every segment costs the same. For "12.5-12.5-12.5" that gives price
                        // "12.5", count 3 and total 12.5 × 3 = "37.5".
                        ticketEntity.setPrice(priceArray[0]);
                        ticketEntity.setTicketCount(priceArray.length);
                        // A segment that is not a number throws NumberFormatException from
                        // Double.valueOf, which is outside the JSONException handler.
                        ticketEntity.setTotalPrice(BigDecimal.valueOf(Double.valueOf(priceArray[0]))
                                .multiply(BigDecimal.valueOf(priceArray.length)).doubleValue() + "");
                    } else {
                        // A value with no dash yields a one-element array, so the unit price and
                        // total are the same string and the count is 1.
                        ticketEntity.setPrice(priceArray[0]);
                        ticketEntity.setTicketCount(1);
                        ticketEntity.setTotalPrice(priceArray[0]);
                    }
                    ticketEntity.setDoorNumber(jsonObject2.getString("FIELDS11")); // 车门
                    ticketEntity.setNumber(jsonObject2.getString("FIELDS12")); // 订单号
                }
            } else {
                // Error replies keep their text under "other"; if that key is missing, the
                // JSONException path runs and the method returns null.
                String msg = jsonObject.getString("other");
                ticketEntity = new BusTicketEntity();
                ticketEntity.setErrorMessage(msg);
            }
        } catch (JSONException e) {
            // No entity is assigned before the exception point on this path is abandoned, so a
            // failure anywhere after construction still returns the partly filled object.
            e.printStackTrace();
            Log.e("tickets", e.getLocalizedMessage());
        }

        return ticketEntity;
    }

    /**
     * Returns an empty list when "errorCode" is nonzero. On a JSONException partway through, it
     * returns the entities built before the bad element, so callers cannot tell a short list from
     * a full one. The ticketTimeout argument is not read.
     */
    public static List<BusTicketEntity> convertToEntities(final String json,
                                                          int ticketTimeout) {

        List<BusTicketEntity> ticketEntities = new ArrayList<BusTicketEntity>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("errorCode") == 0) {
                // success
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                    BusTicketEntity ticketEntity = new BusTicketEntity();
                    ticketEntity.setOrderTitle(jsonObject2
                            .getString("ordertitle"));
                    ticketEntity.setVerificationCode(jsonObject2
                            .getString("verificationcode"));
                    // "order_sn" feeds both orderSN and the ticket password, and "orderno" feeds
                    // both the ticket number and the order number, so each pair always holds the
                    // same value.
                    ticketEntity.setOrderSN(jsonObject2.getString("order_sn"));
                    ticketEntity.setReachStationCode(jsonObject2
                            .getString("reachstationcode"));
                    ticketEntity.setEndStationCode(jsonObject2
                            .getString("endstationcode"));
                    ticketEntity.setScheduleCode(jsonObject2
                            .getString("schedulecode"));
                    ticketEntity.setRouteName(jsonObject2.getString("routename"));
                    ticketEntity
                            .setRouteNumber(jsonObject2.getString("routecode"));
                    ticketEntity.setTicketNumber(jsonObject2
                            .getString("orderno")); // 车票号*
                    ticketEntity.setTicketPassword(jsonObject2
                            .getString("order_sn")); // 密码*
                    ticketEntity
                            .setBusNumber(jsonObject2.getString("schedulecode")); // 班车*
                    ticketEntity.setFromStation(jsonObject2
                            .getString("beginstation"));// 出发站*
                    ticketEntity
                            .setStartStation(jsonObject2.getString("beginstation")); // 出发站名称*
                    // Date and time are kept as the server sends them, apart from trimming spaces;
                    // unlike convertToEntity, no dashes or colon are inserted here.
                    String day = jsonObject2.getString("departdate").trim();
                    ticketEntity.setDay(day); // 日期*
                    ticketEntity
                            .setToStation(jsonObject2.getString("endstation")); // 终点站*
                    String time = jsonObject2.getString("departtime").trim();
                    ticketEntity.setTime(time); // 时间*
                    ticketEntity.setSeatNumber(jsonObject2.getString("seatno")); // 座位号*
                    ticketEntity.setPrice(jsonObject2.getString("fullprice")); // 票价*
                    ticketEntity.setDoorNumber(jsonObject2
                            .getString("ticketentrance")); // 车门*
                    ticketEntity.setNumber(jsonObject2.getString("orderno")); // 订单号*

                    // The total is seat count times unit price, so "seatnum" 2 and "fullprice"
                    // 15.5 give "31.0". "fullprice" is read once as a string for the price and
                    // again as a double here, so it must parse as a number.
                    String totalprice = BigDecimal.valueOf(jsonObject2.getInt("seatnum"))
                            .multiply(BigDecimal.valueOf(jsonObject2.getDouble("fullprice"))).doubleValue() + "";// 车票总价
                    ticketEntity.setTotalPrice(totalprice);
                    ticketEntity.setTicketCount(jsonObject2.getInt("seatnum"));
                    // 提交时间,毫秒
                    long times = jsonObject2.getLong("dateline");
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(times);
                    ticketEntity.setSubmitTime(cal);

                    // 联系人对象
                    JSONArray contactsJsonArray = jsonObject2
                            .getJSONArray("contacts");
                    // Only the first contact is kept; with an empty array, the name, ID number and
                    // phone stay null.
                    if (contactsJsonArray.length() > 0) {
                        JSONObject contactJsonObject = (JSONObject) contactsJsonArray
                                .opt(0);
                        ticketEntity.setUserName(contactJsonObject
                                .getString("name"));
                        ticketEntity.setIdNumber(contactJsonObject
                                .getString("cardno"));
                        ticketEntity.setPhoneNumber(contactJsonObject
                                .getString("mobile"));
                    }

                    // Mapped by ordinal as in syncStatus; a state outside 0..4 throws
                    // ArrayIndexOutOfBoundsException, which escapes this method.
                    int status = jsonObject2.getInt("state");
                    ticketEntity.setStatus(TicketStatus.values()[status]);
                    // The entity is added only after all of its fields parse, so the returned list
                    // never holds a half-filled element from a failing JSONException.
                    ticketEntities.add(ticketEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("tickets", e.getLocalizedMessage());
        }
        // The logged size is the number of elements that parsed completely, which is less than the
        // array length after a JSONException.
        Log.i("ticket", "ticketList size:" + ticketEntities.size());
        return ticketEntities;
    }
}
