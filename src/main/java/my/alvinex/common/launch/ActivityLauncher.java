/*
 * Opens the given activity class, then finishes the caller if it is an Activity; with any other
 * context it only starts the target.
 */
package my.alvinex.common.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开游戏主界面并关闭启动界面
 */
public final class ActivityLauncher {

    public static void start(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
