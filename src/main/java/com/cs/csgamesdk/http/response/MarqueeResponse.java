/*
 * Reply for scrolling notice text: a String status plus a data object with the message and its
 * font colour. Both are plain strings. How the colour text is parsed is left to whoever uses it.
 */
package com.cs.csgamesdk.http.response;

public class MarqueeResponse {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String message;
        /**
         * Kept as raw text. Nothing here checks that it is a valid colour.
         */
        private String fontColor;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }
    }
}
