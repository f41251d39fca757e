package com.bralera.myvoicetalk.model;

import cn.bmob.v3.BmobObject;

/**
 * A user as the chat reads him: the user name and head image of his record (filled in by
 * BmobQuery), whose objectId is his IM user id.
 */
public class TalkerUserInfo extends BmobObject {
    private String username = "";
    private String head_image_url = "";

    public String getUsername() {
        return username;
    }

    public String getHead_image_url() {
        return head_image_url;
    }
}
