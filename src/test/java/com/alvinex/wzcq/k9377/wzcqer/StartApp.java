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

import com.cs.csgamesdk.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.LauncherRoutes;
import standin.StandInServer;

/**
 * The start command (README): `mvn -q test -Dtest=StartApp`. Starts the app from FirstActivity with the
 * stand-in server, follows it into MainActivity, plays the engine's part by calling login(), signs in on
 * the account login screen, prints each engine message ([engine] lines) and writes a PNG of each screen it
 * reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartApp {
  private final File dir = new File("target/screens");
  private int shots;
  private View last;

  @Test
  public void start() throws IOException {
    StandInServer server = StandInServer.start();
    LauncherRoutes.assetsVersion = "1.0.1"; // an assets update, to show the update screens
    try {
      play(server);
    } finally {
      LauncherRoutes.assetsVersion = "1.0.0";
    }
  }

  private void play(StandInServer server) throws IOException {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    dir.mkdirs();

    Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
    String[] panels = {"FirstActivityWnd", "updateTipWnd", "updateloadingWnd", "restartTipWnd", "errorTipWnd"};
    String[] state = {""};
    Intent[] next = {null};
    run(() -> {
      String now = "logo";
      for (String panel : panels) {
        View view = first.findViewById(ResourceUtil.getId(first, panel));
        if (view != null && view.isShown()) {
          now = panel;
        }
      }
      if (!now.equals(state[0])) {
        state[0] = now;
        shot("launcher-" + now, first.getWindow().getDecorView());
        String button = now.equals("updateTipWnd") ? "btnupdate" : now.equals("restartTipWnd") ? "btnrestartlater"
            : now.equals("errorTipWnd") ? "errorTip_btn" : null;
        if (button != null) {
          first.findViewById(ResourceUtil.getId(first, button)).performClick();
        }
      }
      next[0] = shadowOf(first).getNextStartedActivity();
      return next[0] != null;
    });

    MainActivity game = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    shot("game", game.getWindow().getDecorView());
    Accounts.User user = server.accounts.find("player01");
    if (user == null) {
      user = server.accounts.create("player01", "pass1234");
      user.phone = "13912345678";
      user.realName = "张三";
      user.idCard = "110101199001011234";
    }
    System.out.println("[start] account " + user.name + " / " + user.password);
    game.login();
    dialogShot("choose-login");
    Dialog dialog = MainActivityTest.click("btn_choose_account_login");
    MainActivityTest.type(dialog, "et_login_username", user.name);
    MainActivityTest.type(dialog, "et_login_password", user.password);
    dialogShot("account-login");
    MainActivityTest.click("btn_login_login");
    run(() -> {
      dialogShot("login");
      return MainActivityTest.message(MainActivity.CALLBACK_AUTH) != null;
    });
    shot("game-logged-in", game.getWindow().getDecorView());
    assertNotNull(MainActivityTest.message(MainActivity.CALLBACK_LOGIN));
  }

  /** Runs the main looper (its clock too) until the condition holds, for at most 60 s. */
  private void run(BooleanSupplier done) {
    long end = System.nanoTime() + 60_000_000_000L;
    while (!done.getAsBoolean()) {
      if (System.nanoTime() > end) {
        throw new AssertionError("not reached in time");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private void dialogShot(String name) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView() != last) {
      shot(name + "-" + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
    }
  }

  private void shot(String name, View view) {
    last = view;
    int width = view.getWidth() > 0 ? view.getWidth() : 800;
    int height = view.getHeight() > 0 ? view.getHeight() : 480;
    if (view.getWidth() == 0) {
      view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
      width = Math.max(1, view.getMeasuredWidth());
      height = Math.max(1, view.getMeasuredHeight());
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    System.out.println("[screen] " + file);
  }
}
