/*
 * Describes a game role: identity, level, VIP level, power, first and total recharge amounts,
 * server, creation time, and the CP's sign, timestamp and sign mode. Role id, role name, server id
 * and server name go through CommonUtil.encodeValue when stored and again when read, while every
 * other field is kept as given. There is no no-argument constructor, so callers must supply all
 * thirteen values at once.
 */
package com.cs.csgamesdk.entity;

import com.cs.csgamesdk.util.CommonUtil;

/**   
 * 
* <p>Title: Entrydata.java</p>  
* <p>Description:游戏角色数据接口类 </p>  
 */
public class Entrydata {
	/**角色id*/
	private String role_id;
	/**角色名称 */
	private String role_name;
	/**角色等级*/
	private String role_level;
	/**角色VIP等级*/
	private String role_vip;
	/**角色力量值*/
	private String role_power;
	/**角色第一次订单金额 */
	private String role_first_money;
	/**角色的总充值金额*/
	private String role_total_money;
	/**游戏的区服ID值*/
	private String serviceId;
	/**游戏的区服名称*/
	private String server_name;
	/**CP角色创建的时间*/
	private String create_role_time;
	/**cp校验sign值*/
	private String cp_sign;
	/**cp校验时间戳*/
	private String cp_timestamp;
	/**cp校验sign模式*/
	private String cp_sign_mode;
	/**
	 * The cp_sign, cp_timestamp and cp_sign_mode values are stored exactly as supplied, with no
	 * encoding, so readers get them as the game wrote them.
	 */
	public String getCp_sign() {
		return cp_sign;
	}

	public void setCp_sign(String cp_sign) {
		this.cp_sign = cp_sign;
	}

	public String getCp_timestamp() {
		return cp_timestamp;
	}

	public void setCp_timestamp(String cp_timestamp) {
		this.cp_timestamp = cp_timestamp;
	}

	public String getCp_sign_mode() {
		return cp_sign_mode;
	}

	public void setCp_sign_mode(String cp_sign_mode) {
		this.cp_sign_mode = cp_sign_mode;
	}


	/**
	 * Argument order matters: serviceId comes before server_name, and the three cp values come
	 * last, all as strings. Level, VIP, power, money and time values are stored without
	 * encodeValue.
	 */
	public Entrydata(String role_id, String role_name,
			String role_level, String role_vip,
			String role_power, String role_first_money, String role_total_money, String serviceId,
			String server_name,String create_role_time,String cp_sign,String cp_timestamp,String cp_sign_mode) {
		this.role_id = CommonUtil.encodeValue(role_id);
		this.role_name = CommonUtil.encodeValue(role_name);
		this.role_level = role_level;
		this.role_vip = role_vip;
		this.role_power = role_power;
		this.role_first_money = role_first_money;
		this.role_total_money = role_total_money;
		this.serviceId = CommonUtil.encodeValue(serviceId);
		this.server_name = CommonUtil.encodeValue(server_name);
		this.create_role_time = create_role_time;
		this.cp_sign = cp_sign;
		this.cp_timestamp = cp_timestamp;
		this.cp_sign_mode = cp_sign_mode;
	}

	/**
	 * The constructor and setter already encode, so the returned value has been through
	 * encodeValue twice, which still gives one encoding as encodeValue decodes first; role_name,
	 * serviceId and server_name follow the same pattern.
	 */
	public String getRole_id() {
		return CommonUtil.encodeValue(role_id);
	}
	public void setRole_id(String role_id) {
		this.role_id = CommonUtil.encodeValue(role_id);
	}
	public String getRole_name() {
		return CommonUtil.encodeValue(role_name);
	}
	public void setRole_name(String role_name) {
		this.role_name = CommonUtil.encodeValue(role_name);
	}
	public String getRole_level() {
		return role_level;
	}
	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}
	public String getRole_vip() {
		return role_vip;
	}
	public void setRole_vip(String role_vip) {
		this.role_vip = role_vip;
	}
	public String getRole_power() {
		return role_power;
	}
	public void setRole_power(String role_power) {
		this.role_power = role_power;
	}
	/**
	 * Money fields are plain strings, and no parsing or range check is done on them.
	 */
	public String getRole_first_money() {
		return role_first_money;
	}
	public void setRole_first_money(String role_first_money) {
		this.role_first_money = role_first_money;
	}
	public String getRole_total_money() {
		return role_total_money;
	}
	public void setRole_total_money(String role_total_money) {
		this.role_total_money = role_total_money;
	}
	public String getServiceId() {
		return CommonUtil.encodeValue(serviceId);
	}
	public void setServiceId(String serviceId) {
		this.serviceId = CommonUtil.encodeValue(serviceId);
	}
	public String getServer_name() {
		return CommonUtil.encodeValue(server_name);
	}
	public void setServer_name(String server_name) {
		this.server_name = CommonUtil.encodeValue(server_name);
	}
	/**
	 * Stored as passed, so its format is up to the caller.
	 */
	public String getCreate_role_time() {
		return create_role_time;
	}
	public void setCreate_role_time(String create_role_time) {
		this.create_role_time = create_role_time;
	}

}
