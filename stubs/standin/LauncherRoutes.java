/*
 * Part of the stand-in server (see StandInServer): the paths of the launcher side.
 */
package standin;

final class LauncherRoutes {
  private LauncherRoutes() {
  }

  static void register(StandInServer server) {
  }
}
