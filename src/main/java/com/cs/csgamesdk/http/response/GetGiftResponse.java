/*
 * Reply to a gift claim: a String status, a message, and a data object carrying gift_number.
 * Status is kept as text, so callers compare it as a string. Data may be null when the reply had
 * none.
 */
package com.cs.csgamesdk.http.response;

public class GetGiftResponse {
    private String status;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Accessors keep the underscore form: getGift_number and setGift_number.
         */
        private String gift_number;

        public String getGift_number() {
            return gift_number;
        }

        public void setGift_number(String gift_number) {
            this.gift_number = gift_number;
        }
    }
}
