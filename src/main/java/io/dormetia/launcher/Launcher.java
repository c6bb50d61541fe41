/*
 * Drives the home screen as one main-thread state machine. onCreate finds the views, reads the
 * grid and settings and starts a background load, whose result reaches onItemsLoaded; that posts
 * the bind steps on the workspace in order, and package broadcasts later post added, updated and
 * removed steps that end in bindLists. Placed items and widgets live in workspaceItems and widgets
 * and are written to preferences after each change, while state and stateAnimation track whether
 * the drawer shows and which transition is current, so a replaced transition's posted step does
 * nothing.
 */
package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.carrier.CarrierDefaults;
import io.dormetia.launcher.keyboard.KeyboardView;
import io.dormetia.launcher.model.BindUnit;
import io.dormetia.launcher.onboarding.IntroScreen;
import io.dormetia.launcher.onboarding.OnboardingController;
import io.dormetia.launcher.search.SearchBarController;
import io.dormetia.launcher.search.SearchCallbacks;
import io.dormetia.launcher.settings.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home screen: pages of app icons and widgets, the apps drawer over them, and the keyboard
 * search. Installed apps are loaded in the background, then bound in one pass of steps posted on
 * the workspace; on the first run the carrier's default apps fill the first page. Workspace items
 * and widgets are kept in the app's preferences.
 */
public class Launcher extends Activity implements SearchCallbacks {
    /** Time from a page snap to its follow-up (PageDelayRunnable). */
    static final int SNAP_DELAY = 300;
    /**
     * Milliseconds between widget auto-advance rounds, passed to scheduleAdvance.
     */
    static final long ADVANCE_INTERVAL = 20000;
    /**
     * Duration in ms of the drawer's open and close animations.
     */
    private static final long STATE_DURATION = 300;
    /**
     * Request code of the system widget picker, checked in onActivityResult.
     */
    private static final int REQUEST_PICK_APPWIDGET = 1;
    /**
     * The host id under which widget ids are allocated; the ids saved under PREF_WIDGETS belong to
     * this host.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    /** What a ViewClickListener removes from the workspace. */
    private static final int REMOVE_ITEM = 0;
    private static final int REMOVE_WIDGET = 1;
    /** Positions in R.array.app_actions. */
    private static final int ACTION_APP_INFO = 0;
    /**
     * Preference key of the saved workspace items, a string set in the format readItems parses.
     */
    private static final String PREF_ITEMS = "launcher.workspace_items";
    /**
     * Preference key of the saved widgets, in the format readWidgets parses.
     */
    private static final String PREF_WIDGETS = "launcher.workspace_widgets";

    /** Where the home screen is: the workspace alone, or the apps drawer over it. */
    enum State { WORKSPACE, APPS }

    /**
     * Package-visible because helpers such as FirstDrawListener read it and post on it.
     */
    Workspace workspace;
    /**
     * The state shown or being animated to; set at the start of each transition.
     */
    State state = State.WORKSPACE;
    /**
     * The latest transition; startStateAnimation compares against it to drop one that has been
     * replaced.
     */
    AnimatorSet stateAnimation;
    /**
     * The view the last transition headed to, for the posted FocusRunnable.
     */
    View focusTarget;
    /**
     * Posted by FirstDrawListener 500 ms after the first draw.
     */
    Runnable afterDrawRunnable;
    OverlayController transitionController;
    /** Shown widgets with an auto-advance view, and their providers. */
    final HashMap<View, AppWidgetProviderInfo> widgetsToAdvance = new HashMap<>();

    private ViewGroup launcherRoot;
    private View appsHost;
    private View revealView;
    private AppsCustomizePagedView appsView;
    private View drawerButton;
    private KeyboardView keyboardView;
    private SearchBarController searchBarController;
    private OnboardingController onboardingController;
    private DragController dragController;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    /**
     * Fires advance rounds as message 1; see scheduleAdvance.
     */
    private final AutoAdvanceHandler advanceHandler = new AutoAdvanceHandler(this);
    /**
     * Kept so onDestroy can stop the load delivering to a destroyed activity.
     */
    private Subscription loadSubscription;
    private ConfigChangeReceiver configChangeReceiver;
    /**
     * Read once in onCreate; a changed grid is picked up by recreating the activity in onRestart.
     */
    private GridSize grid;
    /** The settings the home screen was created with (readSettings). */
    private List<Object> shownSettings;
    /**
     * All loaded apps, sorted by name; replaced as a whole by onItemsLoaded and bindLists.
     */
    private ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * The placed app items, exactly what saveItems writes.
     */
    private final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    /** Saved widgets by app widget id. */
    private HashMap<Integer, ItemInfo> widgets = new HashMap<>();
    /**
     * The cell a widget being picked will go to; set by onPageLongClick and cleared by
     * onActivityResult.
     */
    private PendingAddItem pendingWidget;
    /**
     * True from creation until the bind pass completes, so drags are refused while the workspace
     * is rebuilt.
     */
    private boolean binding = true;
    /**
     * True between onResume and onPause; widgets advance only while it is set.
     */
    private boolean resumed;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives package additions, changes and removals, registered in onCreate.
            onPackageChanged(intent);
        }
    };

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The time is taken when the broadcast arrives and applied in a posted step.
            workspace.post(new UpdateTimeRunnable(Launcher.this, System.currentTimeMillis()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        launcherRoot = findViewById(R.id.launcher_root);
        workspace = findViewById(R.id.workspace);
        appsHost = findViewById(R.id.apps_customize_pane);
        revealView = findViewById(R.id.reveal_view);
        appsView = findViewById(R.id.apps_customize_pane_content);
        drawerButton = findViewById(R.id.drawer_button);
        keyboardView = findViewById(R.id.keyboard);
        grid = getGridSize();
        // This snapshot is what onRestart compares against to decide on a recreate.
        shownSettings = readSettings();
        // The drawer takes the home grid's rows and columns.
        appsView.setGrid(grid.getRowCount(), grid.getColumnCount());
        workspace.transitionEffect = Preferences.getHomeTransitionEffect(this);
        workspace.fadeAdjacent = Preferences.isHomeFadeAdjacent(this);
        workspace.wallpaperScroll = Preferences.isHomeWallpaperScroll(this);
        // The Drawer type is one vertical list, with no scroll effect; Pager has horizontal pages.
        appsView.vertical = DrawerType.fromValue(Preferences.getDrawerType(this)) == DrawerType.Drawer;
        if (!appsView.vertical) {
            appsView.transitionEffect = Preferences.getDrawerTransitionEffect(this);
        }
        // Drag pictures float in the root view, above both workspace and drawer.
        dragController = new DragController(this, launcherRoot);
        transitionController = new OverlayController(this);
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // The host receives widget updates only between startListening and stopListening, in
        // onStart and onStop.
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);

        searchBarController = new SearchBarController(this, keyboardView, R.id.search_bar,
                R.id.search_results, AppComponents.getInstance().getAppsLoader());
        searchBarController.setListener(this);
        onboardingController = new OnboardingController(this, launcherRoot, searchBarController);

        drawerButton.setOnTouchListener(new HapticTouchListener(this));
        // applyState returns false before the first layout, so an early tap does nothing.
        drawerButton.setOnClickListener(v -> applyState(State.APPS, true));
        // The results are fitted between the search bar and the keyboard each time it is laid out.
        keyboardView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) ->
                v.post(LayoutReadyRunnable.create(this)));
        // The deferred start, run by FirstDrawListener after the first draw.
        afterDrawRunnable = DeferredStartRunnable.create(this);
        workspace.getViewTreeObserver().addOnDrawListener(new FirstDrawListener(this));

        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        packages.addDataScheme("package");
        registerReceiver(packageReceiver, packages);
        configChangeReceiver = new ConfigChangeReceiver(this);
        // Unregistered in onDestroy together with the package receiver.
        registerReceiver(configChangeReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));

        // The load runs on an IO thread and its result is delivered on the main thread, where the
        // bind steps are posted.
        loadSubscription = Observable.fromCallable(LoadItemsCallable.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ItemsLoadedConsumer.create(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widgets get updates only while the home screen is started.
        appWidgetHost.startListening();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Settings changed meanwhile take a fresh home screen; else the drawer takes the new launch counts.
        if (!readSettings().equals(shownSettings)) {
            recreate();
        } else {
            // Settings are unchanged but launch counts may have moved, so the drawer is sorted
            // again; in launch-count mode its order can change.
            appsView.setApps(sortForDrawer(apps));
        }
    }

    /**
     * The settings the home screen shows: the grid, and the home screen's and drawer's rows.
     */
    private List<Object> readSettings() {
        // List equality compares element by element, so any changed value, the computed grid
        // included, makes onRestart recreate.
        GridSize current = getGridSize();
        return Arrays.asList(current.getRowCount(), current.getColumnCount(),
                Preferences.isHomeIconLabelsShown(this), Preferences.isHomeFadeAdjacent(this),
                Preferences.isHomeWallpaperScroll(this), Preferences.getHomeTransitionEffect(this),
                Preferences.getDrawerType(this), Preferences.getDrawerTransitionEffect(this),
                Preferences.isDrawerIconLabelsShown(this), Preferences.getDrawerSortMode(this),
                Preferences.isLargeIcons(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before anything is scheduled, so scheduleAdvance sees the home screen as shown.
        resumed = true;
        // The clock is brought up to date at once, since ticks were not received while paused.
        workspace.post(new UpdateTimeRunnable(this, System.currentTimeMillis()));
        IntentFilter time = new IntentFilter(Intent.ACTION_TIME_TICK);
        time.addAction(Intent.ACTION_TIME_CHANGED);
        time.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered on every resume and unregistered in onPause, so the pair stays balanced.
        registerReceiver(timeReceiver, time);
        // Widgets start advancing once the main thread has nothing else to do.
        Runnable idle = IdleRunnable.create(this);
        // Returning false removes the idle handler after its first run.
        Looper.myQueue().addIdleHandler(() -> {
            idle.run();
            return false;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        unregisterReceiver(timeReceiver);
        // Widgets stop advancing.
        scheduleAdvance(ADVANCE_INTERVAL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Widget updates stop while the home screen is not started.
        appWidgetHost.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery if the load is still running.
        loadSubscription.unsubscribe();
        unregisterReceiver(packageReceiver);
        unregisterReceiver(configChangeReceiver);
        // Drops any pending advance round.
        advanceHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed while the home screen runs: back to its default state.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            // The reset runs in its own step on the workspace's queue.
            workspace.post(new ShowDefaultRunnable(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the home screen: it ends a search, or closes the drawer.
        if (searchBarController.isSearchActive()) {
            searchBarController.hideKeyboard();
        } else if (state == State.APPS) {
            // The search is kept, since keepSearch is true.
            showDefaultState(true, true, null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a drag lasts, every touch moves or drops the dragged item.
        return dragController.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    // ---- Loading and binding

    /**
     * The launchable activities, less those the named AppFilter rejects, sorted by label. Runs in
     * the background (LoadItemsCallable).
     */
    Object loadItems() {
        // Null loads every package.
        return loadApps(null);
    }

    /**
     * The launchable activities of one package, or of all when packageName is null.
     */
    private ArrayList<AppInfo> loadApps(String packageName) {
        PackageManager pm = getPackageManager();
        // The filter class is named in a resource; a null filter accepts every activity.
        AppFilter filter = AppFilter.create(getString(R.string.app_filter_class));
        int iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        if (Preferences.isLargeIcons(this)) {
            // Large icons are a quarter bigger: 48 px becomes 60 px.
            iconSize = iconSize * 5 / 4;
        }
        // setPackage(null) leaves the query unrestricted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ArrayList<AppInfo> list = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            if (filter == null || filter.accept(component)) {
                // Label and icon are loaded here, so the list holds ready bitmaps.
                AppInfo app = new AppInfo(component, info.loadLabel(pm).toString(), toBitmap(info.loadIcon(pm), iconSize));
                try {
                    app.firstInstallTime = pm.getPackageInfo(component.getPackageName(), 0).firstInstallTime;
                } catch (PackageManager.NameNotFoundException e) {
                    // Gone meanwhile: it sorts as the oldest.
                }
                list.add(app);
            }
        }
        // Every list from here on is in name order; sortForDrawer and search start from that.
        sortApps(list);
        return list;
    }

    private static Bitmap toBitmap(Drawable drawable, int size) {
        // The drawable is stretched to a square of the given size, whatever its own aspect.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void sortApps(ArrayList<AppInfo> list) {
        // Case is ignored, and the sort is stable, so equal titles keep the query's order.
        Collections.sort(list, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
    }

    /**
     * The apps (sorted by name) in the drawer's sort order: by name, by launches (most first), or
     * by install time (newest first); ties keep the name order.
     */
    private ArrayList<AppInfo> sortForDrawer(ArrayList<AppInfo> apps) {
        // A copy, so the name-ordered apps list stays as it is.
        ArrayList<AppInfo> sorted = new ArrayList<>(apps);
        SortMode mode = SortMode.fromValue(Preferences.getDrawerSortMode(this));
        LabelProvider launches = AppComponents.getInstance().getLabelProvider();
        if (mode == SortMode.LaunchCount) {
            // Ranks are subtracted with b first: ranks 7 for a and 3 for b give -4, so a sorts
            // first. The stable sort keeps name order among equal ranks.
            Collections.sort(sorted, (a, b) -> launches.getRank(b.getKey()) - launches.getRank(a.getKey()));
        } else if (mode == SortMode.InstallTime) {
            // Later install times first; equal times keep name order.
            Collections.sort(sorted, (a, b) -> Long.compare(b.firstInstallTime, a.firstInstallTime));
        }
        return sorted;
    }

    /**
     * The loaded apps (ItemsLoadedConsumer, on the main thread): search and the onboarding get them,
     * and the home screen is bound.
     */
    void onItemsLoaded(ArrayList list) {
        // The list is kept as given, and the search index below is handed the same list.
        apps = list;
        AppComponents.getInstance().getAppsLoader().setApps(list);
        // Binding starts only once the apps are known, since saved items take their labels and
        // icons from them.
        startBind(list);
    }

    /**
     * Posts the bind pass in order: start, the workspace items (the carrier defaults on the first
     * run, else the saved ones) page by page, the saved widgets, the drawer, completion.
     */
    private void startBind(ArrayList<AppInfo> apps) {
        // The unit carries the current grid size to the bind steps.
        BindUnit unit = new BindUnit(grid.getRowCount(), grid.getColumnCount());
        // Null only when nothing was ever saved, which marks the first run.
        ArrayList<ItemInfo> items = readItems();
        boolean firstRun = items == null;
        // All steps below are posted to the workspace's queue and run in posting order on the main
        // thread.
        workspace.post(BindStartRunnable.create(this));
        if (firstRun) {
            items = new ArrayList<>();
            // On the first run items is still empty here and is filled only when this step runs,
            // so the page loop below sees no items and posts page 0 alone, which is where the
            // defaults go.
            workspace.post(BindListsWithIndexRunnable.create(this, items, apps, unit, 0));
        } else {
            // Saved items are matched against the loaded apps when this step runs, before any page
            // range is bound.
            workspace.post(BindListsWithUnitRunnable.create(this, items, apps, unit));
        }
        int lastPage = 0;
        for (ItemInfo item : items) {
            // Example: items on pages 0 and 2 give lastPage 2, so pages 0, 1 and 2 are each bound
            // and marked, page 1 staying empty.
            lastPage = Math.max(lastPage, item.page);
        }
        for (int page = 0; page <= lastPage; page++) {
            // Only the first run's items fade in.
            workspace.post(new BindItemRangeRunnable(this, items, page, page + 1, firstRun));
            workspace.post(PageBoundRunnable.create(this, page));
        }
        // Widgets are read now and bound after every item page.
        workspace.post(new BindWidgetsRunnable(this, readWidgets()));
        // Empty change lists make bindLists fill the drawer only.
        workspace.post(BindListsRunnable.create(this, apps, new ArrayList(), new ArrayList(), new ArrayList()));
        workspace.post(BindCompleteRunnable.create(this));
    }

    void onBindStart() {
        // Drags stay refused while the workspace is rebuilt.
        binding = true;
        workspaceItems.clear();
        // Pages and widgets of any earlier pass are cleared, so a second pass starts empty.
        workspace.removeAllViews();
        widgetsToAdvance.clear();
    }

    /**
     * First run: the installed carrier default apps, in the list's order, fill the page's cells and
     * are saved; then they are bound like saved items.
     */
    void bindItems(ArrayList items, ArrayList apps, BindUnit unit, int page) {
        // For each default package, in list order, the first of its activities found is placed.
        for (String packageName : CarrierDefaults.getDefaultAppsList(this)) {
            for (AppInfo app : (ArrayList<AppInfo>) apps) {
                // Placing stops once the page is full: a 5 by 4 grid takes at most 20 defaults.
                if (items.size() < unit.rows * unit.columns && app.getComponentName().getPackageName().equals(packageName)) {
                    // Cells fill row by row: with 4 columns, the sixth default, placed when 5 are
                    // in, goes to (1, 1).
                    items.add(place(app.getDragItem(), page, items.size() % unit.columns, items.size() / unit.columns));
                    break;
                }
            }
        }
        Analytics.trackEventWithParams(Analytics.INIT_LAYOUT, "Default apps placed",
                Collections.singletonMap("count", items.size()));
        // The three-argument bindItems then sets the grid and takes the items into workspaceItems.
        bindItems(items, apps, unit);
        // Saving after that makes the saved set non-null, so the next start is not a first run.
        saveItems();
    }

    /**
     * Saved items: those whose app is gone are dropped, the others take the installed label and
     * icon. The pages take the unit's grid.
     */
    void bindItems(ArrayList items, ArrayList apps, BindUnit unit) {
        workspace.setGrid(unit.rows, unit.columns);
        // Backwards, so that removing an item does not skip the one after it.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo item = (ItemInfo) items.get(i);
            // Matched by component only, since a saved item has no title or icon.
            int index = apps.indexOf(item);
            if (index < 0) {
                items.remove(i);
            } else {
                // The entry is replaced by a copy of the loaded app at the saved page and cell.
                items.set(i, place(((AppInfo) apps.get(index)).getDragItem(), item.page, item.cellX, item.cellY));
            }
        }
        // workspaceItems then holds the same objects as the posted list, so later moves by
        // bindItem show in both.
        workspaceItems.addAll(items);
    }

    /**
     * Binds the items on pages start to end - 1; new ones fade in.
     */
    void bindItemRange(ArrayList items, int start, int end, boolean animate) {
        for (Object item : items) {
            if (((ItemInfo) item).page >= start && ((ItemInfo) item).page < end) {
                View view = bindItem((ItemInfo) item);
                if (animate) {
                    view.setAlpha(0f);
                    // Fades from transparent to opaque with the default duration.
                    view.animate().alpha(1f);
                }
            }
        }
    }

    /**
     * Adds the item's icon on its page. An item whose cell is taken or off the grid (which may
     * have shrunk) moves to the first free cell, on a later page if need be.
     */
    View bindItem(ItemInfo item) {
        CellLayout page = workspace.getOrCreatePage(item.page);
        // Example: a saved item at (4, 0) on a grid that now has 4 columns is off the grid and so
        // counts as occupied.
        if (page.isOccupied(item.cellX, item.cellY)) {
            int[] cell;
            // Pages are tried one after another until one has a free cell.
            while ((cell = page.findEmptyCell()) == null) {
                // The item's page and cell change in place and reach the preferences with the next
                // saveItems.
                page = workspace.getOrCreatePage(++item.page);
            }
            item.cellX = cell[0];
            item.cellY = cell[1];
        }
        // Only app items come here; widgets are bound by bindWidget.
        View icon = createIcon((AppInfo) item, false);
        page.addToCell(icon, item.cellX, item.cellY, 1, 1);
        return icon;
    }

    /**
     * The page is bound; it exists even when it holds nothing.
     */
    void onPageBound(int page) {
        workspace.getOrCreatePage(page);
    }

    /**
     * Binds the saved widgets, by app widget id.
     */
    void bindWidgets(HashMap map) {
        // The map becomes the live widget table that later additions, removals and saveWidgets
        // use.
        widgets = map;
        for (Map.Entry<Integer, ItemInfo> entry : ((HashMap<Integer, ItemInfo>) map).entrySet()) {
            // bindWidget skips ids whose provider is gone, but they stay in the map.
            bindWidget(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The drawer shows the apps; on the workspace, icons of removed apps go and those of updated
     * apps are bound anew. The drawer turns to the first added app.
     */
    void bindLists(ArrayList apps, ArrayList added, ArrayList updated, ArrayList removed) {
        this.apps = apps;
        // The drawer is rebuilt from a sorted copy, so this.apps keeps name order.
        ArrayList<AppInfo> drawerApps = sortForDrawer(apps);
        appsView.setApps(drawerApps);
        boolean changed = false;
        for (int i = workspaceItems.size() - 1; i >= 0; i--) {
            ItemInfo item = workspaceItems.get(i);
            int index = updated.indexOf(item);
            // The old icon goes either way; an updated app's icon is bound again at the same page
            // and cell.
            if (index >= 0 || removed.contains(item)) {
                workspace.removeItem(item);
                workspaceItems.remove(i);
                if (index >= 0) {
                    ItemInfo fresh = place(((AppInfo) updated.get(index)).getDragItem(), item.page, item.cellX, item.cellY);
                    // Inserted at the same index, so the order of workspaceItems is kept.
                    workspaceItems.add(i, fresh);
                    bindItem(fresh);
                }
                changed = true;
            }
        }
        if (changed) {
            // Saved only when something changed.
            saveItems();
        }
        if (!added.isEmpty()) {
            // Example: with 20 icons per page, an added app at index 45 snaps the drawer to page
            // 45 / 20 = 2.
            appsView.snapToPage(drawerApps.indexOf(added.get(0)) / (appsView.rows * appsView.columns));
        }
    }

    void onBindComplete() {
        binding = false;
        // The content shows in a later step, after this one returns.
        workspace.post(ContentReadyRunnable.create(this));
    }

    /**
     * The bind pass is done: the workspace shows.
     */
    void onContentReady() {
        workspace.show();
        // Screen 0 is the workspace; showAppsView reports 1 for the drawer.
        Analytics.trackScreen(0);
    }

    private static ItemInfo place(ItemInfo item, int page, int cellX, int cellY) {
        // Sets the placement on the given object and returns that object, for chaining.
        item.page = page;
        item.cellX = cellX;
        item.cellY = cellY;
        return item;
    }

    // ---- Package changes

    private void onPackageChanged(Intent intent) {
        // The data is a package: URI whose scheme-specific part is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        // An update removes and adds the package again: that is bound as one change.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        ArrayList<AppInfo> old = new ArrayList<>();
        for (AppInfo app : apps) {
            if (app.getComponentName().getPackageName().equals(packageName)) {
                old.add(app);
            }
        }
        // A removal during an update is skipped; the ADDED broadcast that follows, also replacing,
        // takes the update branch below.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            if (!replacing) {
                workspace.post(BindRemovedRunnable.create(this, old));
            }
            return;
        }
        // The package is queried again on the main thread, within the broadcast.
        ArrayList<AppInfo> found = loadApps(packageName);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing) {
            workspace.post(BindAddedRunnable.create(this, found));
        } else {
            // A changed package may have lost activities.
            old.removeAll(found);
            if (!old.isEmpty()) {
                workspace.post(BindRemovedRunnable.create(this, old));
            }
            // The found activities are bound as updated, replacing their entries in the apps list.
            workspace.post(BindUpdatedRunnable.create(this, found));
        }
    }

    void bindAddedItems(ArrayList list) {
        ArrayList<AppInfo> next = new ArrayList<>(apps);
        // Removing first keeps an app from being listed twice.
        next.removeAll(list);
        next.addAll(list);
        updateApps(next, list, new ArrayList(), new ArrayList());
    }

    void bindUpdatedItems(ArrayList list) {
        ArrayList<AppInfo> next = new ArrayList<>(apps);
        // Same as for additions: an updated app replaces its old entry rather than joining it.
        next.removeAll(list);
        next.addAll(list);
        updateApps(next, new ArrayList(), list, new ArrayList());
    }

    void bindRemovedItems(ArrayList list) {
        ArrayList<AppInfo> next = new ArrayList<>(apps);
        next.removeAll(list);
        updateApps(next, new ArrayList(), new ArrayList(), list);
    }

    /**
     * The search index, the drawer and the workspace take the changed apps.
     */
    private void updateApps(ArrayList<AppInfo> next, ArrayList added, ArrayList updated, ArrayList removed) {
        // Sorted again, since new entries were appended at the end.
        sortApps(next);
        // The search index gets the new list before the drawer and workspace are bound.
        AppComponents.getInstance().getAppsLoader().setApps(next);
        bindLists(next, added, updated, removed);
    }

    // ---- Icons, launching and dialogs

    /**
     * An app's icon and, unless the settings hide it, its label. A tap launches it; a long press
     * offers to add it to the home screen (in the drawer) or to remove it (on the workspace).
     */
    TextView createIcon(AppInfo app, boolean inDrawer) {
        TextView icon = new TextView(this);
        icon.setGravity(Gravity.CENTER);
        // The picture sits above the label as the top compound drawable.
        icon.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), app.getIconBitmap()), null, null);
        boolean labelShown = inDrawer ? Preferences.isDrawerIconLabelsShown(this) : Preferences.isHomeIconLabelsShown(this);
        // No text when labels are hidden, which fitIcon reads as length 0.
        icon.setText(labelShown ? app.getTitle() : null);
        icon.setSingleLine();
        icon.setEllipsize(TextUtils.TruncateAt.END);
        icon.setTextColor(Color.WHITE);
        icon.setShadowLayer(2, 0, 1, Color.BLACK);
        // The tag carries the app, which launching, long presses, drags and removal read back.
        icon.setTag(app);
        // Screen key 1 for the drawer, 0 for the workspace.
        icon.setOnClickListener(v -> launchApp(v, inDrawer ? 1 : 0));
        icon.setOnLongClickListener(inDrawer ? this::onAppLongClick : this::onItemLongClick);
        // Each layout passes the new height, so the picture follows changes in cell size.
        icon.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> fitIcon((TextView) v, b - t));
        return icon;
    }

    /**
     * Shrinks the picture, when the cell is too low for it and the label (if shown).
     */
    private static void fitIcon(TextView icon, int height) {
        Drawable picture = icon.getCompoundDrawables()[1];
        // No label takes no room; before the text is laid out, one line height is assumed.
        int label = icon.length() == 0 ? 0 : icon.getLayout() == null ? icon.getLineHeight() : icon.getLayout().getHeight();
        // Example: a 144 px picture in a 180 px cell with a 40 px label shrinks to 140 px.
        int size = Math.min(picture.getIntrinsicHeight(), height - label);
        // The bounds check keeps a layout from setting the same size again; a size of 0 or less
        // leaves the picture alone.
        if (size > 0 && picture.getBounds().height() != size) {
            picture.setBounds(0, 0, size, size);
            icon.setCompoundDrawables(null, picture, null, null);
        }
    }

    /**
     * Starts the app in the view's tag, counts the launch for ranking and reports it with the
     * screen it came from (see Analytics.screenName).
     */
    public void launchApp(View view, int screenKey) {
        AppInfo app = (AppInfo) view.getTag();
        try {
            startActivity(app.getIntent());
        } catch (ActivityNotFoundException | SecurityException e) {
            // A start that fails is not counted.
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // Counted only after the start succeeded; the count feeds the drawer's launch order and
        // search ranking.
        AppComponents.getInstance().getAppsLoader().recordLaunch(app.getKey());
        Analytics.trackEventWithParams("Launch", "App launched",
                Collections.singletonMap("screen", Analytics.screenName(screenKey)));
    }

    private boolean onAppLongClick(View view) {
        AppInfo app = (AppInfo) view.getTag();
        // The app goes on the first free cell of the page shown, else on a new page.
        int page = workspace.getCurrentPage();
        int[] cell = workspace.getOrCreatePage(page).findEmptyCell();
        if (cell == null) {
            // A full page sends the app to a new page after the last, at cell (0, 0).
            page = workspace.getChildCount();
            cell = new int[2];
        }
        // The list offers the app actions for its package; the positive button adds a copy of the
        // app.
        new AlertDialog.Builder(this)
                .setTitle(app.getTitle())
                .setItems(R.array.app_actions, NamedClickListener.create(this, app.getComponentName().getPackageName()))
                .setPositiveButton(R.string.add_to_home_screen,
                        new AddItemClickListener(this, new PendingAddItem(page, cell[0], cell[1]), app.getKey(), app.getDragItem()))
                .show();
        return true;
    }

    private boolean onItemLongClick(View view) {
        new AlertDialog.Builder(this)
                .setTitle(((AppInfo) view.getTag()).getTitle())
                .setPositiveButton(R.string.remove_from_home_screen, ViewClickListener.create(this, view, REMOVE_ITEM))
                .show();
        return true;
    }

    /**
     * Adds the confirmed app where the pending item says, unless it has gone meanwhile; the drawer
     * closes, the workspace snaps to the page, and the icon appears.
     */
    void completeAdd(PendingAddItem pending, ComponentName component, ItemInfo info) {
        // The app may have been removed while the dialog was open.
        if (findApp(component) == null) {
            return;
        }
        // Saved now; the icon is bound later by the posted BindItemRunnable.
        addItem(place(info, pending.page, pending.cellX, pending.cellY));
        // The page step runs once the workspace shows, whether or not the drawer was open.
        showDefaultState(true, true, new PageDelayRunnable(this, info.page, new BindItemRunnable(this, info)));
    }

    private AppInfo findApp(ComponentName component) {
        for (AppInfo app : apps) {
            if (app.getComponentName().equals(component)) {
                return app;
            }
        }
        return null;
    }

    private void addItem(ItemInfo item) {
        // The page exists before the snap to it.
        workspace.getOrCreatePage(item.page);
        workspaceItems.add(item);
        saveItems();
    }

    /**
     * App actions by package name: its system info page, or uninstalling it.
     */
    void onNamedDialogClick(String packageName, DialogInterface dialog, int which) {
        Uri uri = Uri.fromParts("package", packageName, null);
        try {
            // Position 0 opens the app's info screen; any other position asks to uninstall.
            startActivity(which == ACTION_APP_INFO
                    ? new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    : new Intent(Intent.ACTION_DELETE, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the view's item or widget from the workspace, and from what is saved.
     */
    void onViewDialogClick(View view, int removeKind, DialogInterface dialog, int button) {
        if (removeKind == REMOVE_WIDGET) {
            // The widget's id is taken from its host view.
            int appWidgetId = ((AppWidgetHostView) view).getAppWidgetId();
            widgets.remove(appWidgetId);
            widgetsToAdvance.remove(view);
            // The id is released to the system along with the widget.
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            saveWidgets();
        } else {
            for (int i = workspaceItems.size() - 1; i >= 0; i--) {
                // Matched by identity with the view's tag, which is the bound item object.
                if (workspaceItems.get(i) == view.getTag()) {
                    workspaceItems.remove(i);
                }
            }
            saveItems();
        }
        ((ViewGroup) view.getParent()).removeView(view);
    }

    // ---- Dragging

    public boolean isDraggingEnabled() {
        // False while a bind pass runs.
        return !binding;
    }

    public DragController getDragController() {
        return dragController;
    }

    /**
     * Adds the dragged app on the shown page, on the cell under the drop or else its first free
     * one; the workspace snaps to the page and then shows the icon. False when the page is full.
     */
    boolean onDrop(DragObject drop) {
        if (!(drop.dragInfo instanceof AppInfo)) {
            return false;
        }
        int page = workspace.getCurrentPage();
        CellLayout layout = workspace.getOrCreatePage(page);
        int[] origin = new int[2];
        layout.getLocationInWindow(origin);
        // The drop's window coordinates are made relative to the page.
        int[] cell = layout.cellAt(drop.x - origin[0], drop.y - origin[1]);
        if (layout.isOccupied(cell[0], cell[1])) {
            // A taken or off-grid cell falls back to the first free cell; null means the page is
            // full.
            cell = layout.findEmptyCell();
        }
        if (cell == null) {
            return false;
        }
        ItemInfo item = place((ItemInfo) drop.dragInfo, page, cell[0], cell[1]);
        addItem(item);
        // The icon is bound after the page step rather than at once.
        workspace.post(new PageDelayRunnable(this, page, new BindItemRunnable(this, item)));
        return true;
    }

    // ---- Widgets

    /**
     * A long press on an empty cell opens the system widget picker for that cell.
     */
    boolean onPageLongClick(View view) {
        CellLayout page = (CellLayout) view;
        // The touch recorded at ACTION_DOWN gives the cell pressed.
        int[] cell = page.cellAt(page.touchX, page.touchY);
        if (page.isOccupied(cell[0], cell[1])) {
            return false;
        }
        // The page number is the page's position among the workspace's children.
        pendingWidget = new PendingAddItem(workspace.indexOfChild(page), cell[0], cell[1]);
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
        startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_APPWIDGET || pendingWidget == null || data == null) {
            return;
        }
        // -1 means the result carries no id.
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (resultCode == RESULT_OK && appWidgetId != -1) {
            ItemInfo widget = place(new ItemInfo(), pendingWidget.page, pendingWidget.cellX, pendingWidget.cellY);
            widgets.put(appWidgetId, widget);
            saveWidgets();
            bindWidget(appWidgetId, widget);
        } else if (appWidgetId != -1) {
            // A cancelled pick frees the id allocated for it.
            appWidgetHost.deleteAppWidgetId(appWidgetId);
        }
        pendingWidget = null;
    }

    /**
     * Hosts the widget on its cell, spanning the cells its minimum size needs. Widgets with an
     * auto-advance view are advanced while the home screen shows.
     */
    private void bindWidget(int appWidgetId, ItemInfo item) {
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        // A widget whose provider is gone is not shown.
        if (info == null) {
            return;
        }
        CellLayout page = workspace.getOrCreatePage(item.page);
        // Example: minWidth 250 px over 216 px cells gives ceil(1.16) = 2 columns, cut to the
        // columns right of the cell and never below 1.
        int spanX = Math.max(1, Math.min(page.columns - item.cellX, (int) Math.ceil(info.minWidth / grid.getCellWidth())));
        int spanY = Math.max(1, Math.min(page.rows - item.cellY, (int) Math.ceil(info.minHeight / grid.cellHeight)));
        AppWidgetHostView view = appWidgetHost.createView(this, appWidgetId, info);
        view.setOnLongClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setPositiveButton(R.string.remove_from_home_screen, ViewClickListener.create(this, v, REMOVE_WIDGET))
                    .show();
            return true;
        });
        page.addToCell(view, item.cellX, item.cellY, spanX, spanY);
        // Only widgets naming an auto-advance view are advanced.
        if (info.autoAdvanceViewId != View.NO_ID) {
            widgetsToAdvance.put(view, info);
            // A new round is scheduled, replacing any pending one.
            scheduleAdvance(ADVANCE_INTERVAL);
        }
    }

    /**
     * The main thread is idle after the home screen showed: widgets start advancing.
     */
    void onIdle() {
        scheduleAdvance(ADVANCE_INTERVAL);
    }

    /**
     * The next advance round comes after the delay, as long as the home screen shows and some
     * widget advances.
     */
    void scheduleAdvance(long delay) {
        // Any pending round is dropped first, so at most one is ever pending.
        advanceHandler.removeMessages(1);
        // Nothing is scheduled while paused or with no advancing widget.
        if (resumed && !widgetsToAdvance.isEmpty()) {
            advanceHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    // ---- Saved items and widgets

    /**
     * The saved workspace items, as "page,cellX,cellY,component"; null before the first layout.
     */
    private ArrayList<ItemInfo> readItems() {
        // A null set marks the first run; an empty set does not.
        Set<String> saved = Preferences.getPreferences(this).getStringSet(PREF_ITEMS, null);
        if (saved == null) {
            return null;
        }
        ArrayList<ItemInfo> items = new ArrayList<>();
        for (String entry : saved) {
            // The limit of 4 keeps the component string whole.
            String[] parts = entry.split(",", 4);
            // An entry whose component does not parse is dropped.
            ComponentName component = NameParser.parse(parts[3]);
            if (component != null) {
                // Title and icon are left null; bindItems replaces the entry with the loaded app.
                items.add(place(new AppInfo(component, null, null),
                        Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        }
        return items;
    }

    private void saveItems() {
        Set<String> saved = new HashSet<>();
        for (ItemInfo item : workspaceItems) {
            // Example entry: "0,1,2,pkg/.Main". Items with the same page, cell and component save
            // as one string.
            saved.add(item.page + "," + item.cellX + "," + item.cellY + "," + ((AppInfo) item).getKey());
        }
        // apply writes to disk in the background.
        Preferences.getPreferences(this).edit().putStringSet(PREF_ITEMS, saved).apply();
    }

    /**
     * The saved widgets, as "appWidgetId,page,cellX,cellY".
     */
    private HashMap<Integer, ItemInfo> readWidgets() {
        HashMap<Integer, ItemInfo> map = new HashMap<>();
        for (String entry : Preferences.getPreferences(this).getStringSet(PREF_WIDGETS, Collections.emptySet())) {
            // Example entry: "42,1,0,3" is widget 42 on page 1 at cell (0, 3).
            String[] parts = entry.split(",");
            map.put(Integer.parseInt(parts[0]), place(new ItemInfo(),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
        }
        return map;
    }

    private void saveWidgets() {
        Set<String> saved = new HashSet<>();
        for (Map.Entry<Integer, ItemInfo> entry : widgets.entrySet()) {
            ItemInfo item = entry.getValue();
            saved.add(entry.getKey() + "," + item.page + "," + item.cellX + "," + item.cellY);
        }
        Preferences.getPreferences(this).edit().putStringSet(PREF_WIDGETS, saved).apply();
    }

    // ---- Drawer state

    /**
     * Moves to the state, or shows the current one's views again; false before the window's first
     * layout, since the transitions are sized from it.
     */
    boolean applyState(State newState, boolean animated) {
        // The reveal's centre and radius need the root's size.
        if (launcherRoot.getWidth() == 0) {
            return false;
        }
        if (newState == state) {
            // In the same state its views are applied again, without animation.
            applyVisibility(state == State.APPS, null);
        } else if (newState == State.APPS) {
            showAppsView(animated);
        } else {
            showDefaultState(animated, true, null);
        }
        return true;
    }

    /**
     * Back to the workspace's first page, without drawer or search.
     */
    void resetState(boolean animated) {
        showDefaultState(animated, false, null);
        // The first page is selected after the drawer has closed or its close has started.
        workspace.setCurrentPage(0);
    }

    /**
     * Closes the drawer, and ends the search unless keepSearch; onComplete runs once the workspace
     * shows.
     */
    void showDefaultState(boolean animated, boolean keepSearch, Runnable onComplete) {
        if (!keepSearch) {
            searchBarController.hideKeyboard();
        }
        // When the drawer is not shown, onComplete runs at once.
        if (state == State.APPS) {
            hideAppsView(animated, onComplete);
        } else if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * The drawer is revealed from the drawer button while the workspace fades out. The animation
     * starts once the drawer has been laid out (StartAnimationRunnable).
     */
    private void showAppsView(boolean animated) {
        // The state changes at the start, so back or home during the animation already see the
        // drawer.
        state = State.APPS;
        Analytics.trackScreen(1);
        // A running transition is cancelled, so two never play together.
        if (stateAnimation != null) {
            stateAnimation.cancel();
        }
        if (!animated) {
            applyVisibility(true, null);
            // Without animation the drawer takes focus and the wallpaper stops at once.
            notifyTransition(appsHost, false, false);
            return;
        }
        AnimatorSet set = AnimatorUtils.createAnimatorSet();
        stateAnimation = set;
        // Null when the drawer has no pages; the fades below allow for that.
        View page = appsView.getPageAt(appsView.getCurrentPage());
        appsHost.setVisibility(View.VISIBLE);
        revealView.setVisibility(View.VISIBLE);
        Animator reveal = createReveal(true);
        // The reveal grows while the reveal view fades in and the workspace fades out, all with
        // one duration.
        set.play(reveal)
                .with(AnimatorUtils.ofFloat(revealView, "alpha", 0f, 1f))
                .with(AnimatorUtils.ofFloat(workspace, "alpha", 1f, 0f));
        if (page != null) {
            set.play(AnimatorUtils.ofFloat(page, "alpha", 0f, 1f)).with(reveal);
        }
        set.setDuration(STATE_DURATION);
        set.addListener(new FadeOutAnimatorListener(this, workspace, animated, appsHost, revealView, page, appsView));
        set.addListener(new HideAnimatorListener(this, workspace, true, drawerButton));
        // Page backgrounds are hidden while the reveal view draws the drawer's background.
        appsView.setPageBackgroundsVisible(false);
        ArrayList<View> layerViews = new ArrayList<>();
        Collections.addAll(layerViews, revealView, page, workspace);
        // Hardware layers let the alpha fades redraw from cached layers; null entries are skipped.
        setLayers(layerViews);
        // Posted, so it starts after the drawer has been laid out with its new visibility.
        appsHost.post(new StartAnimationRunnable(this, set, workspace, animated, appsHost, revealView, 0f, layerViews));
    }

    /**
     * The drawer shrinks back into the drawer button while the workspace fades in. The animation
     * is built now and started from a posted AnimatorStartRunnable.
     */
    private void hideAppsView(boolean animated, Runnable onComplete) {
        state = State.WORKSPACE;
        if (stateAnimation != null) {
            stateAnimation.cancel();
        }
        if (!animated) {
            applyVisibility(false, onComplete);
            notifyTransition(workspace, false, true);
            // Without animation the overlay controller hears at once that the transition is
            // complete.
            transitionController.onTransitionComplete();
            return;
        }
        AnimatorSet set = AnimatorUtils.createAnimatorSet();
        stateAnimation = set;
        View page = appsView.getPageAt(appsView.getCurrentPage());
        revealView.setVisibility(View.VISIBLE);
        revealView.setAlpha(1f);
        ArrayList<Animator> animators = new ArrayList<>();
        Animator reveal = createReveal(false);
        reveal.addListener(new VisibilityAnimatorListener(this, false, drawerButton));
        animators.add(reveal);
        animators.add(AnimatorUtils.ofFloat(workspace, "alpha", 0f, 1f));
        if (page != null) {
            animators.add(AnimatorUtils.ofFloat(page, "alpha", 1f, 0f));
        }
        // Only the shown page shrinks with the drawer; RevealAnimatorListener shows the others.
        for (int i = 0; i < appsView.getChildCount(); i++) {
            if (appsView.getChildAt(i) != page) {
                appsView.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
        appsView.setPageBackgroundsVisible(false);
        ArrayList<View> layerViews = new ArrayList<>();
        // The workspace is not layered here, unlike on opening.
        Collections.addAll(layerViews, revealView, page);
        setLayers(layerViews);
        set.setDuration(STATE_DURATION);
        set.addListener(new RevealAnimatorListener(this, appsHost, animated, workspace,
                VisibilityRunnable.create(this, false, onComplete), revealView, page, appsView));
        // The animators are not in the set yet; they travel through the posted steps to
        // PlayAnimationsRunnable.
        appsHost.post(AnimatorStartRunnable.create(this, set, appsHost, animated, workspace, animators));
    }

    private Animator createReveal(boolean open) {
        // The centre is the drawer button's centre in its parent's coordinates.
        int x = drawerButton.getLeft() + drawerButton.getWidth() / 2;
        int y = drawerButton.getTop() + drawerButton.getHeight() / 2;
        // The diagonal reaches every corner from any centre inside the root: 1080 by 1920 gives
        // about 2203 px.
        float radius = (float) Math.hypot(launcherRoot.getWidth(), launcherRoot.getHeight());
        // Opening grows from 0 to that radius; closing shrinks from it to 0.
        return AnimatorUtils.createCircularReveal(revealView, x, y, open ? 0 : radius, open ? radius : 0);
    }

    private static void setLayers(ArrayList<View> views) {
        if (DeviceCompat.shouldBuildLayers()) {
            for (View view : views) {
                if (view != null) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        }
    }

    /**
     * Starts the drawer's closing animation (AnimatorStartRunnable) unless another one replaced it:
     * the workspace comes back and plays its fade with the drawer's shrink.
     */
    void startStateAnimation(AnimatorSet set, View fromView, boolean animated, View toView, ArrayList animators) {
        // A transition replaced meanwhile is not started.
        if (stateAnimation != set) {
            return;
        }
        notifyTransition(fromView, animated, true);
        notifyTransition(toView, animated, true);
        // The workspace shows before its fade-in plays.
        toView.setVisibility(View.VISIBLE);
        // The animations play in a further step, after the workspace has become visible.
        toView.post(new PlayAnimationsRunnable(this, set, animators));
    }

    /**
     * A state transition starts or ends for the view. The view it heads to takes the focus, and the
     * wallpaper is drawn only when that is the workspace (the drawer is opaque).
     */
    void notifyTransition(View view, boolean animated, boolean toWorkspace) {
        // Only the destination view matches: toWorkspace true matches the workspace and false the
        // drawer, so the other call of a pair does nothing.
        if (view == (toWorkspace ? workspace : appsHost)) {
            focusTarget = view;
            view.post(new FocusRunnable(this));
            // True when heading to the drawer, which clears the wallpaper flag.
            view.post(new WallpaperFlagRunnable(this, !toWorkspace));
        }
    }

    /**
     * Whether the drawer covers the home screen: the window then stops drawing the wallpaper.
     */
    void applyWallpaperFlag(boolean covered) {
        if (covered) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
    }

    /**
     * The views of a state as it ends: the drawer over the hidden workspace, or the workspace
     * (hidden while a search shows its results); then onComplete runs.
     */
    void applyVisibility(boolean visible, Runnable onComplete) {
        boolean searching = searchBarController.isSearchActive();
        // Examples: visible gives the drawer over an invisible workspace; not visible during a
        // search hides both the drawer and the workspace.
        appsHost.setVisibility(visible ? View.VISIBLE : View.GONE);
        workspace.setVisibility(visible || searching ? View.INVISIBLE : View.VISIBLE);
        // Alpha is reset after the fades, so the workspace is opaque whenever it shows.
        workspace.setAlpha(1f);
        // The drawer button hides only while a search is active.
        drawerButton.setVisibility(searching ? View.INVISIBLE : View.VISIBLE);
        if (onComplete != null) {
            onComplete.run();
        }
    }

    public OverlayController getOverlayController() {
        return transitionController;
    }

    // ---- Search, start-up and onboarding

    @Override
    public void onSearchStarted() {
        // The results take the workspace's place while a query is typed.
        workspace.setVisibility(View.INVISIBLE);
        drawerButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSearchEnded() {
        drawerButton.setVisibility(View.VISIBLE);
        // The workspace comes back in a posted step.
        workspace.post(new ShowWorkspaceRunnable(this));
    }

    /**
     * The keyboard has been laid out: once it has its height, the search results fit above it,
     * and so do the workspace pages.
     */
    void onLayoutReady() {
        int keyboardHeight = keyboardView.getKeyboardHeight(true);
        // Zero until the keyboard is measured, and then nothing is fitted.
        if (keyboardHeight > 0) {
            searchBarController.layoutResults();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) workspace.getLayoutParams();
            // Only a changed margin is set, so repeated layouts do not request another layout for
            // the same value.
            if (lp.bottomMargin != keyboardHeight) {
                lp.bottomMargin = keyboardHeight;
                workspace.setLayoutParams(lp);
            }
        }
    }

    /**
     * After the first draw (FirstDrawListener): the intro screen on the first run, whose dismissal
     * starts the onboarding; else the onboarding, when it should show.
     */
    void onDeferredStart() {
        if (IntroScreen.shouldShow(this)) {
            // startOnboarding is passed as the callback the intro runs when dismissed.
            new IntroScreen(this, searchBarController.getSearchAppsObservable(), this::startOnboarding).show(launcherRoot);
        } else {
            startOnboarding();
        }
    }

    private void startOnboarding() {
        if (OnboardingController.shouldShowOnboarding(this)) {
            onboardingController.start(false);
        }
    }

    /**
     * The onboarding has ended: the home screen returns to its default state.
     */
    public void onOnboardingFinished() {
        // The reset runs in a posted step on the workspace.
        workspace.post(new ShowDefaultRunnable(this));
    }

    public GridSize getGridSize() {
        // A fresh result on every call, read from the current preferences.
        return AppComponents.getInstance().getDynamicGrid().getGridSize();
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public SearchBarController getSearchBarController() {
        return searchBarController;
    }
}
