/*
 * Serves as the outer Application: in attachBaseContext it initialises the update manager with
 * MYApplication's class name and takes back an inner application. In onCreate it sets up the
 * master SDK in landscape, reports the update as finished, then forwards onCreate to that inner
 * application.
 */
package com.alvinex.wzcq.k9377.wzcqer;

import android.app.Application;
import android.content.Context;

import com.cs.master.entity.CSMasterConfig;
import com.lib.csmaster.sdk.CSMasterApplication;
import com.lib.csmaster.sdk.CSMasterSDK;

import my.alvinex.common.update.UpdateManager;
import my.alvinex.common.util.Logger;

public class HTApplication extends CSMasterApplication {
  public String realApplicationName = MYApplication.class.getName();

  Application realApplication;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    Logger.debug = false;
    UpdateManager.init(this, this.realApplicationName);
    // May be null, in which case onCreate skips the forwarding.
    realApplication = UpdateManager.getRealApplication();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    CSMasterConfig sdkConfig = new CSMasterConfig();
    // 配置横屏
    sdkConfig.setLandscape(true);
    CSMasterSDK.getInstance().initApplication(this, sdkConfig);

    UpdateManager.onUpdateFinished();

    //接管真正的Application
    if (realApplication != null) {
      realApplication.onCreate();
    }
  }
}
