// Stand-in for io.agora.board.fast.model.FastRoomOptions (whiteboard): what a room is joined with.
package io.agora.board.fast.model;

public class FastRoomOptions {
    public FastRoomOptions(String appId, String uuid, String token, String uid, FastRegion fastRegion) {
    }
}
