/*
 * Gives referer and ad_param from CSGameSDK.mGameParams, returning "" when init has not set the
 * params or when the value is null.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

/**
 * 统计参数: 联运平台ID与下载参数
 */
public class StatisticsManager {

    public static String getReferer(Context context) {
        return CSGameSDK.mGameParams == null || CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer();
    }

    public static String getAdParam(Context context) {
        return CSGameSDK.mGameParams == null || CSGameSDK.mGameParams.getAd_param() == null ? "" : CSGameSDK.mGameParams.getAd_param();
    }
}
