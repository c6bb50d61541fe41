/*
 * Connects a query stream and the app, contact and call-log streams to two RecyclerView galleries
 * and an empty-result label. On the io scheduler each query string becomes a SearchQuery and each
 * app or contact list becomes a SearchEngine; the latest query and engine are combined, filtered
 * and sorted, then handed to the adapters on the main thread. The constructor wires all of this,
 * so enginesReadyObservable only works after construction has finished. Pinned app and contact
 * fields override the sort order by moving that item to the front of the results.
 */
package io.dormetia.launcher.search;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;

import io.dormetia.launcher.AppInfo;
import io.dormetia.launcher.GridSize;
import io.dormetia.launcher.LabelProvider;
import io.dormetia.launcher.R;
import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.search2.SearchEngine;
import io.dormetia.launcher.search2.SearchQuery;
import io.dormetia.launcher.util.LogBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ResultHandler {

    private static final Comparator APP_COMPARATOR = AppComparator.getInstance();
    private static final Comparator CONTACT_COMPARATOR = ContactComparator.getInstance();

    private final Context context;
    private final SearchBarController searchBarController;
    private final LabelProvider labelProvider;
    private final ContactLoader contactLoader;

    private final SearchResultAdapter appsAdapter;
    final ContactsAdapter contactsAdapter;

    final RecyclerView appsGallery;
    final RecyclerView contactsGallery;
    private final View emptyText;
    private final ViewGroup rootView;

    /**
     * Compared with equals in sortApps; null means no app is pinned.
     */
    private AppInfo pinnedApp;
    private ContactInfo pinnedContact;

    ResultHandler(final Context context, GridSize gridSize, SearchBarController searchBarController,
                  ViewGroup rootView, Observable queryObservable,
                  Observable appsObservable, ContactLoader contactLoader, LabelProvider labelProvider) {
        this.context = context;
        this.searchBarController = searchBarController;
        this.labelProvider = labelProvider;
        this.contactLoader = contactLoader;

        this.rootView = rootView;

        appsGallery = this.rootView.findViewById(R.id.apps_gallery);
        contactsGallery = this.rootView.findViewById(R.id.contacts_gallery);
        emptyText = this.rootView.findViewById(R.id.empty_result_text);

        // Reverse layout places position 0 at the far end, the bottom of this vertical grid, so
        // the best-ranked app is drawn there.
        GridLayoutManager appsLayoutManager = new GridLayoutManager(context, gridSize.getColumnCount());
        appsLayoutManager.setReverseLayout(true);
        appsGallery.setLayoutManager(appsLayoutManager);
        appsAdapter = new SearchResultAdapter(this, gridSize.getColumnCount(), 2);
        appsGallery.setAdapter(appsAdapter);

        contactsGallery.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        contactsAdapter = new ContactsAdapter(context, this);
        contactsGallery.setAdapter(contactsAdapter);

        contactsGallery.getViewTreeObserver().addOnPreDrawListener(new ResultLayoutListener(this, gridSize));

        Observable contactsObservable = this.contactLoader.getContactsObservable();
        Observable callLogObservable = this.contactLoader.getCallLogObservable();
        // Must run last, because the subscriptions use the adapters and views assigned above and
        // would see null fields otherwise.
        subscribe(queryObservable, appsObservable, contactsObservable, callLogObservable);
    }

    /**
     * Assigned only in subscribe, so they stay null until the constructor reaches that call.
     */
    private Observable appsObservable;
    private Observable contactsObservable;

    private void subscribe(Observable queryObservable,
                           Observable appsObservable,
                           Observable contactsObservable,
                           Observable callLogObservable) {

        // replay(1).refCount() shares one upstream between the apps branch, the contacts branch
        // and both pipelines, and any late subscriber gets the latest query at once.
        Observable queryObs = queryObservable
                .observeOn(rx.schedulers.Schedulers.io())
                .map(QueryCreator.getInstance())
                .replay(1)
                .refCount();

        // Kept in a field because enginesReadyObservable combines it with contactsObservable
        // later.
        this.appsObservable = appsObservable
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(AppsArrivedConsumer.getInstance())
                .map(AppsEngineFunction.of(this))
                .replay(1)
                .refCount();

        // Each contact list is mapped to one engine; while other subscribers keep this stream
        // connected, enginesReadyObservable gets that same engine instead of causing another
        // build.
        this.contactsObservable = contactsObservable
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(ContactsArrivedConsumer.getInstance())
                .map(ContactsEngineFunction.getInstance())
                .replay(1)
                .refCount();

        Analytics.trackEvent("Intro-not-start", "ResultHandler: engines Observables are inited");

        // combineLatest waits until both a query and an apps engine have arrived, then refilters
        // on every new value of either; the replay lets the renderer and the pipeline share one
        // result.
        Observable appsResultsObservable = Observable
                .combineLatest(queryObs, this.appsObservable,
                        FilterAppsFunction.of(this))
                .replay(1)
                .refCount();

        // Filtering stays on the io thread and only delivery to the adapter moves to the main
        // thread, where views may be touched.
        Observable appsRenderResults = appsResultsObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        appsRenderResults.subscribe(AppsListConsumer.of(appsAdapter));

        // Latest call-log frequencies, empty until the first one arrives
        Iterator frequencies = callLogObservable
                .toBlocking()
                .mostRecent(Collections.emptyMap())
                .iterator();

        // The frequencies iterator is handed to FilterContactsFunction; filterContactsFromIterator
        // below reads the latest call-log map from such an iterator.
        Observable contactsResultsObservable = Observable
                .combineLatest(queryObs, this.contactsObservable,
                        FilterContactsFunction.of(this, frequencies))
                .replay(1)
                .refCount();

        Observable contactsRenderResults = contactsResultsObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        contactsRenderResults.subscribe(ContactsListConsumer.of(contactsAdapter));


        // Both pipelines get the same shared query stream, and their results fields feed the empty
        // check below.
        SearchPipeline appsPipeline = new SearchPipeline(this, queryObs, appsResultsObservable);
        SearchPipeline contactsPipeline = new SearchPipeline(this, queryObs, contactsResultsObservable);


        // The label appears only when both the apps and the contacts results are empty lists, and
        // nothing is emitted until each pipeline has produced a value.
        Observable.combineLatest(appsPipeline.results, contactsPipeline.results, BothEmptyPredicate.getInstance())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(EmptyVisibilityConsumer.of(this));



    }

    /**
     * Only logs how many contacts arrived, like AppsArrivedConsumer does for apps.
     */
    static void onContactsArrived(List contacts) {
        Analytics.trackEventWithParams("Intro-not-start",
                "ResultHandler: contacts arrived", Collections.singletonMap("size", contacts.size()));
    }

    /**
     * Tokenizes every app label and package name, resolving uncached labels through the package
     * manager, and returns a new engine on each call.
     */
    SearchEngine createAppsEngine(List apps) {
        return SearchEngine.createAppEngine(context, apps);
    }

    /**
     * next() on a mostRecent iterator returns the latest call-log map without waiting, or the
     * empty map before one arrives, in which case every contact gets priority 0.
     */
    List filterContactsFromIterator(Iterator frequenciesIterator, SearchQuery query, SearchEngine engine) {
        Map<String, Integer> frequencies = (Map) frequenciesIterator.next();

        return filterContacts(query, engine, frequencies);
    }

    /**
     * A null or empty query gives an immutable empty list, so the gallery clears; otherwise the
     * matches are copied into an ArrayList because sortApps reorders in place. The time is
     * recorded only when a search ran.
     */
    List filterApps(SearchQuery query, SearchEngine engine) {
        Long timeStamp = LogBuffer.currentTimestamp();

        List result;

        if (query == null || query.isEmpty()) {
            result = Collections.emptyList();
        } else {
            Collection apps = engine.search(query);
            result = new ArrayList(apps);

            sortApps(result);

            LogBuffer.recordTimestamp(timeStamp, "Filtering apps");
        }

        return result;
    }

    /**
     * Writes each rank from the label provider onto the AppInfo itself, then sorts highest rank
     * first; Collections.sort is stable, so equal ranks keep the engine's set order. Example:
     * ranks 3, 9, 5 become 9, 5, 3, and if the app ranked 3 is pinned the result is 3, 9, 5.
     */
    private void sortApps(List apps) {
        for (AppInfo app : (List<AppInfo>) apps) {
            app.setRank(labelProvider.getRank(app.getKey()));
        }
        Collections.sort(apps, APP_COMPARATOR);

        // The pinned app is moved first only when this search found it; a pinned app that does not
        // match stays out of the results.
        if (pinnedApp != null) {
            if (apps.contains(pinnedApp)) {
                apps.remove(pinnedApp);
                apps.add(0, pinnedApp);
            }
        }
    }

    /**
     * Same shape as filterApps: a null or empty query gives an immutable empty list, otherwise a
     * mutable copy sorted with the given frequency map.
     */
    private List filterContacts(SearchQuery query, SearchEngine engine, Map frequencies) {
        Long timeStamp = LogBuffer.currentTimestamp();

        List result;

        if (query == null || query.isEmpty()) {
            result = Collections.emptyList();
        } else {
            Collection contacts = engine.search(query);

            result = new ArrayList(contacts);

            sortContacts(result, frequencies);

            LogBuffer.recordTimestamp(timeStamp, "Filtering contacts");
        }

        return result;
    }

    /**
     * Priority is rebuilt on each pass as the sum of call-log frequencies over the contact's phone
     * keys, and keys absent from the map add nothing: keys a and b at 3 and 2 plus an absent c
     * give 5. The reset matters because priority lives on the ContactInfo objects the engine
     * returns and would otherwise keep adding up across queries.
     */
    private void sortContacts(List contacts, Map frequencies) {
        for (ContactInfo contact : (List<ContactInfo>) contacts) {
            contact.priority = 0;
            for (String key : (List<String>) contact.phoneKeys) {
                Integer frequency = (Integer) frequencies.get(key);
                if (frequency != null) {
                    contact.priority += frequency;
                }
            }
        }
        // Highest priority first, ties by ascending id, after which a matched pinned contact moves
        // to the front.
        Collections.sort(contacts, CONTACT_COMPARATOR);

        if (pinnedContact != null) {
            if (contacts.contains(pinnedContact)) {
                contacts.remove(pinnedContact);
                contacts.add(0, pinnedContact);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space in the layout whether it is shown or not.
     */
    void updateEmptyVisibility(boolean resultsEmpty) {
        Long timeStamp = LogBuffer.currentTimestamp();

        emptyText.setVisibility(resultsEmpty ? View.VISIBLE : View.INVISIBLE);

        LogBuffer.recordTimestamp(timeStamp, "Updating EMPTY visibility");
    }

    void startDrag(View v, AppInfo app) {
        searchBarController.startDrag(v, app);
    }

    void launchApp(View v, AppInfo app) {
        searchBarController.launchApp(v, app);
    }

    void setPrimaryNumber(ContactInfo contact, int index) {
        contactLoader.setPrimaryNumber(contact, index);
    }

    ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Returns the app at adapter position 0 with its laid-out view, or null when either is absent,
     * such as before the first layout or when the view is not attached.
     */
    android.support.v4.util.Pair getFirstAppAndView() {
        AppInfo app = appsAdapter.getApp(0);
        View view = appsGallery.getLayoutManager().findViewByPosition(0);

        if (app == null || view == null) {
            return null;
        } else {
            return android.support.v4.util.Pair.create(app, view);
        }
    }

    /**
     * Same as getFirstAppAndView, for the contacts gallery and adapter.
     */
    android.support.v4.util.Pair getFirstContactAndView() {
        ContactInfo contact = contactsAdapter.getContact(0);
        View view = contactsGallery.getLayoutManager().findViewByPosition(0);

        if (contact == null || view == null) {
            return null;
        } else {
            return android.support.v4.util.Pair.create(contact, view);
        }
    }

    /**
     * Only read during the next filtering pass; results already shown are not re-sorted.
     */
    void setPinnedApp(AppInfo pinnedApp) {
        this.pinnedApp = pinnedApp;
    }

    void clearPinnedApp() {
        this.pinnedApp = null;
    }

    void setPinnedContact(ContactInfo pinnedContact) {
        this.pinnedContact = pinnedContact;
    }

    void clearPinnedContact() {
        this.pinnedContact = null;
    }

    void showAppsCompact() {
        appsAdapter.setRowCount(1);
    }

    void showAppsExpanded() {
        appsAdapter.setRowCount(2);
    }

    /**
     * Emits true on each new engine from either stream once both have emitted, logging both sizes.
     * It reads the fields set in subscribe, and while those replayed streams are connected a late
     * subscriber gets a value at once.
     */
    Observable enginesReadyObservable() {
        return Observable.combineLatest(appsObservable, contactsObservable, EnginesReadyFunction.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

}
