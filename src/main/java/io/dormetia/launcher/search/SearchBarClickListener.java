/*
 * Click listener for the search bar's clear button. It passes the view to the controller's
 * onClearClicked, which empties the query buffer.
 */
package io.dormetia.launcher.search;

import android.view.View;

final class SearchBarClickListener implements View.OnClickListener {
    private final SearchBarController controller;

    private SearchBarClickListener(SearchBarController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener of(SearchBarController controller) {
        return new SearchBarClickListener(controller);
    }

    @Override
    public void onClick(View view) {
        controller.onClearClicked(view);
    }
}
