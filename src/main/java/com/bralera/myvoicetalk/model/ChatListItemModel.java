/*
 * Plain data holder for one conversation row: an id, an avatar URL, an unread count, a title and
 * an update time, each with a getter and setter. Strings start empty and numbers start at zero, so
 * an unset item reads as blank rather than null. Three of the fields are also public and can be
 * set directly without the setters.
 */
package com.bralera.myvoicetalk.model;

public class ChatListItemModel {
    public String ConversationId = "";
    public String userHeadIVUrl = "";
    private long unRead = 0L;
    private String conversationTitle = "";
    public long updateTime = 0L;

    public String getConversationId() {
        return ConversationId;
    }

    public void setConversationId(String conversationId) {
        ConversationId = conversationId;
    }

    public String getUserHeadIVUrl() {
        return userHeadIVUrl;
    }

    public void setUserHeadIVUrl(String userHeadIVUrl) {
        this.userHeadIVUrl = userHeadIVUrl;
    }

    public long getUnRead() {
        return unRead;
    }

    public void setUnRead(long unRead) {
        this.unRead = unRead;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
