package my.alvinex.common;

import android.app.Application;

/**
 * 真实 Application 的基类，由 UpdateManager 反射创建
 */
public class BaseApplication extends Application {
}
