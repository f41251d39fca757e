package com.bralera.myvoicetalk.model;

/**
 * One message on a room's message board. Strings default to empty, so a fresh item holds no nulls.
 */
public class Comment {
    private String objectId = "";
    private String userName = "";
    private String content = "";
    private String time = "";

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
