/*
 * Static helpers around platform levels and system screens: an API-level check that gates hardware
 * layers, the navigation bar height read from framework resources, and intents that restart the
 * walkthrough or open the privacy policy.
 */
package io.dormetia.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import io.dormetia.launcher.onboarding.OnboardingController;

public final class DeviceCompat {
    private DeviceCompat() {
    }

    /**
     * Hardware layers are built before state animations wherever views are hardware accelerated,
     * which is every supported version.
     */
    public static boolean shouldBuildLayers() {
        return isLollipopOrLater();
    }

    public static boolean isLollipopOrLater() {
        // API 21, also the level that createCircularReveal needs.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Marks the walkthrough as not done and returns to the home screen, where it starts again.
     */
    public static void startTutorial(Context context) {
        OnboardingController.markStarted(context);
        // CLEAR_TOP brings an existing home screen instance forward by removing activities above
        // it, and NEW_TASK lets a non-activity Context start it.
        context.startActivity(new Intent(context, Launcher.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * The navigation bar height in px, or 0 when the device has none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        // Framework resources are looked up by name; getIdentifier returns 0 when the device has
        // no such resource, which counts as no navigation bar.
        int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId == 0 || !resources.getBoolean(showId)) {
            return 0;
        }
        int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing height resource also gives 0 rather than an exception.
        return heightId > 0 ? resources.getDimensionPixelSize(heightId) : 0;
    }

    public static void openPrivacyPolicy(Context context) {
        // The address comes from a string resource, and NEW_TASK allows the start from a
        // non-activity Context.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.privacy_policy_url)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
