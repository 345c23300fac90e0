/*
 * Holds the application context and a few small helpers. These replace a URL's host from a system
 * property, compare dotted versions, and look up fields or methods up the class hierarchy, making
 * them accessible.
 */
package my.alvinex.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectUtils {

    /**
     * 全局application context
     */
    public static Context context;

    public static void init(Context ctx) {
        // Stores the application context rather than the given one, so no activity is held through
        // this static field.
        context = ctx.getApplicationContext();
    }

    public static ApplicationInfo readAppInfo(Context ctx) {
        return ctx.getApplicationInfo();
    }

    /**
     * 地址的协议和主机换成设置 cs.host（未设置时保持原样）
     */
    public static String formatUrl(String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        String host = slash < 0 ? url : url.substring(0, slash);
        return System.getProperty("cs.host", host) + url.substring(host.length());
    }

    /**
     * 按段比较数字版本号：current 低于 remote 为 -1，相同为 0，高于为 1；remote 为空时不更新
     */
    public static int compareVersion(String current, String remote) {
        if (remote == null || remote.isEmpty()) {
            return 0;
        }
        if (current == null || current.isEmpty()) {
            return -1;
        }
        // Splits on dots, and a missing part counts as 0, so "1.0" equals "1". Parts compare as
        // numbers, so "1.2" is below "1.10".
        String[] a = current.split("\\.");
        String[] b = remote.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        // Non-digits are dropped and the remaining digits joined, so "v2" reads as 2 and "2-rc3"
        // as 23; a part with no digits is 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // Checks the declared members of each class up the chain, so private fields of
        // superclasses are found too.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        throw new NoSuchFieldException(name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... paramTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 继续查找父类
            }
        }
        throw new NoSuchMethodException(name + " not found in " + instance.getClass());
    }
}
