/*
 * Update task of kind "dex"; its version comes from the public version field, which the caller
 * must set before starting the task.
 */
package my.alvinex.common.update.manager;

import my.alvinex.common.config.UpdateConfig;

public class DexUpdateTask extends UpdateTask {

    public String version;

    public DexUpdateTask() {
        super("dex");
    }

    @Override
    String version() {
        return version;
    }

    @Override
    void setUpdated() {
        UpdateConfig.dexUpdated = true;
    }
}
