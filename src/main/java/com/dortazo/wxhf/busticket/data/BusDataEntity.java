/*
 * Parses a server reply listing bus schedules into entities and keeps only those that can still be
 * sold. Each row of the msg array is mapped from positional FIELDS keys onto the fields, the
 * departure time is reformatted for display, and the departure date and time are turned into epoch
 * seconds to compare with the server time the caller passes in. Rows priced at 0 or less, or
 * departing at or before that time, are dropped.
 */
package com.dortazo.wxhf.busticket.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusDataEntity {
    private String startDay;//FIELDS1 20120522 出发日期
    private String busNumber;//车次号 FIELDS2 AGE02100400001AUTJV 班次代码
    /**
     * Holds the reformatted time, such as 09:00, not the raw 0900 text from the reply.
     */
    private String startTime;//出发时间FIELDS3 0900
    private String fromStation;//起站	FIELDS4
    private String toStation;//终点站	FIELDS5
    private String endStation;//FIELDS6
    private int seatCount;//总坐席FIELDS8
    private String busType;//车型 FIELDS9
    private int leaveSeat;//剩余坐席FIELDS10
    private String toStationCode;//行车的终点站代号FIELDS11
    /**
     * Read as a double; rows priced at 0 or below never reach the returned list.
     */
    private double price;//票价(元)	FIELDS14
    private String startStation;//FIELDS17

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String stratTime) {
        this.startTime = stratTime;
    }

    public String getFromStation() {
        return fromStation;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public int getLeaveSeat() {
        return leaveSeat;
    }

    public void setLeaveSeat(int leaveSeat) {
        this.leaveSeat = leaveSeat;
    }

    public String getToStationCode() {
        return toStationCode;
    }

    public void setToStationCode(String toStationCode) {
        this.toStationCode = toStationCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    /**
     * serverTime must be in seconds since the epoch, because it is compared with the departure
     * time divided by 1000; a reply whose success is not 0 gives an empty list.
     */
    public static List<BusDataEntity> convertToList(String str, long serverTime) {
        List<BusDataEntity> li = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(str);
            int errorCode = result.getInt("success");
            if (errorCode == 0) {
                JSONArray array = result.getJSONArray("msg");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.opt(i);
                    BusDataEntity model = new BusDataEntity();
                    //20120522 出发日期FIELDS1
                    model.setStartDay(obj.getString("FIELDS1"));
                    //AGE02100400001AUTJV  班次代码 FIELDS2
                    model.setBusNumber(obj.getString("FIELDS2"));
                    //		0900出发时间	FIELDS3
                    String time = obj.getString("FIELDS3");
                    // Inserts a colon after the two hour digits: 0900 becomes 09 plus a colon plus
                    // 00, giving 09:00.
                    if (time.length() > 2) {
                        model.setStartTime(time.substring(0, 2) + ":" + time.substring(2));
                    }
                    //		起站	FIELDS4
                    model.setFromStation(obj.getString("FIELDS4"));
                    //		终点站	FIELDS5
                    model.setToStation(obj.getString("FIELDS5"));
                    //		FIELDS6
                    model.setEndStation(obj.getString("FIELDS6"));
                    //		总坐席FIELDS8
                    model.setSeatCount(obj.getInt("FIELDS8"));
                    //		车型 FIELDS9
                    model.setBusType(obj.getString("FIELDS9"));
                    //		剩余坐席FIELDS10
                    model.setLeaveSeat(obj.getInt("FIELDS10"));
                    //		行车的终点站代号FIELDS11
                    model.setToStationCode(obj.getString("FIELDS11"));
                    //		票价(元)	FIELDS14
                    model.setPrice(obj.getDouble("FIELDS14"));
                    //FIELDS17(发车站)
                    model.setStartStation(obj.getString("FIELDS17"));

                    Calendar calDate = Calendar.getInstance();
                    // Clearing first zeroes seconds and milliseconds, which the set call below
                    // does not touch and which would otherwise carry the current time's values
                    // into the comparison.
                    calDate.clear();
                    // Calendar months are zero-based, hence the minus one: FIELDS1 20120522 with
                    // time 0900 gives year 2012, month index 4 for May, day 22, hour 9, minute 0,
                    // read in the device's default time zone.
                    calDate.set(Integer.parseInt(obj.getString("FIELDS1").substring(0, 4)),//
                            Integer.parseInt(obj.getString("FIELDS1").substring(4, 6)) - 1,//
                            Integer.parseInt(obj.getString("FIELDS1").substring(6)), //
                            Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(2)));
                    // Seconds since the epoch, so it can be compared directly with serverTime.
                    long startTime = calDate.getTimeInMillis() / 1000;
                    //如果车票价格不为0，并且大于服务器时间，则加入车次列表
                    if (model.getPrice() > 0 && startTime > serverTime)
                        li.add(model);
                }
            }
        } catch (JSONException e) {
            // A malformed row ends the loop, and rows accepted before it are still returned.
            e.printStackTrace();
        }
        return li;
    }

}
