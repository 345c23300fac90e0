/*
 * Role report filled through its Builder and read back by getters. It also turns the friend list
 * into JSON text for a channel call. Nothing is validated: unset strings are null, numbers 0, and
 * cpSign and cpSignMode are stored as given with no signature made or checked here.
 */
package com.cs.master.entity.user;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * 游戏上报的角色信息 (带 cp 签名和好友列表), 由 Builder 创建
 */
public class CSMasterPlatformSubUserInfo {
    /**
     * Plain long, 0 until setPower is called.
     */
    private long power;
    private int professionId;
    private String profession;
    private String guildName;
    private int guildId;
    private int guildTitleId;
    private String guildTitleName;
    private String gender;
    private String userName;
    private String roleName;
    private String roleId;
    private String gameLevel;
    private String zoneId;
    private String zoneName;
    private String balance;
    /**
     * Long with no unit fixed in this class; 0 until set.
     */
    private long roleCTime;
    private String vipLevel;
    private String firstRechargeAmount;
    private String totalRechargeAmount;
    /**
     * Stored as the game supplies it; this class neither computes nor checks it.
     */
    private String cpSign;
    private long cpTimestamp;
    private String cpSignMode;
    /**
     * Each map is one friend entry; the list is kept by reference, so later edits to the caller's
     * list show in buildQihoo360FriendList.
     */
    private List<Map<String, Object>> friendsList;

    public long getPower() {
        return power;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildId() {
        return guildId;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public String getGender() {
        return gender;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public String getCpSign() {
        return cpSign;
    }

    public long getCpTimestamp() {
        return cpTimestamp;
    }

    public String getCpSignMode() {
        return cpSignMode;
    }

    /**
     * 好友列表转成 JSON 数组文本: [{"roleid":..,"intimacy":..,"nexusid":..,"nexusname":..}, ...]; 没有好友时为 "[]"
     */
    public String buildQihoo360FriendList() {
        // JSONArray wraps each map as an object, so the keys printed are whatever the caller put
        // in the maps. An empty list also gives "[]".
        return friendsList == null ? "[]" : new JSONArray(friendsList).toString();
    }

    /**
     * Same pattern as the other builders: one instance is filled by chained setters.
     */
    public static class Builder {
        private final CSMasterPlatformSubUserInfo info = new CSMasterPlatformSubUserInfo();

        public Builder setPower(long power) {
            info.power = power;
            return this;
        }

        public Builder setProfessionId(int professionId) {
            info.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            info.profession = profession;
            return this;
        }

        public Builder setGuildName(String guildName) {
            info.guildName = guildName;
            return this;
        }

        public Builder setGuildId(int guildId) {
            info.guildId = guildId;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            info.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            info.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setGender(String gender) {
            info.gender = gender;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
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

        public Builder setRoleCTime(long roleCTime) {
            info.roleCTime = roleCTime;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            info.firstRechargeAmount = firstRechargeAmount;
            return this;
        }

        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            info.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            info.cpSign = cpSign;
            return this;
        }

        public Builder setCpTimestamp(long cpTimestamp) {
            info.cpTimestamp = cpTimestamp;
            return this;
        }

        public Builder setCpSignMode(String cpSignMode) {
            info.cpSignMode = cpSignMode;
            return this;
        }

        /**
         * Stores the caller's list itself, not a copy.
         */
        public Builder setFriendsList(List<Map<String, Object>> friendsList) {
            info.friendsList = friendsList;
            return this;
        }

        /**
         * Returns the held instance, so later builder calls still change it.
         */
        public CSMasterPlatformSubUserInfo build() {
            return info;
        }
    }
}
