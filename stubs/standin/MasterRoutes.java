/*
 * Part of the stand-in server (see StandInServer): the paths of the master side.
 */
package standin;

final class MasterRoutes {
  private MasterRoutes() {
  }

  static void register(StandInServer server) {
  }
}
