/*
 * Runs the launcher's startup: on first entry this activity claims the shared launch slot and
 * wires the update manager, crash handler and loading view singletons to itself. It then shows
 * only the logo fading in and starts loading the remote config. If another launch activity already
 * holds the slot, it starts the main game activity with the stored context and class. The update
 * manager's handler is built before the loading view copies it, and the layout is set before any
 * view lookup, so these steps must keep their order.
 */
package com.alvinex.wzcq.k9377.wzcqer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.alvinex.common.FirstActivityBase;
import my.alvinex.common.base.AppConfig;
import my.alvinex.common.base.ResUtils;
import my.alvinex.common.consts.state.VersionState;
import my.alvinex.common.crash.CrashHandler;
import my.alvinex.common.data.DataManager;
import my.alvinex.common.info.remote.RemoteConfigLoader;
import my.alvinex.common.launch.ActivityLauncher;
import my.alvinex.common.ui.LoadingView;
import my.alvinex.common.update.UpdateManager;
import my.alvinex.common.util.Logger;
import my.alvinex.common.util.ReflectUtils;

public class FirstActivity extends FirstActivityBase {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate so the list is already set when the base class's creation
    // code runs.
    PrivacyPermissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};
    super.onCreate(savedInstanceState);
  }

  /**
   * Chooses between forwarding to the main activity and full initialisation using the repeated
   * flag, which only the slot check below sets.
   */
  @Override
  public void EnterGame() {
    UpdateManager updateManager = UpdateManager.getInstance();
    boolean repeated;
    // 已有其他启动界面时直接进入游戏主界面
    if (UpdateManager.currentActivity != null && !UpdateManager.currentActivity.equals(this)) {
      // A different instance already holds the slot, so the context and main activity class stored
      // by that earlier run are reused here, not this activity.
      Logger.log("repeatOpenActivity 重复");
      ActivityLauncher.start(updateManager.context, updateManager.mainActivityClass);
      repeated = true;
    } else {
      // Claiming the slot; since the check uses equals, a second call from this same instance also
      // takes the full setup path.
      UpdateManager.currentActivity = this;
      repeated = false;
    }
    if (!repeated) {
      // Set first, because the layout call, the crash handler and the loading view below all read
      // this context.
      updateManager.context = this;
      //游戏主界面 MainActivity.class
      updateManager.mainActivityClass = MainActivity.class;
      AppConfig.packageName = getPackageName();
      // The callback is built before the handler because the handler takes it, and the handler is
      // stored statically so the loading view can share it further down.
      UpdateManager.StateCallback callback = new UpdateManager.StateCallback(updateManager);
      UpdateManager.handler = new UpdateManager.UpdateHandler(updateManager, callback);
      DataManager.getInstance();
      // Initialised here, before readAppInfo and formatUrl use it at the end of this method.
      ReflectUtils.init(this);
      ((Activity) updateManager.context).setContentView(ResUtils.getResId(this, "loadingwnd", ResUtils.ResType.layout));

      // 崩溃捕获
      CrashHandler crashHandler = CrashHandler.getInstance();
      DataManager.getInstance();
      // The previous default handler is saved before being replaced, so the crash handler keeps a
      // reference to it.
      crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(crashHandler);
      crashHandler.context = updateManager.context.getApplicationContext();

      // 加载界面
      LoadingView loadingView = LoadingView.getInstance();
      // Each lookup below resolves an id by name through ResUtils against the loadingwnd layout
      // set above. Every name must exist in that layout, or findViewById returns null and the
      // listener and visibility calls on that view throw a NullPointerException.
      Context viewContext = updateManager.context;
      loadingView.context = viewContext;
      loadingView.handler = UpdateManager.handler;
      loadingView.activity = (Activity) viewContext;
      loadingView.logo = (ImageView) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "logo", ResUtils.ResType.id));
      loadingView.firstActivityWnd = (RelativeLayout) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "FirstActivityWnd", ResUtils.ResType.id));
      loadingView.updateLoadingWnd = (RelativeLayout) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "updateloadingWnd", ResUtils.ResType.id));
      loadingView.downProgressBar = (ProgressBar) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "downProgressBar", ResUtils.ResType.id));
      loadingView.downProgressLabel = (TextView) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "downProgressLabel", ResUtils.ResType.id));
      loadingView.downDescLabel = (TextView) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "downDescLabel", ResUtils.ResType.id));
      loadingView.loadingRotate = (ImageView) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "loading_rotate", ResUtils.ResType.id));
      loadingView.updateTipWnd = (RelativeLayout) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "updateTipWnd", ResUtils.ResType.id));
      loadingView.restartTipWnd = (RelativeLayout) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "restartTipWnd", ResUtils.ResType.id));
      loadingView.btnRestart = (Button) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "btnrestart", ResUtils.ResType.id));
      loadingView.btnRestartLater = (Button) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "btnrestartlater", ResUtils.ResType.id));
      // Both restart listeners and the update listener are bound to this same loading view
      // instance.
      loadingView.btnRestart.setOnClickListener(new LoadingView.RestartClickListener(loadingView));
      loadingView.btnRestartLater.setOnClickListener(new LoadingView.RestartLaterClickListener(loadingView));
      loadingView.updateDesc = (TextView) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "updateDesc", ResUtils.ResType.id));
      loadingView.errorTipWnd = (RelativeLayout) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "errorTipWnd", ResUtils.ResType.id));
      loadingView.errorTipCode = (TextView) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "errorTip_code", ResUtils.ResType.id));
      loadingView.errorTipDesc = (TextView) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "errorTip_desc", ResUtils.ResType.id));
      loadingView.errorTipBtn = (Button) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "errorTip_btn", ResUtils.ResType.id));
      loadingView.btnUpdate = (Button) loadingView.activity.findViewById(ResUtils.getResId(viewContext, "btnupdate", ResUtils.ResType.id));
      loadingView.btnUpdate.setOnClickListener(new LoadingView.UpdateClickListener(loadingView));
      // All panels and the spinner start hidden, so the screen opens with only the logo.
      loadingView.firstActivityWnd.setVisibility(View.INVISIBLE);
      loadingView.updateTipWnd.setVisibility(View.INVISIBLE);
      loadingView.updateLoadingWnd.setVisibility(View.INVISIBLE);
      loadingView.loadingRotate.setVisibility(View.INVISIBLE);
      loadingView.restartTipWnd.setVisibility(View.INVISIBLE);
      loadingView.errorTipWnd.setVisibility(View.INVISIBLE);

      // logo 淡入
      loadingView.logo.setVisibility(View.VISIBLE);
      // Alpha goes from 0 to 1 over the 3000 ms given to the set. The runnable is posted for 4000
      // ms, so it fires about one second after the fade completes.
      AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
      AnimationSet set = new AnimationSet(true);
      set.addAnimation(animation);
      set.setDuration(3000L);
      loadingView.logo.startAnimation(set);
      new Handler().postDelayed(new LoadingView.LogoDelayRunnable(loadingView), 4000L);

      // Marked as loading before the remote config request below starts.
      AppConfig.versionState = VersionState.Version_Loading;
      AppConfig.appInfo = ReflectUtils.readAppInfo(this);
      // The loader is kept on the update manager, and the config address passes through formatUrl
      // before load is called.
      updateManager.configLoader = new RemoteConfigLoader(updateManager.context);
      updateManager.configLoader.load(ReflectUtils.formatUrl("http://config.example:83/config_android/android_unity_encrypt.json"));
    }
  }
}
