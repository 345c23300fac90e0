/*
 * Stand-in for the report centre library's ReportCenterManager (event reporting, not rebuilt):
 * start keeps the game's ids and prints them; reportEvent prints each event with its extra map.
 */
package com.cs.report.center;

import android.content.Context;

import java.util.Map;

public class ReportCenterManager {

    private static final ReportCenterManager INSTANCE = new ReportCenterManager();

    private String gameId = "";
    private String channel = "";

    public static ReportCenterManager getInstance() {
        return INSTANCE;
    }

    public void initloadlib(Context context) {
        System.out.println("[report] initloadlib");
    }

    public void start(Context context, String gameId, String platform, String sdkType, String sdkVersion,
                      String channel, boolean debug, Object extra, boolean flag) {
        this.gameId = gameId;
        this.channel = channel;
        System.out.println("[report] start game " + gameId + " channel " + channel + " sdk " + sdkVersion);
    }

    public void reportEvent(EventItem item, Map<String, Object> extra) {
        System.out.println("[report] game " + gameId + " channel " + channel + ": " + item + " extra=" + extra);
    }

    public void clear() {
        System.out.println("[report] clear");
    }
}
