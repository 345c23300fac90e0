/*
 * Holds one game-action record as read back by SharedPreferencesUtil.getSaveData, with each field
 * mirroring the preference key of the same name. Fields are public and also have plain getters and
 * setters. When a key is absent, getSaveData fills int fields with -1, roleCTime with -1L, strings
 * with null, and screen and debug with true.
 */
package com.lib.csmaster.utils;

public class CSMasterSaveData {

    /**
     * getSaveData sets professionId, guildId and guildTitleId to -1 when nothing was stored, so -1
     * means absent unless a caller saved -1 itself.
     */
    public int professionId;

    public String profession;

    public String guildName;

    public int guildId;

    public int guildTitleId;

    public String guildTitleName;

    public String gender;

    public String userName;

    public String roleName;

    /**
     * vipLevel is kept as text, exactly as the sub-user info returned it at save time.
     */
    public String vipLevel;

    /**
     * 创建角色的时间
     */
    public Long roleCTime;

    /**
     * roleCTime is a boxed Long, so a fresh instance holds null and unboxing it to long would
     * throw. Objects from getSaveData always hold a value, -1L if missing.
     */
    public String roleId;

    /**
     * 游戏等级
     */
    public String gameLevel;

    public String zoneId;

    public String zoneName;

    /**
     * friend holds the string built by buildQihoo360FriendList when the record was saved, not a
     * structured list.
     */
    public String friend;

    /**
     * action holds the toString text of the CSMasterGameAction that was saved, not the action
     * object.
     */
    public String action;

    /**
     * count is the counter that saveDate appended to the method name to form the preferences file
     * name.
     */
    public int count;

    public String method;

    /**
     * screen comes from CSMasterConfig.isLandscape and debug from CSMasterConfig.isDebug at save
     * time. Both read back as true when absent.
     */
    public boolean screen;

    public boolean debug;

    /**
     * These accessors only get or set their field. Because the fields are public, direct writes
     * bypass them with the same effect.
     */
    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public void setGuildTitleId(int guildTitleId) {
        this.guildTitleId = guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public void setGuildTitleName(String guildTitleName) {
        this.guildTitleName = guildTitleName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public Long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(Long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isScreen() {
        return screen;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
