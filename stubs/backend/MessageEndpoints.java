/*
 * Part of the backend replacement (see Backend): the endpoints of messages (room comments, the IM and object store).
 */
package backend;

final class MessageEndpoints {
    private MessageEndpoints() {
    }

    static void register() {
    }
}
