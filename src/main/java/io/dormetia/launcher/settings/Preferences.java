/*
 * Static helpers over one private SharedPreferences file: generic typed getters and setters, plus
 * named accessors that fix each setting's key and default. The Res variants read their default
 * from an app resource on every call, so a stored value wins and the resource applies only while
 * the key is unset. Other classes also use the key strings directly, such as the adapter's sort
 * mode and drawer type writes and the switch row toggles, so a key renamed here has to be renamed
 * there too.
 */
package io.dormetia.launcher.settings;

import android.content.Context;
import android.content.SharedPreferences;

import io.dormetia.launcher.R;
import io.dormetia.launcher.SortMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Preferences {
    /**
     * Every helper goes through this one file in MODE_PRIVATE, so all settings share a single
     * store.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("dormetia_preferences", Context.MODE_PRIVATE);
    }

    public static int getIntPref(Context context, String name, int defaultVal) {
        return getPreferences(context).getInt(name, defaultVal);
    }

    /**
     * defaultRes is an integer resource id, not a value; with the key unset, the resource's
     * integer is returned.
     */
    public static int getIntResPref(Context context, String name, int defaultRes) {
        int defaultValue = context.getResources().getInteger(defaultRes);
        return getIntPref(context, name, defaultValue);
    }

    public static long getLongPref(Context context, String name, long defaultVal) {
        return getPreferences(context).getLong(name, defaultVal);
    }

    public static boolean getBooleanPref(Context context, String name, boolean defaultVal) {
        return getPreferences(context).getBoolean(name, defaultVal);
    }

    public static boolean getBooleanResPref(Context context, String name, int defaultResId) {
        boolean defaultValue = context.getResources().getBoolean(defaultResId);
        return getBooleanPref(context, name, defaultValue);
    }

    public static String getStringPref(Context context, String name, String defaultVal) {
        return getPreferences(context).getString(name, defaultVal);
    }

    public static String getStringResPref(Context context, String name, int defaultResId) {
        String defaultValue = context.getResources().getString(defaultResId);
        return getStringPref(context, name, defaultValue);
    }

    /**
     * String and string-set writes use apply, which saves in the background; the int and boolean
     * writers below use commit, which writes synchronously on the calling thread.
     */
    public static void putStringPref(Context context, String name, String value) {
        getPreferences(context).edit().putString(name, value).apply();
    }

    public static void putIntPref(Context context, String name, int value) {
        getPreferences(context).edit().putInt(name, value).commit();
    }

    public static void putBooleanPref(Context context, String name, boolean value) {
        getPreferences(context).edit().putBoolean(name, value).commit();
    }

    public static boolean isHomeIconLabelsShown(Context context) {
        return getBooleanResPref(context, "ui_homescreen_show_icon_labels", R.bool.preferences_interface_homescreen_show_icon_labels_default);
    }

    public static boolean isHomeFadeAdjacent(Context context) {
        return getBooleanResPref(context, "ui_homescreen_scrolling_fade_adjacent", R.bool.preferences_interface_homescreen_scrolling_fade_adjacent_default);
    }

    public static boolean isHomeWallpaperScroll(Context context) {
        return getBooleanResPref(context, "ui_homescreen_scrolling_wallpaper_scroll", R.bool.preferences_interface_homescreen_scrolling_wallpaper_scroll_default);
    }

    public static String getHomeTransitionEffect(Context context) {
        return getStringResPref(context, "ui_homescreen_scrolling_transition_effect", R.string.preferences_interface_homescreen_scrolling_transition_effect);
    }

    /**
     * Rows and columns take their default from the caller; the adapter's custom grid label passes
     * 0.
     */
    public static int getHomeRows(Context context, int defaultValue) {
        return getIntPref(context, "ui_homescreen_rows", defaultValue);
    }

    public static int getHomeColumns(Context context, int defaultValue) {
        return getIntPref(context, "ui_homescreen_columns", defaultValue);
    }

    public static int getDrawerType(Context context) {
        return getIntResPref(context, "ui_drawer_type", R.integer.preferences_interface_drawer_type_default);
    }

    public static String getDrawerTransitionEffect(Context context) {
        return getStringResPref(context, "ui_drawer_scrolling_transition_effect", R.string.preferences_interface_drawer_scrolling_transition_effect);
    }

    public static boolean isDrawerIconLabelsShown(Context context) {
        return getBooleanResPref(context, "ui_drawer_show_icon_labels", R.bool.preferences_interface_drawer_show_icon_labels_default);
    }

    /**
     * Falls back to the numeric value of SortMode.Title when no mode has been stored.
     */
    public static int getDrawerSortMode(Context context) {
        return getIntPref(context, "ui_drawer_sort_mode", SortMode.Title.getValue());
    }

    public static boolean isLargeIcons(Context context) {
        return getBooleanResPref(context, "ui_general_icons_large", R.bool.preferences_interface_general_icons_large_default);
    }

    /**
     * 0 is the default while unset; the adapter turns the number into an option through
     * GridSizeOption.fromValue.
     */
    public static int getDynamicGridSize(Context context) {
        return getIntPref(context, "ui_dynamic_grid_size", 0);
    }

    public static String getLastUsedKeyboard(Context context, String defaultLocale) {
        return getStringPref(context, "kbd_last_used_keyboard", defaultLocale);
    }

    public static void setLastUsedKeyboard(Context context, String locale) {
        putStringPref(context, "kbd_last_used_keyboard", locale);
    }

    /**
     * Returns the stored set or a fresh empty HashSet; SharedPreferences does not allow changing a
     * set returned by getStringSet in place, so callers copy it before editing.
     */
    public static Set getEnabledLocales(Context context) {
        return getPreferences(context).getStringSet("kbd_enabled_locales", new HashSet<>());
    }

    /**
     * The raw Set is handed to putStringSet, so its members have to be strings.
     */
    public static void setEnabledLocales(Context context, Set locales) {
        getPreferences(context).edit().putStringSet("kbd_enabled_locales", locales).apply();
    }

    /**
     * Falls back to an immutable empty set, unlike getEnabledLocales, which returns a new HashSet.
     */
    public static Set getCommonLabelsCache(Context context) {
        return getPreferences(context).getStringSet("common_labels_cache", Collections.emptySet());
    }

    public static void setCommonLabelsCache(Context context, Set commonLabels) {
        getPreferences(context).edit().putStringSet("common_labels_cache", commonLabels).apply();
    }
}
