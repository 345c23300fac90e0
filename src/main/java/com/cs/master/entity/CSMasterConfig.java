/*
 * Mutable settings holder; its map collects the SDK keys merged by initApplication.
 */
package com.cs.master.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Master-SDK 配置: 屏幕方向、调试开关, 以及 initApplication 读入的 SDK 配置 (getConfigKeys 的各项)
 */
public class CSMasterConfig {
    private boolean landscape;
    private boolean debug;
    /**
     * Created with the object and returned by reference, so puts made through getSdkConfigMap land
     * here directly.
     */
    private Map<String, String> sdkConfigMap = new HashMap<>();

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isDebug() {
        return debug;
    }

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
