/*
 * Plain bean for a room record from the backend. Each field has a getter and a setter that store
 * and return the value unchecked. CollectRoom inherits all of them and adds objectId. An unset
 * String field reads null.
 */
package com.bralera.myvoicetalk.model;

/**
 * A room as the backend lists it: room_name, room_password, room_type (0 voice, 1 video, 2 whiteboard),
 * creator_user, channel_name, room_topic, room_time, room_describe, agora_id, Time, and for a
 * whiteboard room its uuid, room_token and AppIdentifier.
 */
public class RoomInfo {
    private String roomName;
    private String roomPassword;
    /**
     * An unset roomType is 0, which the class's codes read as a voice room. Values outside 0 to 2
     * are kept as given.
     */
    private int roomType;
    private String creatorUser;
    private String channelName;
    private String roomTopic;
    private String roomTime;
    private String roomDescribe;
    private String agoraId;
    /**
     * time and roomTime are separate fields, so setting one leaves the other unchanged.
     */
    private String time;
    /**
     * Nothing ties uuid, roomToken and appIdentifier to roomType; a room of any type can hold
     * them.
     */
    private String uuid;
    private String roomToken;
    private String appIdentifier;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public int getRoomType() {
        return roomType;
    }

    /**
     * No range check is made here; any int is kept.
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getCreatorUser() {
        return creatorUser;
    }

    public void setCreatorUser(String creatorUser) {
        this.creatorUser = creatorUser;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getRoomTopic() {
        return roomTopic;
    }

    public void setRoomTopic(String roomTopic) {
        this.roomTopic = roomTopic;
    }

    public String getRoomTime() {
        return roomTime;
    }

    public void setRoomTime(String roomTime) {
        this.roomTime = roomTime;
    }

    public String getRoomDescribe() {
        return roomDescribe;
    }

    public void setRoomDescribe(String roomDescribe) {
        this.roomDescribe = roomDescribe;
    }

    public String getAgoraId() {
        return agoraId;
    }

    public void setAgoraId(String agoraId) {
        this.agoraId = agoraId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }
}
