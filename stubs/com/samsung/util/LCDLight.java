/*
 * Stand-in for the Samsung handset's com.samsung.util.LCDLight (the backlight), with only the
 * members that SoundPlayer calls. There is no backlight here, so turning it on does nothing.
 */
package com.samsung.util;

public class LCDLight {

    public static boolean isSupported() {
        return true;
    }

    public static void on(int level) {
    }
}
