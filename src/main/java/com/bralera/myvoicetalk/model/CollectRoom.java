package com.bralera.myvoicetalk.model;

/**
 * A room that the user collected, as the backend stores it, with the record's own objectId.
 */
public class CollectRoom extends RoomInfo {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
