/*
 * Robolectric tests of the launcher. Each starts FirstActivity against StandInServer, whose
 * LauncherRoutes versions and failure count decide what the remote config offers. Each then waits
 * for the update, error or restart panels, or for MainActivity to be started.
 */
package com.alvinex.wzcq.k9377.wzcqer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static java.nio.file.attribute.PosixFilePermission.OWNER_WRITE;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import my.alvinex.common.config.UpdateConfig;
import my.alvinex.common.update.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LauncherRoutes;
import standin.StandInServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

  @Before
  public void setUp() {
    // Every test starts with all kinds at 1.0.0, no forced failures and cleared UpdateManager
    // statics, so state left by an earlier test cannot skip or repeat an update.
    StandInServer.start();
    LauncherRoutes.soVersion = LauncherRoutes.assetsVersion = LauncherRoutes.dexVersion = "1.0.0";
    LauncherRoutes.failures = 0;
    UpdateConfig.dexNeedsUpdate = false;
    UpdateManager.currentActivity = null;
    UpdateManager.updateInfo = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /** Starts the launcher and lets the logo run out. */
  private static FirstActivity launch() {
    FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    return activity;
  }

  private static void waitForMain(FirstActivity activity) {
    // Polls until the next started activity is MainActivity; getNextStartedActivity removes what
    // it returns, so each intent is checked only once.
    Ui.waitFor(() -> {
      Intent next = shadowOf(activity).getNextStartedActivity();
      return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    });
  }

  private static void waitVisible(FirstActivity activity, int id) {
    Ui.waitFor(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
  }

  @Test
  public void withNothingToUpdateOpensMainActivityAndASecondStartGoesStraightThere() throws Exception {
    FirstActivity first = launch();
    // The launcher must be declared landscape in the manifest.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, first.getPackageManager().getActivityInfo(first.getComponentName(), 0).screenOrientation);
    waitForMain(first);
    assertTrue(first.isFinishing());

    // A second launch with the same versions must reach MainActivity again with nothing to
    // download.
    Robolectric.buildActivity(FirstActivity.class).setup();
    waitForMain(first);
  }

  @Test
  public void assetsAndDexUpdatesDownloadUnpackAndOpenMainActivity() throws Exception {
    // Only assets and dex move to 1.0.1, while so stays at 1.0.0.
    LauncherRoutes.assetsVersion = LauncherRoutes.dexVersion = "1.0.1";
    FirstActivity activity = launch();
    waitVisible(activity, R.id.updateTipWnd);
    // showUpdateTip writes MB from 1024 KB up, so finding "KB" means the offered total is under
    // 1024 KB.
    assertTrue(((TextView) activity.findViewById(R.id.updateDesc)).getText().toString().contains("KB"));

    activity.findViewById(R.id.btnupdate).performClick();
    waitVisible(activity, R.id.restartTipWnd); // a dex update loads after a restart
    activity.findViewById(R.id.btnrestartlater).performClick();
    waitForMain(activity);
    // The label keeps the last progress value, which must have reached 100%.
    assertEquals("100%", ((TextView) activity.findViewById(R.id.downProgressLabel)).getText().toString());
    File file = new File(activity.getFilesDir(), "update/assets/data/version.txt");
    assertTrue(new String(Files.readAllBytes(file.toPath())).contains("1.0.1"));
    // After a successful task the version is saved in the update_versions preferences under the
    // kind's name.
    assertEquals("1.0.1", activity.getSharedPreferences("update_versions", 0).getString("assets", null));
    File dex = new File(activity.getFilesDir(), "update/dex/classes.dex");
    // The setReadOnly call after unpacking must have removed the owner's write permission from the
    // dex.
    assertFalse(Files.getPosixFilePermissions(dex.toPath()).contains(OWNER_WRITE));

    // After the restart, the next dex update replaces the read-only file.
    setUp();
    LauncherRoutes.dexVersion = "1.0.2";
    activity = launch();
    waitVisible(activity, R.id.updateTipWnd);
    activity.findViewById(R.id.btnupdate).performClick();
    waitVisible(activity, R.id.restartTipWnd);
    assertTrue(new String(Files.readAllBytes(dex.toPath())).contains("1.0.2"));
    assertFalse(Files.getPosixFilePermissions(dex.toPath()).contains(OWNER_WRITE));
  }

  @Test
  public void configFailureShowsErrorPanelAndRetrySucceeds() {
    // With failures at 1 the first config load fails, and RemoteConfigLoader's error code 1001
    // must show on the panel.
    LauncherRoutes.failures = 1;
    FirstActivity activity = launch();
    waitVisible(activity, R.id.errorTipWnd);
    assertTrue(((TextView) activity.findViewById(R.id.errorTip_code)).getText().toString().contains("1001"));

    // The retry button sends RETRY through LoadingView's Sender; with no failures left, the flow
    // reaches MainActivity.
    activity.findViewById(R.id.errorTip_btn).performClick();
    waitForMain(activity);
  }

  @Test
  public void crashHandlerRecordsTheExceptionAndHandsItOn() throws Exception {
    Throwable[] handedOn = new Throwable[1];
    Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
    // The recorder is installed before launch, so the crash handler the app sets during startup
    // has a previous handler to pass the crash on to.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
    try {
      FirstActivity activity = launch();
      waitForMain(activity);
      RuntimeException crash = new RuntimeException("launcher crash");
      // Calls whichever handler is now the default; the recorder sees the crash only if that
      // handler hands it on.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

      assertSame(crash, handedOn[0]);
      File[] logs = new File(activity.getFilesDir(), "crash").listFiles();
      // Exactly one crash file must appear under files/crash, and it must hold the message.
      assertEquals(1, logs.length);
      assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("launcher crash"));
    } finally {
      // Restores the original handler so later tests are not affected.
      Thread.setDefaultUncaughtExceptionHandler(old);
    }
  }
}
