/*
 * Part of the stand-in server (see StandInServer): the paths of the login side.
 */
package standin;

final class LoginRoutes {
  private LoginRoutes() {
  }

  static void register(StandInServer server) {
  }
}
