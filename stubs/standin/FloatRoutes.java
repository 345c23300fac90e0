/*
 * Part of the stand-in server (see StandInServer): the paths of the float side.
 */
package standin;

final class FloatRoutes {
  private FloatRoutes() {
  }

  static void register(StandInServer server) {
  }
}
