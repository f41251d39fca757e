/*
 * Part of the backend replacement (see Backend): the endpoints of the room screens (users in a room, member list).
 */
package backend;

final class InRoomEndpoints {
    private InRoomEndpoints() {
    }

    static void register() {
    }
}
