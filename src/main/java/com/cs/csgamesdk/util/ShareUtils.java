package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shares text to WeChat ("wechat") or QQ ("qq") when that app is installed, else through the
 * system chooser.
 */
public class ShareUtils {

    public static void shareText(Context context, String channel, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        String pkg = "qq".equals(channel) ? "com.tencent.mobileqq" : CheckClientUtil.WECHAT_PACKAGE;
        if (CheckClientUtil.isInstalled(context, pkg)) {
            intent.setPackage(pkg);
        } else {
            intent = Intent.createChooser(intent, "分享");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
