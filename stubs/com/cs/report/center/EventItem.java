/*
 * Stand-in for the report centre library's EventItem (event reporting, not rebuilt): one event
 * as the SDK builds it.
 */
package com.cs.report.center;

public class EventItem {

    public final int actionId;
    public final String actionName;
    public final int actionValue;
    public final String referer;
    public final String desc;
    public final boolean flag;

    public EventItem(int actionId, String actionName, int actionValue, String referer, String desc, boolean flag) {
        this.actionId = actionId;
        this.actionName = actionName;
        this.actionValue = actionValue;
        this.referer = referer;
        this.desc = desc;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return actionId + " " + actionName + " value=" + actionValue + " referer=" + referer + " desc=" + desc;
    }
}
