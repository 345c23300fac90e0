/*
 * Adds nothing to BaseApplication; HTApplication names it by class.
 */
package com.alvinex.wzcq.k9377.wzcqer;

import my.alvinex.common.BaseApplication;

public class MYApplication extends BaseApplication{

  @Override
  public void onCreate() {
    super.onCreate();
  }
}
