/*
 * Moments at which role data is reported through submitUserInfo.
 */
package com.cs.master.contacts;

/**
 * 游戏上报角色数据的时机
 */
public enum CSMasterGameAction {
    ENTER_SERVER, CREATE_ROLE, LOGIN, LEVEL_UP, ROLE_LOGOUT
}
