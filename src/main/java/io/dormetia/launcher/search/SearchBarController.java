/*
 * Wires the launcher's search together. Keyboard output fills a SearchQueryBuffer, and its subject
 * drives both the keyboard's caps and row mode and the visibility of the search bar and results; a
 * ResultHandler receives the same subject to render apps and contacts. The bar and results are
 * shown when the query turns non-empty and hidden when it empties, and the registered
 * SearchCallbacks hear about each change. The controller is also the drag source for results,
 * launches apps, lays out the results area between the bar and the keyboard, and forwards pinned
 * app and contact choices to the ResultHandler.
 */
package io.dormetia.launcher.search;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import rx.Observable;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.AppInfo;
import io.dormetia.launcher.DragObject;
import io.dormetia.launcher.DragSource;
import io.dormetia.launcher.KeyboardLanguages;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.SearchSettings;
import io.dormetia.launcher.keyboard.KeyboardView;
import io.dormetia.launcher.util.LogBuffer;

public class SearchBarController implements DragSource {

    private final Launcher launcher;
    /**
     * Holds the current query. Its subject is the one source for every query-driven update here.
     */
    private final SearchQueryBuffer searchModel;
    private final SearchSettings settings;
    private final ContactLoader contactLoader;
    private final ResultHandler searchController;
    private final KeyboardView keyboard;
    private final ViewGroup searchBarView;
    private final TextView queryText;
    /**
     * Optional and may stay null; every use checks for null first.
     */
    private SearchCallbacks searchCallbacks;

    public SearchBarController(Launcher launcher, KeyboardView keyboard,
                               int searchBar, int searchResults,
                               SearchSettings settings) {
        this.launcher = launcher;
        ViewGroup searchBarView = this.launcher.findViewById(searchBar);
        ViewGroup resultsView = this.launcher.findViewById(searchResults);
        // Both views must exist in the launcher's layout, or construction fails before anything is
        // wired.
        if (searchBarView == null || resultsView == null) {
            throw new IllegalArgumentException("SearchBar and ResultView should exist");
        }
        searchModel = new SearchQueryBuffer();
        this.settings = settings;
        contactLoader = new ContactLoader(this.launcher);

        // The ResultHandler gets the query subject directly, so results follow the same stream
        // that controls the bar's visibility.
        searchController = new ResultHandler(
                this.launcher,
                this.launcher.getGridSize(),
                this,
                resultsView,
                searchModel.getSubject(),
                this.settings.getInitialApps(),
                contactLoader,
                AppComponents.getInstance().getLabelProvider());

        this.keyboard = keyboard;

        KeyboardLanguages languages = AppComponents.getInstance()
                .getKeyboardLanguages();
        // Languages are bound to this keyboard before they are refreshed.
        languages.bind(this.keyboard);
        languages.refresh();

        // Keyboard output goes into the query buffer, which publishes the text on its subject.
        this.keyboard.setKeyboardOutputListener(searchModel);
        searchModel.getSubject()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(UpdateCapsConsumer.of(this));

        this.searchBarView = searchBarView;
        queryText = this.searchBarView.findViewById(R.id.search_bar_text);
        this.searchBarView.findViewById(R.id.search_bar_clear)
                .setOnClickListener(SearchBarClickListener.of(this));

        // The search bar and results are shown or hidden as the query changes.
        searchModel.getSubject()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(QueryConsumer.of(
                        this));

    }

    /**
     * An empty query puts the keyboard in caps mode without all rows shown. Any text turns caps
     * off and shows every row.
     */
    void updateCapsMode(String query) {
        boolean queryExists = !TextUtils.isEmpty(query);
        keyboard.setCapsMode(!queryExists);
        keyboard.setAllRowsVisible(queryExists);
    }

    /**
     * Delegates to hideKeyboard, which only clears the query buffer.
     */
    void onClearClicked(View view) {
        hideKeyboard();
    }

    /**
     * The text view's current content serves as the previous state. Only an empty-to-non-empty
     * change shows results and fires onSearchStarted, and only a non-empty-to-empty change hides
     * them and fires onSearchEnded. Repeated empty queries, or further typing, fire no callbacks.
     */
    void onQueryChanged(String query) {
        Long start = LogBuffer.currentTimestamp();
        if (TextUtils.isEmpty(query)) {
            if (!TextUtils.isEmpty(queryText.getText())) {
                // Clearing the text makes the next non-empty query count as a new search start.
                queryText.setText(null);
                hideResults();
                if (searchCallbacks != null) {
                    searchCallbacks.onSearchEnded();
                }
            }
        } else {
            if (TextUtils.isEmpty(queryText.getText())) {
                showResults();
                if (searchCallbacks != null) {
                    searchCallbacks.onSearchStarted();
                }
            }
            // The text is updated on every non-empty query, after the check above has read the old
            // text.
            queryText.setText(query);
        }
        LogBuffer.recordTimestamp(start, "query search visibility observer");
    }

    /**
     * Places the results root between the search bar and the keyboard. The top margin is the bar's
     * top margin plus its height plus its bottom margin (16 + 48 + 8 = 72). The bottom margin is
     * the keyboard's bottom margin plus its height (0 + 600 = 600). All three views need
     * FrameLayout params for the casts, and the bar's height must be a fixed pixel value.
     */
    public void layoutResults() {
        FrameLayout.LayoutParams keyboardLp = (FrameLayout.LayoutParams)
                keyboard.getLayoutParams();
        FrameLayout.LayoutParams searchBarLp = (FrameLayout.LayoutParams)
                searchBarView.getLayoutParams();

        View rootView = searchController.getRootView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                rootView.getLayoutParams();

        int top = searchBarLp.topMargin + searchBarLp.height + searchBarLp.bottomMargin;
        int bottom = keyboardLp.bottomMargin +
                keyboard.getKeyboardHeight(true);

        // MATCH_PARENT in both directions, combined with the margins, fills exactly the space
        // between bar and keyboard.
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.topMargin = top;
        lp.bottomMargin = bottom;

        rootView.setLayoutParams(lp);
    }

    private void showResults() {
        searchBarView.setVisibility(View.VISIBLE);
        searchController.getRootView().setVisibility(View.VISIBLE);
    }

    private void hideResults() {
        searchBarView.setVisibility(View.GONE);
        searchController.getRootView().setVisibility(View.GONE);
    }

    @Override
    public boolean supportsFling() {
        return false;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1;
    }

    @Override
    public void onDropCompleted(View v, DragObject dragObject,
                  boolean success) {
        // A failed drop turns deferred cleanup off. A successful drop leaves the flag as it was.
        if (!success) {
            dragObject.deferCleanup = false;
        }
    }

    public void setListener(SearchCallbacks listener) {
        searchCallbacks = listener;
    }

    public android.support.v4.util.Pair getFirstAppAndView() {
        return searchController.getFirstAppAndView();
    }

    public android.support.v4.util.Pair getFirstContactAndView() {
        return searchController.getFirstContactAndView();
    }

    void startDrag(View view, AppInfo app) {
        // Does nothing unless dragging is enabled and the view is in touch mode. The app's drag
        // item goes in the view tag for the drag controller, and the query is cleared only after
        // the drag starts.
        if (launcher.isDraggingEnabled() && view.isInTouchMode()) {
            view.setTag(app.getDragItem());
            launcher.getDragController()
                    .startDrag(view, this, 3);
            hideKeyboard();
        }
    }

    public void setSelectedApp(AppInfo app) {
        searchController.setPinnedApp(app);
    }

    public void resetSearch() {
        searchController.clearPinnedApp();
    }

    public void setContact(ContactInfo contact) {
        // Pinning a contact switches apps to the compact layout. startSearch undoes both.
        searchController.setPinnedContact(contact);
        searchController.showAppsCompact();
    }

    public void startSearch() {
        searchController.clearPinnedContact();
        searchController.showAppsExpanded();
    }

    void launchApp(View view, AppInfo app) {
        // Unlike startDrag, the tag here is the AppInfo itself, not its drag item.
        view.setTag(app);
        launcher.launchApp(view, 3);
    }

    public ContactLoader getContactLoader() {
        return contactLoader;
    }

    public Observable getSearchAppsObservable() {
        return searchController.enginesReadyObservable();
    }

    public void hideKeyboard() {
        // Despite the name, this only clears the query buffer.
        searchModel.clear();
    }

    public boolean isSearchActive() {
        // Search is active exactly while the query buffer holds text.
        return searchModel.hasText();
    }

}
