package com.bralera.myvoicetalk.model;

/**
 * One user in a voice room: the engine's uid and the name shown on the tile.
 */
public class MemberInfo {
    private int uid;
    private String name;

    public MemberInfo(int uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
