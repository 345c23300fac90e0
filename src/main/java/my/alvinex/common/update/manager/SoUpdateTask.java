/*
 * Update task of kind "so"; it takes its version from UpdateConfig.soVersion and raises
 * UpdateConfig.soUpdated when run finishes.
 */
package my.alvinex.common.update.manager;

import my.alvinex.common.config.UpdateConfig;

public class SoUpdateTask extends UpdateTask {

    public SoUpdateTask() {
        super("so");
    }

    @Override
    String version() {
        return UpdateConfig.soVersion;
    }

    @Override
    void setUpdated() {
        UpdateConfig.soUpdated = true;
    }
}
