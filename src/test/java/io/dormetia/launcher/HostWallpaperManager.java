/*
 * Robolectric uses this class in place of WallpaperManager's setWallpaperOffsets and records only
 * the x offset, in a static field that outlives each test, so a test reading it resets it to -1
 * first.
 */
package io.dormetia.launcher;

import android.app.WallpaperManager;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: stands in for the system's wallpaper service, which this Robolectric host lacks on
 * SDK 35 (its own shadow needs SDK 36 classes), and keeps the offsets the app last set.
 * Registered for every test in robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
    /** The last x offset set, or -1 when none was. */
    public static float xOffset = -1;

    @Implementation
    protected void setWallpaperOffsets(IBinder windowToken, float xOffset, float yOffset) {
        // The y offset and window token are ignored.
        HostWallpaperManager.xOffset = xOffset;
    }
}
