package com.bralera.myvoicetalk.model;

/**
 * One message of a chat. user_type 0 is this user's own message, 1 the peer's. Strings default to
 * empty and the time to zero, so a fresh item holds no nulls.
 */
public class ChatItemModel {
    private int user_type = 0;
    private String userName = "";
    private String userHeadIVUrl = "";
    private String content = "";
    private long releaseTime = 0L;

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserHeadIVUrl(String userHeadIVUrl) {
        this.userHeadIVUrl = userHeadIVUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
