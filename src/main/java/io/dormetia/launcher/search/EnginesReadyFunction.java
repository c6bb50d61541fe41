/*
 * Combines the apps and contacts engines into a plain true and logs both engine sizes on the way;
 * ResultHandler.enginesReadyObservable uses it to signal that both engines exist.
 */
package io.dormetia.launcher.search;

import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.search2.SearchEngine;

import java.util.HashMap;
import java.util.Map;

final class EnginesReadyFunction implements rx.functions.Func2 {

    private static final EnginesReadyFunction INSTANCE = new EnginesReadyFunction();

    private EnginesReadyFunction() { }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object appsEngine, Object contactsEngine) {
        Map<String, Object> extraParams = new HashMap<>(2);
        // SearchEngine.size() counts key/entry pairs, not distinct apps, so one app with four keys
        // adds 4 here.
        extraParams.put("appsEngineSize", ((SearchEngine) appsEngine).size());
        extraParams.put("contactsEngineSize", ((SearchEngine) contactsEngine).size());

        Analytics.trackEventWithParams("Intro-not-start",
                "ResultHandler: engines are ready", extraParams);

        return true;
    }

}
