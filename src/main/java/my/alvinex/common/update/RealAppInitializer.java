/*
 * At startup, loads native libraries and a dex left by earlier updates from the update
 * directories. Each step is guarded, so a failure is logged and startup goes on.
 */
package my.alvinex.common.update;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import my.alvinex.common.config.UpdateConfig;
import my.alvinex.common.update.nativelib.NativeLibLoader;
import my.alvinex.common.util.Logger;
import my.alvinex.common.util.ReflectUtils;

/**
 * 启动时先加载以前更新安装的 so 和 dex
 */
public class RealAppInitializer {

    void a(Context context) {
        File soDir = UpdateConfig.updateDir(context, "so");
        if (soDir.exists()) {
            try {
                // Attempted only when the so directory exists; catching Throwable means load
                // errors such as UnsatisfiedLinkError are logged rather than thrown.
                NativeLibLoader.loadNativeLibs(context, soDir.getAbsolutePath());
            } catch (Throwable e) {
                Logger.exception("加载更新的so失败", e);
            }
        }
        File dex = new File(UpdateConfig.updateDir(context, "dex"), "classes.dex");
        if (dex.exists()) {
            try {
                ClassLoader loader = context.getClassLoader();
                Object pathList = ReflectUtils.findField(loader, "pathList").get(loader);
                Field elementsField = ReflectUtils.findField(pathList, "dexElements");
                // Counting the elements first marks where the appended ones start: with 3 before
                // and 4 after, ordered becomes all[3] followed by all[0..2].
                int before = ((Object[]) elementsField.get(pathList)).length;
                ReflectUtils.findMethod(loader, "addDexPath", String.class).invoke(loader, dex.getAbsolutePath());
                // addDexPath appends the update's elements; put them first so its classes win.
                Object[] all = (Object[]) elementsField.get(pathList);
                // Built with the original array's component type so the reflective set accepts it;
                // a plain Object[] would not match the field's type.
                Object[] ordered = (Object[]) Array.newInstance(all.getClass().getComponentType(), all.length);
                System.arraycopy(all, before, ordered, 0, all.length - before);
                System.arraycopy(all, 0, ordered, all.length - before, before);
                elementsField.set(pathList, ordered);
            } catch (Throwable e) {
                Logger.exception("加载更新的dex失败", e);
            }
        }
    }
}
