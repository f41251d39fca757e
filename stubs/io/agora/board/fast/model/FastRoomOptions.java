// Stand-in for io.agora.board.fast.model.FastRoomOptions (whiteboard): what a room is joined with.
package io.agora.board.fast.model;

public class FastRoomOptions {
    private final String appId;
    private final String uuid;
    private final String token;
    private final String uid;
    private final FastRegion fastRegion;

    public FastRoomOptions(String appId, String uuid, String token, String uid, FastRegion fastRegion) {
        this.appId = appId;
        this.uuid = uuid;
        this.token = token;
        this.uid = uid;
        this.fastRegion = fastRegion;
    }
}
