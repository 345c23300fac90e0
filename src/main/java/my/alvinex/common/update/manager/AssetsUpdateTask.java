/*
 * Update task of kind "assets"; it takes its version from UpdateConfig.assetsVersion and raises
 * UpdateConfig.assetsUpdated when run finishes.
 */
package my.alvinex.common.update.manager;

import my.alvinex.common.config.UpdateConfig;

public class AssetsUpdateTask extends UpdateTask {

    public AssetsUpdateTask() {
        super("assets");
    }

    @Override
    String version() {
        return UpdateConfig.assetsVersion;
    }

    @Override
    void setUpdated() {
        UpdateConfig.assetsUpdated = true;
    }
}
