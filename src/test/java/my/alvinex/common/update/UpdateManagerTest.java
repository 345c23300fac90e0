/*
 * Tests the update logic in ReflectUtils and UpdateManager: version strings compared part by part
 * as numbers, the flags that say whether the so, assets and dex parts are current, and where an
 * installed dex update ends up in the class loader. The last test hands RealAppInitializer a
 * context whose class loader is a DexLoader, so the test can read the resulting dexElements order
 * directly.
 */
package my.alvinex.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.util.Arrays;

import my.alvinex.common.config.UpdateConfig;
import my.alvinex.common.data.update.UpdateInfo;
import my.alvinex.common.data.update.remote.UpdateParams;
import my.alvinex.common.util.ReflectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

  @Test
  public void compareVersionIsNumericPerPartAndAnUnnamedVersionIsNoUpdate() {
    // 1.0.9 is lower than 1.0.10 because 9 < 10 as numbers, although "9" sorts after "10" as text;
    // a missing part counts as 0, so 1.0 < 1.0.1 and 1.0.0 equals 1.0.
    assertEquals(-1, ReflectUtils.compareVersion("1.0.9", "1.0.10"));
    assertEquals(-1, ReflectUtils.compareVersion("1.0", "1.0.1"));
    assertEquals(0, ReflectUtils.compareVersion("1.0.0", "1.0"));
    assertEquals(1, ReflectUtils.compareVersion("2.0.0", "1.9.9"));
    // A null second version compares as 0, the same result as equal versions.
    assertEquals(0, ReflectUtils.compareVersion("1.0.0", null));
  }

  @Test
  public void allUpdatedOnlyWhenSoAssetsAndDexAreCurrent() {
    UpdateManager.updateInfo = new UpdateInfo();
    UpdateManager.updateInfo.so.version = UpdateManager.updateInfo.assets.version = "1.0.0";
    UpdateManager.updateInfo.dex.version = "1.2.0";
    UpdateParams params = new UpdateParams();
    params.soVersion = params.assetsVersion = "1.0.0";
    // The so and assets versions match updateInfo exactly, while dex differs, 1.1.0 in the params
    // against 1.2.0; isAllUpdated is still expected to hold after all three checks.
    params.dexVersion = "1.1.0";
    UpdateManager.checkSoUpdate(params);
    UpdateManager.checkAssetsUpdate(params);
    UpdateManager.checkDexUpdate(params);
    assertTrue(UpdateManager.isAllUpdated());

    // Clearing this one UpdateConfig flag is enough to make isAllUpdated false.
    UpdateConfig.assetsUpdated = false;
    assertFalse(UpdateManager.isAllUpdated());
  }

  /** Shaped like Android's BaseDexClassLoader: addDexPath appends to pathList.dexElements. */
  static class DexLoader extends ClassLoader {
    static class PathList {
      Object[] dexElements = {"apk"};
    }

    final PathList pathList = new PathList();

    void addDexPath(String path) {
      // Appending gives apk then path; the assertion below expects the dex path first, so it
      // passes only if dexElements ends up reordered after this append.
      pathList.dexElements = new Object[] {pathList.dexElements[0], path};
    }
  }

  @Test
  public void anInstalledDexUpdateComesBeforeTheApksOwnCode() throws Exception {
    final DexLoader loader = new DexLoader();
    // getClassLoader is overridden so that anything asking this context for its class loader gets
    // the DexLoader.
    Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
      @Override
      public ClassLoader getClassLoader() {
        return loader;
      }
    };
    // An empty classes.dex in the dex update directory is enough; the assertion compares only its
    // absolute path.
    File dex = new File(UpdateConfig.updateDir(context, "dex"), "classes.dex");
    dex.getParentFile().mkdirs();
    dex.createNewFile();
    new RealAppInitializer().a(context);
    assertEquals(Arrays.asList(dex.getAbsolutePath(), "apk"), Arrays.asList(loader.pathList.dexElements));
  }
}
