/*
 * Fans media events out to a list of IMediaChannel objects held by one shared instance: each
 * public method walks the channels in order and forwards the call to every channel whose isOpen
 * returns true for the given context. The list is filled once in the private constructor with a
 * LogChannel, which writes each event to the Android log.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands the SDK's media (ad attribution) events to its media channels. The only channel is a
 * stand-in for the ad SDKs (not rebuilt): it records each event in the log.
 */
public class CSMediaUtil {

    /**
     * Created when the class loads, so getInstance never returns null and the constructor runs
     * once.
     */
    private static final CSMediaUtil INSTANCE = new CSMediaUtil();
    /**
     * Only the constructor adds to this list; no method adds or removes channels afterwards.
     */
    private final List<IMediaChannel<Map<String, Object>>> channels = new ArrayList<>();

    private CSMediaUtil() {
        channels.add(new LogChannel());
    }

    public static CSMediaUtil getInstance() {
        return INSTANCE;
    }

    public void initApplication(Context app, Map<String, Object> params) {
        for (IMediaChannel<Map<String, Object>> channel : channels) {
            // isOpen is asked again on every event, so a channel can switch on or off between
            // calls.
            if (channel.isOpen(app)) {
                channel.initApplication(app, params);
            }
        }
    }

    /**
     * role is passed through untouched; LogChannel does not write it to the log.
     */
    public void regist(Context context, String userName, String type, Object role) {
        for (IMediaChannel<Map<String, Object>> channel : channels) {
            if (channel.isOpen(context)) {
                channel.regist(context, userName, type, role);
            }
        }
    }

    public void login(Context context, String userName, String type, Object role) {
        for (IMediaChannel<Map<String, Object>> channel : channels) {
            if (channel.isOpen(context)) {
                channel.login(context, userName, type, role);
            }
        }
    }

    public void setUserId(Context context, String userName, Object role) {
        for (IMediaChannel<Map<String, Object>> channel : channels) {
            if (channel.isOpen(context)) {
                channel.setUserId(context, userName, role);
            }
        }
    }

    /**
     * Stand-in media channel: records each event.
     */
    private static class LogChannel implements IMediaChannel<Map<String, Object>> {

        @Override
        public void init(Context act, Map<String, Object> role) {
            Log.i(TAG, "init " + role);
        }

        @Override
        public boolean isOpen(Context act) {
            // Always open, so every forwarded event reaches the log.
            return true;
        }

        @Override
        public void initApplication(Context app, Map<String, Object> params) {
            Log.i(TAG, "initApplication " + params);
        }

        @Override
        public void regist(Context act, String user, String type, Object role) {
            Log.i(TAG, "regist " + user + " " + type);
        }

        @Override
        public void login(Context act, String user, String type, Object role) {
            Log.i(TAG, "login " + user + " " + type);
        }

        @Override
        public void setUserId(Context act, String id, Object role) {
            Log.i(TAG, "setUserId " + id);
        }

        @Override
        public void setPay(Context act, String payJson, Object role) {
            Log.i(TAG, "setPay " + payJson);
        }
    }
}
