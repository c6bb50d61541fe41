/*
 * Keeps the latest app list in a BehaviorSubject so that late subscribers still get it. It also
 * stores a launch count for each app in preferences, under a fixed prefix plus the app's key.
 */
package io.dormetia.launcher;

import android.content.Context;

import java.util.List;

import io.dormetia.launcher.settings.Preferences;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The installed-apps source that search and the onboarding read, and the launch counts that rank
 * app results. The Launcher feeds the list after each load and package change.
 */
public class SearchSettings implements LabelProvider {
    private static final String LAUNCH_COUNT_PREFIX = "launch_count_";

    private final Context context;
    private final BehaviorSubject<List<AppInfo>> apps = BehaviorSubject.create();

    public SearchSettings(Context context) {
        this.context = context;
    }

    /**
     * Emits the latest installed-apps list to each subscriber, then every newer one.
     */
    public Observable getInitialApps() {
        return apps.asObservable();
    }

    public void setApps(List<AppInfo> list) {
        apps.onNext(list);
    }

    @Override
    public int getRank(String key) {
        // An app never recorded ranks 0.
        return Preferences.getIntPref(context, LAUNCH_COUNT_PREFIX + key, 0);
    }

    public void recordLaunch(String key) {
        // Each call adds one to the stored count, so the first launch stores 1.
        Preferences.putIntPref(context, LAUNCH_COUNT_PREFIX + key, getRank(key) + 1);
    }
}
