/*
 * Part of the backend replacement (see Backend): the endpoints of the home tab (create a room, find it by name, my rooms, collected rooms).
 */
package backend;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register() {
    }
}
