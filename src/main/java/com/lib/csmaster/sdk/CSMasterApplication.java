package com.lib.csmaster.sdk;

import com.cs.csgamesdk.application.CSApplication;

/**
 * Master-SDK 的 Application: 渠道 SDK 的初始化在 CSApplication 中完成
 */
public class CSMasterApplication extends CSApplication {
}
