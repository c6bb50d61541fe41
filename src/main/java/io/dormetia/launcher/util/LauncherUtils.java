/*
 * Static launcher helpers: dp-to-pixel conversion, one-off background tasks on the RxJava io
 * scheduler, phone formatting with libphonenumber, a trim that also removes non-breaking spaces,
 * and default-launcher detection. showLauncherChooser temporarily enables a component, clears the
 * remembered home choice through a hidden system call, starts a HOME intent, and then restores the
 * component's state.
 */
package io.dormetia.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import rx.Scheduler;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

import io.dormetia.launcher.LauncherExtension;
import io.dormetia.launcher.analytics.Analytics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Utility class for launcher purposes */
@SuppressWarnings("WeakerAccess")
public class LauncherUtils {

    /**
     * Rounds the applyDimension result. For example, at density 2.625, 48dp gives 126.
     */
    public static int dpToPx(DisplayMetrics displayMetrics, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values the same way as the overload above.
        return (int) (dp * scale + 0.5f);
    }

    public static void postInBackground(Runnable runnable) {
        postDelayedInBackground(runnable, 0);
    }

    /**
     * Each task gets its own executor, which is unsubscribed once run() ends, normally or not.
     */
    private static void postDelayedInBackground(final Runnable runnable, long delay) {
        // Each call gets its own worker. The finally block unsubscribes it even when run() throws.
        Scheduler.Worker executor = rx.schedulers.Schedulers.io().createWorker();
        executor.schedule(() -> {
            try {
                runnable.run();
            } finally {
                executor.unsubscribe();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public static String formatPhone(Context context, String phoneStr, PhoneNumberFormat format) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cases with ROOT so the region code does not depend on the device locale. For
        // example, "us" becomes "US".
        String countryCode = tm.getNetworkCountryIso().toUpperCase(Locale.ROOT);
        return formatPhoneForCountry(countryCode, phoneStr, format);
    }

    /**
     * Returns the input unchanged when parsing throws or isValidNumber rejects the number.
     */
    private static String formatPhoneForCountry(String countryCode, String phoneStr, PhoneNumberFormat format) {
        com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = util.parse(phoneStr, countryCode);
            // A number that parses but fails validation is returned as given.
            if (util.isValidNumber(phoneNumber)) {
                return util.format(phoneNumber, format);
            }
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            Logger.debug("Can't parse phone [countryCode]:%s [phone]:%s", countryCode, phoneStr);
        }
        return phoneStr;
    }

    // works like String.trim(), but also trims '\u00A0' (non-breaking space) characters
    public static String trim(String s) {
        int len = s.length() - 1;
        int st = 0;
        while ((st <= len) && (s.charAt(st) <= ' ' || s.charAt(st) == '\u00A0')) {
            st++;
        }
        while ((st <= len) && (s.charAt(len) <= ' ' || s.charAt(len) == '\u00A0')) {
            len--;
        }
        // The same instance is returned when nothing was trimmed, including for the empty string.
        return ((st > 0) || (len < s.length() - 1)) ? s.substring(st, len + 1) : s;
    }

    public static boolean isDefaultLauncher(Context context) {
        // The resolved-activity check runs first. The preferred-activity check runs only if it
        // fails.
        if (isAlwaysDefaultLauncher(context) || isPreferredLauncher(context)) {
            Logger.debug("Our launcher IS default launcher!");
            return true;
        } else {
            Logger.debug("Our launcher IS NOT default launcher!");
            return false;
        }
    }

    private static boolean isAlwaysDefaultLauncher(Context context) {

        // check if we are the default launcher
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        // Asks which single activity answers HOME without showing a chooser.
        ResolveInfo rinfo = context.getPackageManager().resolveActivity(mainIntent, 0);

        if (rinfo.activityInfo == null) {
            Logger.debug("No installed launcher found");
        } else if (!"android".equals(rinfo.activityInfo.packageName)) {
            Logger.debug("Our launcher IS ALWAYS default launcher!");
            return context.getPackageName().equals(rinfo.activityInfo.packageName);
        } else {
            Logger.debug("Our launcher IS NOT ALWAYS default launcher!");
        }

        return false;
    }

    /**
     * Discover default preferred launcher.
     * @return true if our launcher is preferred and no other launcher is
     */
    @SuppressWarnings("unused")
    private static boolean isPreferredLauncher(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<>(1);
        filters.add(filter);
        List<ComponentName> preferred = new ArrayList<>();
        context.getPackageManager().getPreferredActivities(filters, preferred, null);
        String ownPackageName = context.getPackageName();
        boolean own = false;
        boolean launcher = false;

        // The first entry from this package sets own and is skipped. Until a launcher is found,
        // each other entry is tested on the last segment of its class name. For example,
        // a.b.MyLauncher gives "MyLauncher", which counts.
        for (ComponentName name : preferred) {
            if (!own && ownPackageName.equals(name.getPackageName())) {
                own = true;
                continue;
            }
            if (!launcher && !TextUtils.isEmpty(name.getClassName())) {
                String[] tokens = name.getClassName().split("\\.");
                String className = tokens[tokens.length - 1];
                launcher = className != null && className.contains("Launcher");
            }
        }

        return own && !launcher;
    }

    public static void showLauncherChooser(Context context) {
        PackageManager p = context.getPackageManager();

        ComponentName cn = new ComponentName(context, LauncherExtension.class);
        // Enables LauncherExtension only around startActivity, then puts it back to its manifest
        // default. DONT_KILL_APP keeps the process alive across both changes.
        p.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        final Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);

        // The reset is attempted only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            resetLastChosenActivity(context, selector);
        }

        context.startActivity(selector);

        p.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    private static void resetLastChosenActivity(Context context, Intent intent) {
        IntentFilter filter = new IntentFilter();
        String action = intent.getAction();
        if (action != null) {
            filter.addAction(action);
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            for (String category : categories) {
                filter.addCategory(category);
            }
        }
        // DEFAULT is added to match the MATCH_DEFAULT_ONLY flag passed with the call below.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // calls the hidden IPackageManager.setLastChosenActivity through reflection,
        // step names the stage reached for error reporting
        String step = "AppGlobals";
        try {
            Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
            step = "AppGlobals.getPackageManager";
            Method getPackageManagerMethod = appGlobalsClass.getMethod("getPackageManager");
            step = "iPackageManager";
            Object iPackageManager = getPackageManagerMethod.invoke(null);
            step = "setLastChosenActivity";
            Method method = iPackageManager.getClass().getMethod(
                    "setLastChosenActivity",
                    Intent.class,
                    String.class,
                    int.class,
                    IntentFilter.class,
                    int.class,
                    ComponentName.class);
            step = "setLastChosenActivity-check";
            if (method == null) {
                throw new NullPointerException();
            }
            step = "setLastChosenActivity-invoke";
            method.invoke(
                    iPackageManager,
                    intent,
                    intent.resolveTypeIfNeeded(context
                            .getContentResolver()),
                    PackageManager.MATCH_DEFAULT_ONLY,
                    filter, 0, intent.getComponent()
            );
        } catch (Exception e) {
            if (step != "setLastChosenActivity-invoke") {
                Analytics.trackEventWithParams("Reset-def-Launcher", "Failed on resetting last selected Launcher",
                        Collections.singletonMap("step", step));
            } else {
                Analytics.trackEvent("Reset-def-Launcher", "Target method is successfully invoked");
            }
        }
    }
}
