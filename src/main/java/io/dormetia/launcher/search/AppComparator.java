package io.dormetia.launcher.search;

import io.dormetia.launcher.AppInfo;

import java.util.Comparator;

final class AppComparator implements Comparator {

    private static final AppComparator INSTANCE = new AppComparator();

    private AppComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object app1, Object app2) {
        // The arguments are passed as (second, first), which reverses the order Long.compare
        // gives for ranks.
        return Long.compare(((AppInfo) app2).getRank(), ((AppInfo) app1).getRank());
    }

}
