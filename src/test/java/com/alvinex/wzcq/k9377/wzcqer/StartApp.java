/*
 * Runs the app end to end under Robolectric, in landscape with native graphics. It starts
 * FirstActivity against StandInServer while LauncherRoutes reports assets version 1.0.1, then
 * polls the launcher every 250 ms of main-looper time and answers each panel it finds until
 * FirstActivity starts another activity. That started intent is used to build MainActivity, whose
 * login runs through MainActivityTest.login with dialogShot as a hook, and the test asserts that a
 * login callback message was recorded. Every screen and dialog reached is rendered by shot into a
 * numbered PNG, and the fields carry state between these steps.
 */
package com.alvinex.wzcq.k9377.wzcqer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.cs.csgamesdk.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.LauncherRoutes;
import standin.StandInServer;
import testing.Ui;

/**
 * The start command (README): `mvn -q test -Dtest=StartApp`. Starts the app from FirstActivity with the
 * stand-in server (offering an assets update), follows it into MainActivity, plays the engine's part by
 * calling login(), signs in on the account login screen, prints each engine message ([engine] lines) and
 * writes a PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartApp {
  /**
   * Output folder for the PNGs, relative to the working directory; start creates it before any
   * shot is taken.
   */
  private final File dir = new File("target/screens");
  /**
   * Counter for the two-digit prefix of each PNG name, so files sort in the order they were taken;
   * it is incremented before use, so the first file is 01-...
   */
  private int shots;
  /**
   * Decor view of the dialog last drawn over a screen; dialogShot compares against it so the same
   * dialog is not captured twice in a row.
   */
  private View last;
  /**
   * Activity whose views launcherStep looks up and whose decor view dialogShot draws under a
   * dialog: first FirstActivity, then MainActivity.
   */
  private Activity screen;
  /**
   * Name of the launcher panel last captured; it starts empty so the first poll always takes a
   * shot, even of the logo.
   */
  private String state = "";
  /**
   * Set inside the polling lambda and read after the loop to build MainActivity.
   */
  private Intent next;

  @Test
  public void start() {
    StandInServer.start();
    // Set before FirstActivity is built so its version check sees a newer assets version and
    // offers the update; the finally block puts back 1.0.0 even if waiting fails, so later tests
    // see the default.
    LauncherRoutes.assetsVersion = "1.0.1";
    // Grants storage read and write on the application, so checks for those permissions report
    // them granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    dir.mkdirs();
    try {
      screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
      // Each pass handles the panel now visible, then advances the main looper 250 ms so delayed
      // work runs; the loop ends once FirstActivity has started another activity.
      Ui.waitFor(() -> {
        launcherStep();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return (next = shadowOf(screen).getNextStartedActivity()) != null;
      });
    } finally {
      LauncherRoutes.assetsVersion = "1.0.0";
    }
    // Building from the captured intent gives MainActivity whatever extras FirstActivity put on
    // it.
    MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    screen = game;
    shot("game", game.getWindow().getDecorView());
    // dialogShot is passed as a callback so login can capture the dialogs it passes through; the
    // returned account's name is printed.
    System.out.println("[start] account " + MainActivityTest.login(game, "", this::dialogShot).name);
    shot("game-logged-in", game.getWindow().getDecorView());
    // Passes only if MainActivityTest.message returns a value for CALLBACK_LOGIN.
    assertNotNull(MainActivityTest.message(MainActivity.CALLBACK_LOGIN));
  }

  /** A shot of each launcher panel shown; the player answers the update, restart and error panels. */
  private void launcherStep() {
    // Stays logo when no listed panel is shown; a later shown panel in the array overrides an
    // earlier one, so an error panel shown over FirstActivityWnd wins.
    String now = "logo";
    for (String panel : new String[] {"FirstActivityWnd", "updateTipWnd", "updateloadingWnd", "restartTipWnd", "errorTipWnd"}) {
      View view = screen.findViewById(ResourceUtil.getId(screen, panel));
      now = view != null && view.isShown() ? panel : now;
    }
    // Acts only when the panel changes, so each appearance is shot and clicked once rather than on
    // every 250 ms poll.
    if (!now.equals(state)) {
      state = now;
      shot("launcher-" + now, screen.getWindow().getDecorView());
      // The update is accepted, the restart is deferred with its later button, and errors are
      // dismissed; FirstActivityWnd and updateloadingWnd get no click and are only waited on.
      String button = now.equals("updateTipWnd") ? "btnupdate" : now.equals("restartTipWnd") ? "btnrestartlater"
          : now.equals("errorTipWnd") ? "errorTip_btn" : null;
      if (button != null) {
        screen.findViewById(ResourceUtil.getId(screen, button)).performClick();
      }
    }
  }

  /**
   * Captures the newest dialog over the current screen, named after the step and the dialog's
   * class, unless it is not showing or is the one already captured last.
   */
  private void dialogShot(String name) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView() != last) {
      shot(name + "-" + dialog.getClass().getSimpleName(), screen.getWindow().getDecorView(), dialog.getWindow().getDecorView());
    }
  }

  /** Draws the screen's view, the windows added over it (the floating ball), and a dialog's view centred over it. */
  private void shot(String name, View view, View... over) {
    // The bitmap takes the view's laid-out size; a view with zero width or height makes
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    view.draw(canvas);
    // Reads WindowManagerGlobal's private root-view and layout-param lists by reflection; the two
    // lists are parallel, so index i of one matches index i of the other.
    Object windows = WindowManagerGlobal.getInstance();
    List<View> roots = ReflectionHelpers.getField(windows, "mViews");
    List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(windows, "mParams");
    for (int i = 0; i < roots.size(); i++) {
      // Only shown windows of type LAST_APPLICATION_WINDOW are overlaid, each at its x, y offset;
      // save and restore keep one window's translate from moving the next.
      if (params.get(i).type == WindowManager.LayoutParams.LAST_APPLICATION_WINDOW && roots.get(i).isShown()) {
        canvas.save();
        canvas.translate(params.get(i).x, params.get(i).y);
        roots.get(i).draw(canvas);
        canvas.restore();
      }
    }
    // Each overlay dims the canvas with a translucent black wash and is then drawn centred; for
    // example, a 400x300 dialog on a 1280x720 screen is drawn at (440, 210).
    for (View top : over) {
      last = top;
      canvas.drawColor(0x99000000);
      canvas.translate((view.getWidth() - top.getWidth()) / 2f, (view.getHeight() - top.getHeight()) / 2f);
      top.draw(canvas);
    }
    // For example, the third shot, named game, is written as 03-game.png.
    File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      // A failed write fails the test instead of skipping the screen.
      throw new AssertionError(e);
    }
    System.out.println("[screen] " + file);
  }
}
