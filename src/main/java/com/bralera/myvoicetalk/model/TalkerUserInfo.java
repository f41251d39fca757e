package com.bralera.myvoicetalk.model;

import cn.bmob.v3.BmobObject;

/**
 * A user as the chat reads him: the user name and head image of his record, whose objectId is
 * his IM user id.
 */
public class TalkerUserInfo extends BmobObject {
    private String username = "";
    private String head_image_url = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
}
