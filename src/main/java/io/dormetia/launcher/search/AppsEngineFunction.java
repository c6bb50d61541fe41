/*
 * Adapts ResultHandler.createAppsEngine to a raw Rx Func1 for one owner: each emission is cast to
 * List and passed on, and a value of another type throws ClassCastException.
 */
package io.dormetia.launcher.search;

import java.util.List;

/**
 * Builds an apps engine from each incoming list.
 */
final class AppsEngineFunction implements rx.functions.Func1 {
    private final ResultHandler owner;

    private AppsEngineFunction(ResultHandler owner) {
        this.owner = owner;
    }

    public static rx.functions.Func1 of(ResultHandler owner) {
        return new AppsEngineFunction(owner);
    }

    @Override
    public Object call(Object input) {
        return owner.createAppsEngine((List) input);
    }
}
