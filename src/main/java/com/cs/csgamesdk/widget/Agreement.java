/*
 * Supplies the title and web path for the agreement pages that CSServerActivity shows. Any type
 * other than ysxy or rztk is titled as the user agreement.
 */
package com.cs.csgamesdk.widget;

import com.cs.csgamesdk.util.CSServerActivity;

/**
 * 协议网页：extra "type" 为 yhxy（用户协议）、ysxy（隐私政策）或 rztk（认证服务条款）
 */
public class Agreement extends CSServerActivity {

    @Override
    protected String pageTitle(String type) {
        return "ysxy".equals(type) ? "隐私政策" : "rztk".equals(type) ? "认证服务条款" : "用户协议";
    }

    @Override
    protected String pagePath(String type) {
        return "/h5/sdk/agreement.php?type=" + type;
    }
}
