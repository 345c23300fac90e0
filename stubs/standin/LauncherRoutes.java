/*
 * Part of the stand-in server (see StandInServer): the paths of the launcher side. Stands in for the game's
 * config server (the launcher config JSON) and its update server (the so / assets / dex zips the config names).
 * The versions it offers and the number of config requests to fail are settings a test may change.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LauncherRoutes {
  /** Versions the config offers; the app ships 1.0.0 of each. */
  public static String soVersion = "1.0.0";
  public static String assetsVersion = "1.0.0";
  public static String dexVersion = "1.0.0";
  public static boolean forceUpdate = true;
  /** How many of the next config requests fail. */
  public static int failures;

  /** The one file each update zip holds. */
  private static final Map<String, String> FILES = Map.of("so", "libgame.so", "assets", "data/version.txt", "dex", "classes.dex");

  private LauncherRoutes() {
  }

  static void register(StandInServer server) {
    server.route("config_android/android_unity_encrypt.json", call -> {
      if (failures > 0) {
        failures--;
        call.send(500, "text/plain", "config unavailable".getBytes(StandardCharsets.UTF_8));
        return;
      }
      String base = "http://" + call.header("Host") + "/update/";
      Map<String, Object> config = new LinkedHashMap<>();
      config.put("soVersion", soVersion);
      config.put("soUrl", base + "so.zip?v=" + soVersion);
      config.put("assetsVersion", assetsVersion);
      config.put("assetsUrl", base + "assets.zip?v=" + assetsVersion);
      config.put("dexVersion", dexVersion);
      config.put("dexUrl", base + "dex.zip?v=" + dexVersion);
      config.put("forceUpdate", forceUpdate);
      call.json(config);
    });
    for (String kind : FILES.keySet()) {
      server.route("update/" + kind + ".zip", call -> call.send(200, "application/zip", zip(FILES.get(kind), call.param("v"))));
    }
  }

  private static byte[] zip(String name, String version) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry(name));
      zip.write(("stand-in " + name + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    return bytes.toByteArray();
  }
}
