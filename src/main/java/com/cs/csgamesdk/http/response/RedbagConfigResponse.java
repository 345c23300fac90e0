/*
 * Reply holding three on/off settings under data: red bag, share and code. Each is a String rather
 * than a boolean. Callers must compare them against the values the server sends, and any of them
 * may be null when absent.
 */
package com.cs.csgamesdk.http.response;

public class RedbagConfigResponse {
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
        /**
         * The three switches are plain strings with no default, so a missing key leaves null
         * rather than off.
         */
        private String redbagSwitch;
        private String shareSwitch;
        private String codeSwitch;

        public String getRedbagSwitch() {
            return redbagSwitch;
        }

        public void setRedbagSwitch(String redbagSwitch) {
            this.redbagSwitch = redbagSwitch;
        }

        public String getShareSwitch() {
            return shareSwitch;
        }

        public void setShareSwitch(String shareSwitch) {
            this.shareSwitch = shareSwitch;
        }

        public String getCodeSwitch() {
            return codeSwitch;
        }

        public void setCodeSwitch(String codeSwitch) {
            this.codeSwitch = codeSwitch;
        }
    }
}
