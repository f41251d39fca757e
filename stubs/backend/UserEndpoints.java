/*
 * Part of the backend replacement (see Backend): the endpoints of the account screens (register, log in).
 */
package backend;

final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register() {
    }
}
