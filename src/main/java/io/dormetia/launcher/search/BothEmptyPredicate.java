/*
 * Combines two result lists into true only when both are non-null and empty; a null list counts as
 * non-empty, so the empty-result label stays hidden.
 */
package io.dormetia.launcher.search;

import java.util.List;

final class BothEmptyPredicate implements rx.functions.Func2 {

    private static final BothEmptyPredicate INSTANCE = new BothEmptyPredicate();

    private BothEmptyPredicate() {
    }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object first, Object second) {
        List list1 = (List) first;
        List list2 = (List) second;
        return list1 != null && list1.isEmpty() && list2 != null && list2.isEmpty();
    }
}
