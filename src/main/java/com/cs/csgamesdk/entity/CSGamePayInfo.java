/*
 * Carries the order details the game passes in for a payment: role, server, product, account, game
 * and amount. Most text fields go through CommonUtil.encodeValue in the setter and again in the
 * getter. total_fee and gameID are stored and returned unchanged.
 */
package com.cs.csgamesdk.entity;

import com.cs.csgamesdk.util.CommonUtil;

public class CSGamePayInfo {

    private String roleId;//角色
    private String roleName;//角色
    private String total_fee;//订单的总额
    private String server_name;//游戏区服名称
    private String body;//商品的名称
    private String userName;//账号名
    private String server;//平台区服id
    private String game;//游戏名称
    private String gameID;//游戏id
    private String extra_info;//游戏透传参数

    /**
     * The setter already stores the encoded value, so a role id set through setRoleId goes through
     * encodeValue twice before it is returned, which still gives one encoding as encodeValue
     * decodes first; the other encoded getters work the same way.
     */
    public String getRoleId() {
        return CommonUtil.encodeValue(roleId);
    }

    public void setRoleId(String roleId) {
        this.roleId = CommonUtil.encodeValue(roleId);
    }

    public String getRoleName() {
        return CommonUtil.encodeValue(roleName);
    }

    public void setRoleName(String roleName) {
        this.roleName = CommonUtil.encodeValue(roleName);
    }

    /**
     * Kept as the caller's raw string, with no numeric parsing or encoding done here.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getServer_name() {
        return CommonUtil.encodeValue(server_name);
    }

    public void setServer_name(String server_name) {
        this.server_name = CommonUtil.encodeValue(server_name);
    }

    public String getBody() {
        return CommonUtil.encodeValue(body);
    }

    public void setBody(String body) {
        this.body = CommonUtil.encodeValue(body);
    }

    /**
     * Unlike the other encoded fields, this getter returns the stored value as is, so userName
     * goes through encodeValue only once.
     */
    public String getUserName() {
        return  userName;
    }

    public void setUserName(String userName) {
        this.userName = CommonUtil.encodeValue(userName);
    }

    public String getServer() {
        return CommonUtil.encodeValue(server);
    }

    public void setServer(String server) {
        this.server = CommonUtil.encodeValue(server);
    }

    public String getGame() {
        return CommonUtil.encodeValue(game);
    }

    public void setGame(String game) {
        this.game = CommonUtil.encodeValue(game);
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getExtra_info() {
        return CommonUtil.encodeValue(extra_info);
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = CommonUtil.encodeValue(extra_info);
    }

    /**
     * Omits roleId, roleName and server_name. userName, total_fee and gameID are printed as
     * stored, while body, server, game and extra_info get encodeValue applied once more.
     */
    @Override
    public String toString() {
        return "CSGamePayInfo [total_fee=" + total_fee + ", body="
                + (CommonUtil.encodeValue(body)) + ", userName=" + userName
                + ", server=" + (CommonUtil.encodeValue(server)) + ", game="
                + (CommonUtil.encodeValue(game) + ", gameID=" + gameID + ", extra_info=" + (CommonUtil.encodeValue(extra_info)) + "]");
    }

}
