package com.bralera.myvoicetalk.model;

import cn.bmob.v3.BmobObject;

/**
 * A user in a room: the member rows of MemberListsActivity (room_name, user_name, Time from the
 * server) and the location JoinRoomActivity saves to the Bmob table RoomUserInfo.
 */
public class RoomUserInfo extends BmobObject {
    private String room_name = "";
    private String user_name = "";
    private String Time = "";
    private double latitude = 0;
    private double longitude = 0;
    private String position = "";

    public String getRoomName() {
        return room_name;
    }

    public void setRoomName(String roomName) {
        this.room_name = roomName;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
