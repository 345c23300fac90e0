/*
 * Runs SDK-wide setup once, when Android creates this Application object. onCreate starts the OAID
 * helper, publishes the instance in a static field, then starts MMKV storage and the core SDK.
 * After that, initApplication passes the channel and ad-platform keys to the media helper, starts
 * the Jiyan helper and starts the report center.
 */
package com.cs.csgamesdk.application;

import android.app.Application;

import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.JiyanSDKUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.MMKVUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;

/**
 * 继承自application
 * 主要用来初始化一些sdk核心
 */
public class CSApplication extends Application {

    /**
     * Null until onCreate runs, so any code that reads it earlier gets null.
     */
    public static Application application;


    @Override
    public void onCreate() {
        super.onCreate();
        //初始化oaid服务
        OaIdUtils.initApplication(this);

        application = this;

        //初始化MMKV
        MMKVUtil.init(this);

        //初始化sdk
        CSGameSDK.defaultSDK().initApplication(this);

        //初始化渠道和媒体,在oaid初始化后面执行
        initApplication();


    }

    /**
     * Must run after OaIdUtils.initApplication, as the comment in onCreate requires; the TapTap
     * flag read here is only logged.
     */
    private void initApplication() {
        boolean is_taptap_channel =  AppUtil.getMetaValue2(this,"csgame_isTapTap_channel");
        Logger.e("CSApplication","当前渠道是否taptap:"+is_taptap_channel);
        Logger.e("CSApplication","channel:"+ CSGameSDK.defaultSDK().getChannel(this));
        HashMap<String,Object> initMap=new HashMap<>();
        initMap.put("channel",CSGameSDK.defaultSDK().getChannel(this));
        // Each of these keys falls back to an empty string when CommonUtil.getValueFromProAndManif
        // finds no value.
        initMap.put("baidu_appid",CommonUtil.getValueFromProAndManif(this,"baidu_appid",""));
        initMap.put("baidu_secret_key",CommonUtil.getValueFromProAndManif(this,"baidu_secret_key",""));
        initMap.put("gismAppID",CommonUtil.getValueFromProAndManif(this,"gismAppID",""));
        initMap.put("gismAppName",CommonUtil.getValueFromProAndManif(this,"gismAppName",""));

        CSMediaUtil.getInstance().initApplication(this, initMap);

        //初始化极验SDK。
        JiyanSDKUtil.init(getApplicationContext());


        // 上报埋点

        String gameId = "" + AppUtil.getMetaValueInt(this, "APPGAME_APPID");
        // initloadlib is called before start so that the library is loaded first.
        ReportCenterManager.getInstance().initloadlib(this);//初始化加载so库
        ReportCenterManager.getInstance().start(this, gameId, "9377", "14", "2.2.5", CSGameSDK.defaultSDK().getChannel(this),false,null,false);

    }
}
