/*
 * Read-only role record filled only through its Builder; getters return the stored values
 * unchanged, null where a setter was never called.
 */
package com.cs.master.entity.user;

/**
 * 支付时渠道服务器需要的角色信息, 由 Builder 创建
 */
public class CSMasterCpUserInfo {
    private String roleName;
    private String roleId;
    private String userName;
    private String gameLevel;
    private String vipLevel;
    private String zoneId;
    private String zoneName;
    private String balance;

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Holds one instance created with the builder; each setter writes into it and returns the
     * builder for chaining.
     */
    public static class Builder {
        /**
         * Final reference, so every call on this builder edits the same object.
         */
        private final CSMasterCpUserInfo info = new CSMasterCpUserInfo();

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            info.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            info.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            info.balance = balance;
            return this;
        }

        /**
         * Returns the held instance itself, not a copy: setters called after build still change
         * it, and a second build returns the same object.
         */
        public CSMasterCpUserInfo build() {
            return info;
        }
    }
}
