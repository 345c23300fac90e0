package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;

/**
 * Emulator check and the captcha kind shown before sending an SMS code or registering.
 */
public class EmulatorDetector {

    public interface DetectCallback {
        void hasLimited(boolean limited);
    }

    /**
     * 0 none, 1 block puzzle, 2 word, 3 math; set from the game config (CSGameSDK.init).
     */
    private static int regCaptchaType = 1;

    public static int getRegCaptcha_type() {
        return regCaptchaType;
    }

    public static void setRegCaptcha_type(int type) {
        regCaptchaType = type;
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /**
     * Login has no device limit.
     */
    public static void isLoginLimited(Context context, DetectCallback callback) {
        callback.hasLimited(false);
    }

    /**
     * Registering is refused on an emulator.
     */
    public static void isRegisterLimited(Context context, DetectCallback callback) {
        callback.hasLimited(isEmulator(context));
    }
}
