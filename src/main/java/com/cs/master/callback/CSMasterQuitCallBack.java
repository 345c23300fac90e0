/*
 * Answer to a quit request, with two outcomes: quit or cancel.
 */
package com.cs.master.callback;

public interface CSMasterQuitCallBack {
    void quit();

    void cancel();
}
