/*
 * Reply for a gift list: String status, message, and a list of Gift. The list is the kind
 * GiftListYiLingAdapter takes to show the rows. It stays null until set.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.Gift;

import java.util.List;

public class GiftListResponse {
    private String status;
    private String msg;
    private List<Gift> data;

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

    public List<Gift> getData() {
        return data;
    }

    public void setData(List<Gift> data) {
        this.data = data;
    }
}
