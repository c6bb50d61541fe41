/*
 * Drives the Launcher end to end under Robolectric. setUp registers three packages and the
 * contacts provider and turns off the intro and hints; each test then calls start(), which builds
 * the activity for the HOME intent and waits until the workspace has bound. Tests act through
 * clicks, touch events sent to the activity, package broadcasts or preference writes, then check
 * the view trees, the saved workspace set, the search index and ShadowLog lines. restart()
 * destroys and rebuilds the activity to prove state persists, comeBack() cycles it to apply
 * changed settings, and settle() or idle() must follow each action so posted work and animations
 * finish before asserting.
 */
package io.dormetia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dormetia.launcher.TestHost.addApp;
import static io.dormetia.launcher.TestHost.idle;
import static io.dormetia.launcher.TestHost.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Advanceable;
import android.widget.TextView;

import io.dormetia.launcher.keyboard.Key;
import io.dormetia.launcher.keyboard.KeyboardConfig;
import io.dormetia.launcher.keyboard.KeyboardLayout;
import io.dormetia.launcher.settings.Preferences;
import io.dormetia.launcher.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ContactsStandInProvider;

/**
 * The home screen as the system starts it (HOME intent): apps from the package manager, the
 * workspace, drawer, search drag, package changes, dialogs, widgets and the deferred start.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Tests build each app's component as the package plus ".Main", the name they expect addApp to
     * register.
     */
    private static final String CHROME = "com.android.chrome";
    private static final String GMAIL = "com.google.android.gm";
    private static final String NOTES = "org.example.notes";

    private Application app;
    /**
     * Both are replaced on every start(), so helpers always read the current activity through
     * these fields.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any activity is built, so queries made during start reach it.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITIES);
        // A finger has touched the screen: drags need touch mode.
        new Instrumentation().setInTouchMode(true);
        // No intro and no onboarding, except where a test asks for them.
        AppComponents.getPreferences(app).edit().putBoolean("launcher.intro_screen_dismissed", true).commit();
        // A value of 1 suppresses the onboarding; the first-draw test sets 0 to get it.
        Settings.Secure.putInt(app.getContentResolver(), "skip_first_use_hints", 1);
        // Packages are added before start() so the first load sees them; tests needing install
        // times or more apps change the package manager before calling start().
        addApp(CHROME, "Chrome");
        addApp(GMAIL, "Gmail");
        addApp(NOTES, "Notes");
    }

    // ---- jobs ----

    @Test
    public void startLoadsAppsAndBindsCarrierDefaultsOnTheGridWithAClock() {
        // Taken before start, so the clock text can match either this minute or the one current
        // after start, covering a minute boundary crossed during the test.
        long before = System.currentTimeMillis();
        start();

        assertNotNull(launcher.findViewById(R.id.search_bar));
        assertNotNull(launcher.getKeyboardView());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.drawer_button).getVisibility());
        // First run: the installed default apps in the list's order; Notes is no default.
        assertEquals(Arrays.asList("Chrome", "Gmail"), titles(launcher.workspace));
        // Defaults fill the first row in list order: CHROME at (0,0), GMAIL at (1,0).
        assertCell(iconOn(launcher.workspace, "Gmail"), 1, 0);
        GridSize grid = launcher.getGridSize();
        assertEquals(grid.getRowCount(), launcher.workspace.getPageAt(0).rows);
        assertEquals(grid.getColumnCount(), launcher.workspace.getPageAt(0).columns);
        // containsAll rather than equals, because the drawer also holds the launcher's own entry.
        assertTrue(titles(drawer()).containsAll(Arrays.asList("Chrome", "Gmail", "Notes")));
        assertEquals(titles(drawer()).size(), searchIndex().size());
        assertTrue(logged("Init-Layout # Default apps placed {count=2}"));
        assertTrue(logged("&t=screenview, &cd=Workspace"));
        String now = DateFormat.getTimeFormat(launcher).format(new Date(before));
        String later = DateFormat.getTimeFormat(launcher).format(new Date());
        assertTrue(launcher.workspace.timeText.equals(now) || launcher.workspace.timeText.equals(later));

        // The layout is saved: the next start binds it instead of the defaults.
        restart();
        assertEquals(Arrays.asList("Chrome", "Gmail"), titles(launcher.workspace));
    }

    @Test
    public void tappingAnIconLaunchesTheAppCountsAndReportsIt() {
        start();
        iconOn(launcher.workspace, "Chrome").performClick();
        assertEquals(new ComponentName(CHROME, CHROME + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
        iconOn(drawer(), "Chrome").performClick();
        assertEquals(new ComponentName(CHROME, CHROME + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());

        // Both launches, one from the workspace and one from the drawer, count under the same
        // package/activity key, giving rank 2.
        assertEquals(2, AppComponents.getInstance().getLabelProvider().getRank(CHROME + "/" + CHROME + ".Main"));
        assertTrue(logged("Launch # App launched {screen=Workspace}"));
        assertTrue(logged("Launch # App launched {screen=AllApps}"));
    }

    @Test
    public void draggingASearchResultDropsItOnTheWorkspaceCellAndKeepsIt() {
        start();
        // Typing two letters fills the results list; the first result is dragged, and the
        // assertions expect it to be NOTES.
        type("no");
        waitUntil(() -> holder(0) != null);
        holder(0).itemView.performLongClick();
        idle();
        CellLayout page = launcher.workspace.getPageAt(0);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // Half a cell past column 2 and row 1 is the middle of cell (2,1): on a 500-pixel-wide
        // page of 5 columns, x is the page's left edge plus 250.
        float x = at[0] + page.getWidth() * 2.5f / page.columns;
        float y = at[1] + page.getHeight() * 1.5f / page.rows;
        // No DOWN is sent: the long press has already begun the drag, so only the move and release
        // pass through the activity.
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();

        assertEquals(View.VISIBLE, launcher.workspace.getVisibility());
        assertCell(iconOn(launcher.workspace, "Notes"), 2, 1);
        // Saved items read "page,cellX,cellY,package/activity".
        assertTrue(savedItems().contains("0,2,1," + NOTES + "/" + NOTES + ".Main"));
        restart();
        assertCell(iconOn(launcher.workspace, "Notes"), 2, 1);
    }

    @Test
    public void installedChangedAndRemovedAppsFollowInDrawerWorkspaceAndSearch() {
        start();
        addApp("org.example.maps", "Maps");
        // The package is added before the broadcast, so the package manager already lists it when
        // the launcher reacts.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.maps", false);
        assertTrue(titles(drawer()).contains("Maps"));
        assertTrue(searchTitles().contains("Maps"));

        // Re-adding CHROME with a new label and sending PACKAGE_CHANGED relabels the icon where it
        // sits; the workspace order stays.
        addApp(CHROME, "Chrome Beta");
        packageBroadcast(Intent.ACTION_PACKAGE_CHANGED, CHROME, false);
        assertEquals(Arrays.asList("Chrome Beta", "Gmail"), titles(launcher.workspace));
        assertTrue(searchTitles().contains("Chrome Beta"));

        // An update removes the package only for a moment: nothing goes.
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, GMAIL, true);
        assertTrue(titles(launcher.workspace).contains("Gmail"));
        // The package is removed from the package manager first, so the non-replacing REMOVED
        // finds it gone.
        shadowOf(app.getPackageManager()).removePackage(GMAIL);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, GMAIL, false);
        assertEquals(Arrays.asList("Chrome Beta"), titles(launcher.workspace));
        assertFalse(titles(drawer()).contains("Gmail"));
        assertFalse(searchTitles().contains("Gmail"));
        // Only CHROME's saved item is left.
        assertEquals(1, savedItems().size());
    }

    @Test
    public void drawerButtonOpensTheDrawerAndBackHomeOrOnboardingCloseIt() {
        start();
        // The host pane around the drawer content that drawer() returns.
        View appsHost = launcher.findViewById(R.id.apps_customize_pane);
        openDrawer();
        assertEquals(View.VISIBLE, appsHost.getVisibility());
        assertEquals(View.INVISIBLE, launcher.workspace.getVisibility());
        // While the drawer covers the home screen, the window stops showing the wallpaper.
        assertFalse(showsWallpaper());
        assertTrue(logged("&t=screenview, &cd=AllApps"));

        // A configuration change applies the state again: the drawer stays.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        settle();
        assertTrue(launcher.getOverlayController().isOverlayVisible());
        assertEquals(View.VISIBLE, appsHost.getVisibility());

        launcher.onBackPressed();
        settle();
        assertWorkspaceShown(appsHost);
        assertTrue(showsWallpaper());

        openDrawer();
        // A HOME intent while the drawer is open returns to the workspace.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        settle();
        assertWorkspaceShown(appsHost);

        openDrawer();
        // Hiding the overlay directly must reach the same state as back and HOME.
        launcher.getOverlayController().hideOverlay(false);
        assertWorkspaceShown(appsHost);
    }

    @Test
    public void longPressesAddToHomeScreenOfferAppActionsAndRemove() {
        start();
        openDrawer();
        iconOn(drawer(), "Notes").performLongClick();
        // Item 0 of the long-press dialog opens the app's details page and item 1 its uninstall;
        // the positive button adds the icon to the home screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:" + NOTES), info.getData());
        iconOn(drawer(), "Notes").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());

        iconOn(drawer(), "Notes").performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(launcher.getOverlayController().isOverlayVisible());
        // NOTES takes (2,0), the first free cell after CHROME and GMAIL, and the drawer closes.
        assertCell(iconOn(launcher.workspace, "Notes"), 2, 0);

        // On a workspace icon the positive button removes it; the removal is saved and survives
        // restart.
        iconOn(launcher.workspace, "Chrome").performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Gmail", "Notes"), titles(launcher.workspace));
        restart();
        assertEquals(Arrays.asList("Gmail", "Notes"), titles(launcher.workspace));
    }

    @Test
    public void aPickedWidgetSitsOnItsCellAdvancesWhileShownAndIsKept() {
        start();
        CellLayout page = launcher.workspace.getPageAt(0);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The middle of empty cell (1,2): 1.5 columns across and 2.5 rows down.
        float x = at[0] + page.getWidth() * 1.5f / page.columns;
        float y = at[1] + page.getHeight() * 2.5f / page.rows;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The clock runs 100 ms past the long-press timeout while the finger is down, so the long
        // press fires before the UP and starts the widget pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, x, y);
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());

        // The launcher allocates the id in the pick intent; the test binds a provider to that id
        // through the shadow and returns RESULT_OK with the same id, as a picker would.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("org.example.photos", "org.example.photos.Frame");
        // autoAdvanceViewId names the child the host advances; the Flipper below takes id 42 to
        // match it.
        info.autoAdvanceViewId = 42;
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        AppWidgetHostView widget = widgetOn(page);
        assertCell(widget, 1, 2);

        // The provider's content: a view that counts its advances.
        Flipper flipper = new Flipper(launcher);
        flipper.setId(42);
        widget.addView(flipper);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(1, flipper.advances);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, flipper.advances);
        // While paused nothing is advanced, even over 60 seconds; resume starts the advances
        // again.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, flipper.advances);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(3, flipper.advances);

        restart();
        assertCell(widgetOn(launcher.workspace.getPageAt(0)), 1, 2);
    }

    @Test
    public void firstDrawShowsTheIntroElseTheOnboardingAndResultsFitTheKeyboard() {
        // Clearing the preferences undoes setUp's intro dismissal, so the intro shows.
        AppComponents.getPreferences(app).edit().clear().commit();
        start();
        firstDraw();
        assertNotNull(launcher.findViewById(R.id.intro_background));
        View bar = launcher.findViewById(R.id.search_bar);
        ViewGroup.MarginLayoutParams barLp = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
        ViewGroup.MarginLayoutParams results = (ViewGroup.MarginLayoutParams) launcher.findViewById(R.id.search_results).getLayoutParams();
        // The results list starts below the bar, including its margins, and ends above the
        // keyboard.
        assertEquals(barLp.topMargin + barLp.height + barLp.bottomMargin, results.topMargin);
        assertEquals(launcher.getKeyboardView().getKeyboardHeight(true), results.bottomMargin);

        AppComponents.getPreferences(app).edit().putBoolean("launcher.intro_screen_dismissed", true).commit();
        // Intro dismissed but hints allowed: the onboarding starts instead of the intro.
        Settings.Secure.putInt(app.getContentResolver(), "skip_first_use_hints", 0);
        restart();
        firstDraw();
        assertNull(launcher.findViewById(R.id.intro_background));
        assertTrue(logged("Onboarding # Started"));
    }

    @Test
    public void theAppsOwnEntryOpensSettingsWhoseLabelAndIconRowsShowOnReturn() {
        start();
        openDrawer();
        // The drawer holds an entry under the launcher's own name, and clicking it starts
        // SettingsActivity rather than an app.
        iconOn(drawer(), app.getString(R.string.application_name)).performClick();
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), entry.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, entry).setup().get();
        // Turns off icon labels and turns on larger icons.
        clickRow(settings, R.string.icon_labels);
        clickRow(settings, R.string.larger_icons_text);
        // Its up arrow goes back to the home screen.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        comeBack();

        // Larger icons are 5/4 of the platform icon size: 48 pixels become 60.
        int large = app.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 5 / 4;
        for (PagedView pages : new PagedView[] {launcher.workspace, drawer()}) {
            TextView chrome = (TextView) iconOn(pages, new ComponentName(CHROME, CHROME + ".Main"));
            // With labels off only the workspace drops its text; the drawer keeps it, and both use
            // the larger size. Icons are found by component because workspace labels are empty.
            assertEquals(pages == drawer() ? "Chrome" : "", chrome.getText().toString());
            assertEquals(large, chrome.getCompoundDrawables()[1].getIntrinsicHeight());
        }
    }

    @Test
    public void theDrawerSortsByNameLaunchesOrInstallTime() {
        // Set before start() so the loader reads them: CHROME newest at 3000, NOTES at 2000, GMAIL
        // oldest at 1000.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(CHROME).firstInstallTime = 3000;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(GMAIL).firstInstallTime = 1000;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(NOTES).firstInstallTime = 2000;
        start();
        String own = app.getString(R.string.application_name);
        // The default sort is by name, with the launcher's own entry among them.
        assertEquals(Arrays.asList("Chrome", own, "Gmail", "Notes"), titles(drawer()));
        iconOn(drawer(), "Notes").performClick();
        iconOn(drawer(), "Notes").performClick();
        iconOn(drawer(), "Gmail").performClick();
        // Launch counts are NOTES 2, GMAIL 1, and CHROME and the own entry 0.
        Preferences.putIntPref(app, "ui_drawer_sort_mode", SortMode.LaunchCount.getValue());
        comeBack();
        // Ties keep the name order.
        assertEquals(Arrays.asList("Notes", "Gmail", "Chrome", own), titles(drawer()));

        // Newest install first: 3000, 2000, 1000, with the own entry last.
        Preferences.putIntPref(app, "ui_drawer_sort_mode", SortMode.InstallTime.getValue());
        comeBack();
        assertEquals(Arrays.asList("Chrome", "Notes", "Gmail", own), titles(drawer()));
    }

    @Test
    public void theDrawerTypeDrawerScrollsOneVerticalListAndPagerPagesSideways() {
        // Forty more apps make the drawer need more than one page.
        for (int i = 0; i < 40; i++) {
            addApp("org.example.app" + i, "App " + i);
        }
        start();
        openDrawer();
        AppsCustomizePagedView drawer = drawer();
        CellLayout first = drawer.getPageAt(0);
        // In the vertical drawer each page starts where the one before it ends.
        assertEquals(first.getBottom(), drawer.getPageAt(1).getTop());
        // The scroll follows the finger without snapping, so a third of a page up leaves scrollY
        // at about a third of the height and scrollX at 0.
        swipe(drawer, 0, -first.getHeight() / 3f);
        assertEquals(0, drawer.getScrollX());
        assertEquals(first.getHeight() / 3f, drawer.getScrollY(), 1f);

        Preferences.putIntPref(app, "ui_drawer_type", DrawerType.Pager.getValue());
        comeBack();
        openDrawer();
        drawer = drawer();
        // In the pager the pages sit side by side, and a half-width swipe left snaps to the whole
        // next page.
        assertEquals(drawer.getPageAt(0).getRight(), drawer.getPageAt(1).getLeft());
        swipe(drawer, -drawer.getWidth() / 2f, 0);
        assertEquals(0, drawer.getScrollY());
        assertEquals(drawer.getWidth(), drawer.getScrollX());
    }

    @Test
    public void aPageCaughtMidSwipeTakesTheEffectFadesItsNeighbourAndMovesTheWallpaper() {
        // One item on page 0 and one on page 1, so the workspace has two pages to swipe between.
        Preferences.getPreferences(app).edit().putStringSet("launcher.workspace_items", new HashSet<>(Arrays.asList(
                "0,0,0," + GMAIL + "/" + GMAIL + ".Main", "1,0,0," + NOTES + "/" + NOTES + ".Main"))).commit();
        Preferences.putStringPref(app, "ui_homescreen_scrolling_transition_effect", "cube-out");
        Preferences.putBooleanPref(app, "ui_homescreen_scrolling_fade_adjacent", true);
        // The static field keeps its value from earlier tests, so it is reset here.
        HostWallpaperManager.xOffset = -1;
        start();
        Workspace workspace = launcher.workspace;
        View first = workspace.getPageAt(0);
        View second = workspace.getPageAt(1);
        // On page 0 the wallpaper sits at offset 0.
        assertEquals(0f, HostWallpaperManager.xOffset, 0f);

        // Three tenths of the way to the second page, the finger still down.
        float x = workspace.getWidth() * 0.9f;
        float y = workspace.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A short 20-pixel move comes before the full one, as in swipe(); the checks concern the
        // finger 0.3 of the width from where it went down.
        touch(MotionEvent.ACTION_MOVE, x - 20, y);
        touch(MotionEvent.ACTION_MOVE, x - workspace.getWidth() * 0.3f, y);
        // Cube-out: each page turns about the edge it shares with the other.
        assertEquals(first.getWidth(), first.getPivotX(), 0f);
        assertEquals(-27f, first.getRotationY(), 0.5f);
        assertEquals(0f, second.getPivotX(), 0f);
        assertEquals(63f, second.getRotationY(), 0.5f);
        // With fading on, the current page shows 1 - 0.3 and the neighbour 0.3.
        assertEquals(0.7f, first.getAlpha(), 0.01f);
        assertEquals(0.3f, second.getAlpha(), 0.01f);
        // With two pages, a 0.3-page scroll puts the wallpaper 0.3 of the way along.
        assertEquals(0.3f, HostWallpaperManager.xOffset, 0.01f);

        // Released past the move, the workspace settles on page 1 and every page's rotation and
        // alpha are undone.
        touch(MotionEvent.ACTION_UP, x - workspace.getWidth() * 0.3f, y);
        settle();
        assertEquals(1, workspace.getCurrentPage());
        for (View page : new View[] {first, second}) {
            assertEquals(0f, page.getRotationY(), 0f);
            assertEquals(1f, page.getAlpha(), 0f);
        }
        assertEquals(1f, HostWallpaperManager.xOffset, 0f);
    }

    // ---- rules ----

    @Test
    public void savedItemsOfGoneAppsAreDroppedAndTakenOrOffGridCellsMoveToAFreeOne() {
        // One collision (NOTES on GMAIL's cell), one package that isn't installed, and one cell
        // outside the grid on page 1.
        Preferences.getPreferences(app).edit().putStringSet("launcher.workspace_items", new HashSet<>(Arrays.asList(
                "0,0,0," + GMAIL + "/" + GMAIL + ".Main",
                "0,0,0," + NOTES + "/" + NOTES + ".Main",
                "0,1,0,org.example.gone/org.example.gone.Main",
                "1,99,99," + CHROME + "/" + CHROME + ".Main"))).commit();
        start();

        // Page 1 survives with CHROME moved to (0,0); the unknown package is dropped, and NOTES
        // moves to a free cell after GMAIL.
        assertEquals(2, launcher.workspace.getChildCount());
        assertCell(iconOn(launcher.workspace, "Chrome"), 0, 0);
        assertEquals(Arrays.asList("Gmail", "Notes", "Chrome"), titles(launcher.workspace));
        // A saved layout exists, so no defaults are placed.
        assertFalse(logged("Default apps placed"));
    }

    // ---- helpers ----

    private static class Flipper extends View implements Advanceable {
        /**
         * Counts the calls the widget host makes to advance().
         */
        int advances;

        Flipper(Launcher launcher) {
            super(launcher);
        }

        @Override
        public void advance() {
            advances++;
        }

        @Override
        public void fyiWillBeAdvancedByHostKThx() {
        }
    }

    /** Starts the Launcher for HOME and waits until its bind pass has shown the workspace. */
    private void start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        controller = Robolectric.buildActivity(Launcher.class, home).setup();
        launcher = controller.get();
        // A visible workspace with dragging enabled marks the end of the bind pass; settle() then
        // lets its animations finish.
        waitUntil(() -> launcher.workspace.getVisibility() == View.VISIBLE && launcher.isDraggingEnabled());
        settle();
    }

    /** Back home from Settings or an app: what changed in the settings takes a new home screen. */
    private void comeBack() {
        // The activity is not destroyed, so the same instance resumes and rereads the changed
        // settings.
        controller.pause().stop().restart().resume();
        idle();
        launcher = controller.get();
        waitUntil(() -> launcher.workspace.getVisibility() == View.VISIBLE && launcher.isDraggingEnabled());
        settle();
    }

    private void restart() {
        // Destroys the activity so that the new one loads only what was saved.
        controller.pause().stop().destroy();
        start();
    }

    /** The system's first frame: Robolectric's legacy graphics draw none. */
    private void firstDraw() {
        // Dispatches the decor view's draw to its ViewTreeObserver's OnDrawListeners, which reach
        // the first-frame work.
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        settle();
    }

    private void openDrawer() {
        launcher.findViewById(R.id.drawer_button).performClick();
        settle();
        // Fails here if the click did not open the drawer, before later checks give a less clear
        // failure.
        assertTrue(launcher.getOverlayController().isOverlayVisible());
    }

    private void assertWorkspaceShown(View appsHost) {
        assertFalse(launcher.getOverlayController().isOverlayVisible());
        assertEquals(View.GONE, appsHost.getVisibility());
        assertEquals(View.VISIBLE, launcher.workspace.getVisibility());
        // The workspace may fade during the transition; settle() has to have run it to full alpha.
        assertEquals(1f, launcher.workspace.getAlpha(), 0f);
    }

    private boolean showsWallpaper() {
        return (launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0;
    }

    private void packageBroadcast(String action, String packageName, boolean replacing) {
        // EXTRA_REPLACING tells an update (true) from an uninstall (false).
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)).putExtra(Intent.EXTRA_REPLACING, replacing));
        settle();
    }

    private AppsCustomizePagedView drawer() {
        return (AppsCustomizePagedView) launcher.findViewById(R.id.apps_customize_pane_content);
    }

    /** The labels of the icons in reading order: page by page, row by row. */
    private static List<String> titles(PagedView pages) {
        List<String> titles = new ArrayList<>();
        for (int page = 0; page < pages.getChildCount(); page++) {
            CellLayout layout = pages.getPageAt(page);
            for (int cell = 0; cell < layout.rows * layout.columns; cell++) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    CellLayout.LayoutParams lp = (CellLayout.LayoutParams) layout.getChildAt(i).getLayoutParams();
                    if (layout.getChildAt(i) instanceof TextView && lp.cellY * layout.columns + lp.cellX == cell) {
                        titles.add(((TextView) layout.getChildAt(i)).getText().toString());
                    }
                }
            }
        }
        return titles;
    }

    /**
     * The first TextView whose text matches is returned; if there is none, the test fails.
     */
    private static View iconOn(PagedView pages, String title) {
        for (int page = 0; page < pages.getChildCount(); page++) {
            for (int i = 0; i < pages.getPageAt(page).getChildCount(); i++) {
                View child = pages.getPageAt(page).getChildAt(i);
                if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                    return child;
                }
            }
        }
        throw new AssertionError("no icon " + title);
    }

    /**
     * Matches on the AppInfo tag, so it also finds icons whose labels are hidden.
     */
    private static View iconOn(PagedView pages, ComponentName component) {
        for (int page = 0; page < pages.getChildCount(); page++) {
            for (int i = 0; i < pages.getPageAt(page).getChildCount(); i++) {
                View child = pages.getPageAt(page).getChildAt(i);
                if (child.getTag() instanceof AppInfo && ((AppInfo) child.getTag()).getComponentName().equals(component)) {
                    return child;
                }
            }
        }
        throw new AssertionError("no icon " + component);
    }

    /** Clicks the first row of the settings list with this title. */
    private static void clickRow(SettingsActivity settings, int titleRes) {
        idle();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.main_settings_list);
        // Lays the list out in a 480x6000 viewport so that it creates rows; without a layout it
        // has no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title.getText().toString().equals(settings.getString(titleRes))) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + settings.getString(titleRes));
    }

    /** A finger swipe by (dx, dy) across the middle of the pages, then released. */
    private void swipe(PagedView pages, float dx, float dy) {
        int[] at = new int[2];
        pages.getLocationInWindow(at);
        // The centre of the pages, in window coordinates, which is how the activity receives
        // touches.
        float x = at[0] + pages.getWidth() / 2f;
        float y = at[1] + pages.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The first step is 20 pixels in each moving direction; an axis with no movement stays
        // fixed.
        touch(MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 20, y + Math.signum(dy) * 20);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    private static AppWidgetHostView widgetOn(CellLayout page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof AppWidgetHostView) {
                return (AppWidgetHostView) page.getChildAt(i);
            }
        }
        throw new AssertionError("no widget");
    }

    private static void assertCell(View view, int cellX, int cellY) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        // Compared as one string, so a failure shows both coordinates.
        assertEquals(cellX + "," + cellY, lp.cellX + "," + lp.cellY);
    }

    private Set<String> savedItems() {
        // Null when nothing has been saved.
        return Preferences.getPreferences(app).getStringSet("launcher.workspace_items", null);
    }

    private List<AppInfo> searchIndex() {
        // Blocks until the apps loader's observable gives its first list.
        return (List<AppInfo>) AppComponents.getInstance().getAppsLoader().getInitialApps().toBlocking().first();
    }

    private List<String> searchTitles() {
        List<String> titles = new ArrayList<>();
        for (AppInfo app : searchIndex()) {
            titles.add(app.getTitle());
        }
        return titles;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is sent through the activity at the current uptime.
        launcher.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the letters on the keyboard, in the middle of each key. */
    private void type(String text) {
        // Loads the same English layout the keyboard uses to find where each key is; every key
        // whose label equals the letter is tapped.
        KeyboardLayout layout = KeyboardLayout.load(launcher, new KeyboardConfig("en", R.xml.kbd_en));
        for (int i = 0; i < text.length(); i++) {
            for (Key key : layout.getKeys()) {
                if (text.substring(i, i + 1).equals(key.getLabel())) {
                    TestHost.tap(launcher.getKeyboardView(), layout, key);
                    idle();
                }
            }
        }
    }

    private RecyclerView.ViewHolder holder(int position) {
        // Null until the results list has laid out that position, which is why tests wait on it.
        return ((RecyclerView) launcher.findViewById(R.id.apps_gallery)).findViewHolderForAdapterPosition(position);
    }

    /** Runs what is posted, and the animations and delays of the next half second. */
    private static void settle() {
        idle();
        // Moves Robolectric's clock half a second, so animations and delays shorter than that
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
