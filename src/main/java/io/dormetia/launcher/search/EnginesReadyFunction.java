package io.dormetia.launcher.search;

import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.search2.SearchEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports both engine sizes to analytics and always returns true. A size counts index pairs of key
 * and object, not distinct apps or contacts.
 */
final class EnginesReadyFunction implements b.c.g {

    private static final EnginesReadyFunction INSTANCE = new EnginesReadyFunction();

    private EnginesReadyFunction() { }

    public static b.c.g getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object appsEngine, Object contactsEngine) {
        Map<String, Object> extraParams = new HashMap<>(2);
        extraParams.put("appsEngineSize", ((SearchEngine) appsEngine).size());
        extraParams.put("contactsEngineSize", ((SearchEngine) contactsEngine).size());

        Analytics.trackEventWithParams("Intro-not-start",
                "ResultHandler: engines are ready", extraParams);

        return true;
    }

}
