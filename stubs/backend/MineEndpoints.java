/*
 * Part of the backend replacement (see Backend): the endpoints of the Mine tab (member status, suggestions and reports).
 */
package backend;

final class MineEndpoints {
    private MineEndpoints() {
    }

    static void register() {
    }
}
