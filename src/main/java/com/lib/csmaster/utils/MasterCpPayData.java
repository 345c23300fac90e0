/*
 * Holds one payment record as read back by SavePayDataUtil.getPayData, with each field filled from
 * the preference key of the same name. The role, user, level, VIP and balance values come from the
 * CP user info nested in CSMasterCpPayInfo when it was saved; the rest come from the pay info
 * itself. Absent strings read back as null, and absent ratio, count and productCount as -1.
 */
package com.lib.csmaster.utils;

public class MasterCpPayData {
    /**
     * 金额
     */
    public String amount;

    /**
     * CP的游戏/软件的名称
     */
    public String appName;

    /**
     * CP虚拟货币的余额
     */
    public String balance;

    /**
     * count is the caller's counter passed to savePayDate. It is separate from productCount, which
     * holds the pay info's own count.
     */
    public int count;

    /**
     * CP的游戏用户信息
     */
    public String cpUserInfo;

    /**
     * CP的游戏/软件的网页地址
     */
    public String developerUrl;

    /**
     * CP自己定义的透传数据
     */
    public String extraData;

    /**
     * 游戏等级
     */
    public String gameLevel;

    /**
     * method repeats the preferences file name the record was read from, because savePayDate also
     * stores the name under the key "method".
     */
    public String method;

    /**
     * 商品数量
     */
    public int productCount;

    /**
     * 商品ID
     */
    public String productId;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 不含数量的商品名称
     */
    public String productNameNoCount;

    /**
     * 游戏币与产品换算比例
     */
    public int ratio;
    /**
     * roleId and roleName are copied from cpPayInfo.getCpUserInfo() when saving, not from
     * top-level pay fields.
     */
    public String roleId;
    public String roleName;
    /**
     * 区服ID
     */
    public String zoneId;

    /**
     * 区服名称
     */
    public String zoneName;

    /**
     * 终端设备信息
     */
    public String terminalId;

    /**
     * 交易ID
     */
    public String tradeId;

    /**
     * userName and vipLevel, like balance and gameLevel, come from the nested CP user info at save
     * time.
     */
    public String userName;
    /**
     * VIP等级
     */
    public String vipLevel;

    /**
     * Plain accessors. getPayData fills every field here except cpUserInfo, which therefore stays
     * null on records it returns.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNameNoCount() {
        return productNameNoCount;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
