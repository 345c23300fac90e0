package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Device identity. Apps can't read the IMEI on current Android, so the SDK's own device id stands
 * for it.
 */
public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public String getImei(Context context) {
        return UniqueIDUtil.getUniqueId(context);
    }
}
