/*
 * All three edge states get the same icon. It is the red-bag variant when the loaded game config
 * has red bags on, and the plain icon otherwise, including before the config is loaded.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.cs.csgamesdk.sdk.CSGameSDK;

/**
 * The floating ball's icon when it rests at the left or right edge or is dragged.
 */
public class UIVersionUtils {

    public static void setLeftFloatIcon(ImageView imageView, Context context) {
        setIcon(imageView, context);
    }

    public static void setRightFloatIcon(ImageView imageView, Context context) {
        setIcon(imageView, context);
    }

    public static void setFloatIcon(ImageView imageView, Context context) {
        setIcon(imageView, context);
    }

    private static void setIcon(ImageView imageView, Context context) {
        boolean redBag = CSGameSDK.mGameParams != null && CSGameSDK.mGameParams.isSdk_red_bag_open();
        // The drawable is looked up by name through ResourceUtil.
        imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, redBag ? "cs_floatmenu_main_red_bag" : "cs_floatmenu_main"));
    }
}
