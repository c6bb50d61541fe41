/*
 * Application subclass whose onCreate builds the shared components once and exposes them through
 * getters, while getInstance gives static access to the one object. The home screen reaches the
 * grid, the apps loader and the label provider through it, so these getters return null if called
 * before onCreate has run.
 */
package io.dormetia.launcher;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.settings.Preferences;

/**
 * The Application: holds the parts shared by the home screen, search and settings. Created by the
 * system before any activity, so getInstance is set whenever a caller runs.
 */
public class AppComponents extends Application {
    private static AppComponents instance;

    private KeyboardLanguages keyboardLanguages;
    private LabelCache labelCache;
    private DynamicGrid dynamicGrid;
    private SearchSettings appsLoader;

    public static AppComponents getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static is set before the components are built, so any getInstance call made while
        // they are constructed already sees this object.
        instance = this;
        // Analytics is started ahead of every component below.
        Analytics.initialize(this);
        labelCache = new LabelCache(this);
        keyboardLanguages = new KeyboardLanguages(this);
        dynamicGrid = new DynamicGrid(this);
        // One SearchSettings serves as both the installed-apps source and the LabelProvider, so
        // launches recorded through getAppsLoader are the ranks read back through
        // getLabelProvider.
        appsLoader = new SearchSettings(this);
    }

    public KeyboardLanguages getKeyboardLanguages() {
        return keyboardLanguages;
    }

    public LabelCache getLabelCache() {
        return labelCache;
    }

    public DynamicGrid getDynamicGrid() {
        return dynamicGrid;
    }

    /**
     * The installed-apps source; the same object ranks apps by their launch counts.
     */
    public SearchSettings getAppsLoader() {
        return appsLoader;
    }

    public LabelProvider getLabelProvider() {
        return appsLoader;
    }

    /**
     * Static and independent of the instance, so it works with any Context even before onCreate.
     */
    public static SharedPreferences getPreferences(Context context) {
        return Preferences.getPreferences(context);
    }
}
