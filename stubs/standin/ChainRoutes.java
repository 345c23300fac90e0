/*
 * Part of the stand-in server (see StandInServer): the paths of the post-login chain side.
 */
package standin;

final class ChainRoutes {
  private ChainRoutes() {
  }

  static void register(StandInServer server) {
  }
}
