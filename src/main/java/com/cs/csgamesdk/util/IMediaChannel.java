/*
 * Contract for a pluggable media-channel SDK adapter, generic over the parameter type T that each
 * implementation passes around. Implementers must supply init(act, role), isOpen, initApplication,
 * regist, login, setUserId and setPay. Every other hook has a default that only logs its name
 * through println under the tag "cs_media_code", and the default getters return an empty string.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public interface IMediaChannel<T> {

    /**
     * The callback overload does nothing by default, so an implementation that relies on it must
     * override it.
     */
    default void init(Context app, T params,IMediaCallback callback){
        println("init-callback");
    }

    /**
     * Required: every implementation must supply this two-argument init.
     */
    void init(Context act, T role);

    default void logout(Context act,T data){
        println("logout");
    }

    default void appActivity(Context act,T data){
        println("appActivity");
    }

    default String getMeidaChannel(Context act){
        println("getMeidaChannel");
        // An empty string means no channel value unless an implementation overrides this.
        return "";
    }

    default String getMediaOaid(Context act){
        println("getMediaOaid");
        return "";
    }

    default void setOaid(Context act,String OAID){
        println("setOaid");
    }

    default void trackReport(Context act,T data){
        println("trackReport");
    }

    /**
     * The extra map is logged only when non-null and non-empty; otherwise just the name is logged.
     * lifecycleTag is not used in the default.
     */
    default void eventReport(String lifecycleTag, Map<String, Object> extra) {
        if(extra!=null && !extra.isEmpty()){
            println("reportEvent:"+extra.toString());
        }else{
            println("reportEvent");
        }
    }

    default void onResume(Context act){
        println("onResume");
    }

    default void onPause(Context act){
        println("onPause");
    }

    default void onStart(Context act){
        println("onStart");
    }

    default void onRestart(Context act){
        println("onRestart");
    }
    default void onStop(Context act){
        println("onStop");
    }

    default void onDestroy(Context act){
        println("onDestroy");
    }

    default void onRequestPermissionsResult(Context act, int requestCode, String[] permissions, int[] grantResults){
        println("onRequestPermissionsResult");
    }

    default void onCreateRole(Context act,T data){
        println("onCreateRole");
    }

    default void onUpRole(Context act,T data){
        println("onUpRole");
    }

    default void onEnterRole(Context act,T data){
        println("onEnterRole");
    }

    default String getResult(Context act,T data){
        println("getResult");
        return "";
    }

    default void extra(Context act,T data){
        println("extra");
    }

    /**
     * @description: 是否开启自定义媒体SDK
     */
    boolean isOpen(Context act);

    void initApplication(Context app, T params);
    void regist(Context act,String user,String type, Object role);

    void login(Context act, String user, String type, Object role);

    void setUserId(Context act, String id, Object role);

    void setPay(Context act, String payJson, Object role);

    /**
     * Interface fields are implicitly public static final, so implementations share this tag
     * constant.
     */
    static final String TAG = "cs_media_code";
    /**
     * Every default hook logs through here at error level, so unimplemented calls show up clearly
     * in the log.
     */
    default void println(String msg) {
        Log.e(TAG, "默认实现方法:==========" + msg + "==========");
    }
}
