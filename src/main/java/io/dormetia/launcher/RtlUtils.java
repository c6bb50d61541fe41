/*
 * Tells whether a configuration lays out right to left by comparing its layout direction with
 * View's RTL constant.
 */
package io.dormetia.launcher;

import android.content.res.Configuration;
import android.view.View;

public final class RtlUtils {
    private RtlUtils() {
    }

    public static boolean isRtl(Configuration configuration) {
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
