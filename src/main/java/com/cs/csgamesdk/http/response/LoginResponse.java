/*
 * Holds the fields of a custom-SDK login reply. fastjson fills it from the response JSON, and
 * callers read the values back through the getters. Most fields use the snake_case JSON key as
 * their own name, and their accessors repeat that spelling, as setJwt_token does for jwt_token.
 * Only sessionId carries an explicit key mapping. The class does no validation and keeps no state
 * beyond its fields.
 */
package com.cs.csgamesdk.http.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 定制sdk登录 response json实体类
 */
public class LoginResponse {

    //登录后验证ID
    @JSONField(name = "session_id")
    private String sessionId;
    /**
     * Unannotated fields like this one keep the JSON key spelling exactly, so a missing key leaves
     * a reference field null.
     */
    private String username;
    /**
     * status and msg are kept as raw text, so callers compare them as strings and must allow for
     * null when the reply omits them.
     */
    private String status;
    private String msg;
    private String timestamp;
    private String token;
    private String register_time;
    private String referer;
    private String bind_cellphone;
    private String id_card;
    private String jwt_token;
    /**
     * These are primitive ints, so a reply without age, is_register or is_newer leaves them at 0,
     * which cannot be told apart from an explicit 0.
     */
    private int age;
    private int is_register;
    private int is_newer;
    private String game_id;
    private String last_login_time;
    /**
     * money, total_money and pay_times are stored as received text and nothing here parses them,
     * so any arithmetic must convert them and handle null or non-numeric values.
     */
    private String money;
    private String total_money;
    private String pay_times;
    /**
     * This is a primitive boolean, so a reply without show_gm leaves it false.
     */
    private boolean  show_gm;

    /**
     * phone, email, service_mark, user_id_token and access_token_v3 follow the same pattern and
     * stay null when the reply omits them.
     */
    private String phone;
    private String email;
    private String service_mark;
    private String user_id_token;

    private String access_token_v3;


    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getJwt_token() {
        return jwt_token;
    }

    public void setJwt_token(String jwt_token) {
        this.jwt_token = jwt_token;
    }

    public String getBind_cellphone() {
        return bind_cellphone;
    }

    public void setBind_cellphone(String bind_cellphone) {
        this.bind_cellphone = bind_cellphone;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Holds the value read from the session_id key through the field annotation.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIs_register() {
        return is_register;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public int getIs_newer() {
        return is_newer;
    }

    public void setIs_newer(int is_newer) {
        this.is_newer = is_newer;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getPay_times() {
        return pay_times;
    }

    public void setPay_times(String pay_times) {
        this.pay_times = pay_times;
    }

    public boolean isShow_gm() {
        return show_gm;
    }

    public void setShow_gm(boolean show_gm) {
        this.show_gm = show_gm;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getService_mark() {
        return service_mark;
    }

    public void setService_mark(String service_mark) {
        this.service_mark = service_mark;
    }

    public String getUser_id_token() {
        return user_id_token;
    }

    public void setUser_id_token(String user_id_token) {
        this.user_id_token = user_id_token;
    }

    public String getAccess_token_v3() {
        return access_token_v3;
    }

    public void setAccess_token_v3(String access_token_v3) {
        this.access_token_v3 = access_token_v3;
    }

    /**
     * Joins every field in declaration order, quoting string fields even when they are null.
     */
    @Override
    public String toString() {
        // A reply with no username prints username='null', while ints and show_gm print bare, as
        // age=0 and show_gm=false.
        return "LoginResponse{" +
                "sessionId='" + sessionId + '\'' +
                ", username='" + username + '\'' +
                ", status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", register_time='" + register_time + '\'' +
                ", referer='" + referer + '\'' +
                ", bind_cellphone='" + bind_cellphone + '\'' +
                ", id_card='" + id_card + '\'' +
                ", jwt_token='" + jwt_token + '\'' +
                ", age=" + age +
                ", is_register=" + is_register +
                ", is_newer=" + is_newer +
                ", game_id='" + game_id + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", money='" + money + '\'' +
                ", total_money='" + total_money + '\'' +
                ", pay_times='" + pay_times + '\'' +
                ", show_gm=" + show_gm +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", service_mark='" + service_mark + '\'' +
                ", user_id_token='" + user_id_token + '\'' +
                ", access_token_v3='" + access_token_v3 + '\'' +
                '}';
    }
}
