/*
 * Part of the stand-in server (see StandInServer): the paths of the sdk side.
 */
package standin;

final class SdkRoutes {
  private SdkRoutes() {
  }

  static void register(StandInServer server) {
  }
}
