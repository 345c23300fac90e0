/*
 * Owns the one floating ball (CSFloatBallView): shows it after login, hides it while a float
 * screen is open or on logout, and toggles it on a shake.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;

import com.cs.csgamesdk.ui.CSFloatBallView;

public class FloatMenuManager {

    private static FloatMenuManager instance;

    private CSFloatBallView floatBallView;

    public static synchronized FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    /** Shows the ball in the given activity, unless it is already shown. */
    public void showFloatMenu(Context context) {
        if (floatBallView == null) {
            floatBallView = new CSFloatBallView(context);
        }
    }

    /** Saves the ball's position and removes it. */
    public void hideFloatMenu() {
        if (floatBallView != null) {
            floatBallView.hideFloatView();
            floatBallView = null;
        }
    }

    public void switchFloatMenu(Context context) {
        if (floatBallView != null) {
            hideFloatMenu();
        } else {
            showFloatMenu(context);
        }
    }
}
