/*
 * Loads an app filter by class name through reflection; subclasses decide, one component at a
 * time, whether it is accepted.
 */
package io.dormetia.launcher;

import android.content.ComponentName;
import android.text.TextUtils;

import io.dormetia.launcher.util.Logger;

public abstract class AppFilter {
    public abstract boolean accept(ComponentName componentName);

    public static AppFilter create(String className) {
        // Stays null for an empty or null name and for any of the caught failures, so callers must
        // handle a null result.
        AppFilter filter = null;
        if (!TextUtils.isEmpty(className)) {
            Logger.debug("Loading AppFilter: %s", className);
            try {
                // The class needs an accessible no-argument constructor, and a class that is not
                // an AppFilter fails the cast.
                filter = (AppFilter) Class.forName(className).newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException e) {
                Logger.error(e, "Bad AppFilter class");
            }
        }

        return filter;
    }
}
