/*
 * Installed versions of the three update kinds; each Item pairs a stored version with a live read
 * of its UpdateConfig flag.
 */
package my.alvinex.common.data.update;

import java.util.function.BooleanSupplier;

import my.alvinex.common.config.UpdateConfig;

/**
 * 已安装的 so / assets / dex 版本
 */
public class UpdateInfo {

    /**
     * The supplier reads UpdateConfig.soUpdated on each isUpdated call, so it tracks later changes
     * rather than a value taken at construction.
     */
    public final Item so = new Item(new BooleanSupplier() {
        @Override
        public boolean getAsBoolean() {
            return UpdateConfig.soUpdated;
        }
    });
    public final Item assets = new Item(new BooleanSupplier() {
        @Override
        public boolean getAsBoolean() {
            return UpdateConfig.assetsUpdated;
        }
    });
    public final Item dex = new Item(new BooleanSupplier() {
        @Override
        public boolean getAsBoolean() {
            return UpdateConfig.dexUpdated;
        }
    });

    public static class Item {
        /**
         * Null until DataManager.load fills it.
         */
        public String version;
        private final BooleanSupplier updated;

        /**
         * Package-private, so only this file creates Items.
         */
        Item(BooleanSupplier updated) {
            this.updated = updated;
        }

        public boolean isUpdated() {
            return updated.getAsBoolean();
        }
    }
}
