/*
 * Part of the backend replacement (see Backend): the endpoints of the room list tabs (rooms by type, collecting a room).
 */
package backend;

final class RoomListEndpoints {
    private RoomListEndpoints() {
    }

    static void register() {
    }
}
