/*
 * Keeps one lazily created instance per task class, so fields set on a task persist across get
 * calls.
 */
package my.alvinex.common.update.manager.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * 每种更新任务一个实例
 */
public final class TaskRegistry {

    private static final Map<Class<?>, Object> tasks = new HashMap<>();

    public static synchronized <T> T get(Class<T> type) {
        Object task = tasks.get(type);
        if (task == null) {
            try {
                // Needs a public no-argument constructor; reflection failures are rethrown as
                // IllegalStateException.
                task = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            tasks.put(type, task);
        }
        return type.cast(task);
    }
}
