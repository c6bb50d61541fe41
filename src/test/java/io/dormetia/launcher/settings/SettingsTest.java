/*
 * Exercises SettingsActivity under Robolectric. Each test seeds preferences or package-manager
 * state, builds the activity with open(), clicks rows of its RecyclerView and ListView screens,
 * and reads back both the visible subtitles and switches and the values stored through
 * Preferences, AppComponents and the keyboard languages object. Lists are forced to a 480 × 6000
 * layout so every row exists as a child. Rows are found by their title text, and an index picks
 * between rows that share a title. open() must run before any helper that reads activity, and
 * idle() runs after clicks and back presses so views reflect the change before they are read.
 */
package io.dormetia.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dormetia.launcher.TestHost.idle;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.GridSize;
import io.dormetia.launcher.KeyboardLanguages;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.onboarding.OnboardingController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * Set by open(); every helper that finds views or fragments reads it.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void open() {
        // Runs the activity through create, start and resume, so its first screen is laid out and
        // ready for clicks.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Lays a list out tall enough to hold every row, as a user scrolling it would see them. */
    private static void layOut(ViewGroup list) {
        // A 6000 px exact height lets a RecyclerView or ListView bind every row at once, so
        // getChildAt reaches rows far down the list.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
    }

    /** The rows of the visible list whose title is the given string, top to bottom. */
    private List<View> rows(int listId, int titleRes) {
        // Returns every matching row in order. For R.string.scroll_effect_text, index 0 is the
        // home-screen row and index 1 is the drawer row, as the tests use them.
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.title);
            // Titles are compared with the resolved string, so the check follows the device
            // locale's text rather than a fixed literal.
            if (title.getText().toString().equals(app.getString(titleRes))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private View row(int titleRes) {
        // Takes the first row with that title and fails with an index error if none exists.
        return rows(R.id.main_settings_list, titleRes).get(0);
    }

    private static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.subtitle)).getText().toString();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private Fragment shownFragment() {
        // Lets a fragment transaction posted by the last click finish before the container is
        // read.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** Rows and columns the grid preview draws, as "rows x columns". */
    private String preview() throws Exception {
        // Reads the preview view's private fields "rows" and "columns" by reflection, so renaming
        // them breaks this helper.
        View view = activity.findViewById(R.id.dynamic_grid_size_image);
        Field rows = view.getClass().getDeclaredField("rows");
        Field columns = view.getClass().getDeclaredField("columns");
        rows.setAccessible(true);
        columns.setAccessible(true);
        return rows.getInt(view) + " x " + columns.getInt(view);
    }

    private View gridRow(String title) {
        ListView list = (ListView) activity.findViewById(R.id.dynamic_grid_list);
        layOut(list);
        // Finds the row by any text it contains, which matches both preset names and the formatted
        // custom label.
        return shadowOf(list).findItemContainingText(title);
    }

    @Test
    public void opensWithSectionsAndCurrentValuesAndWarnsWhileNotDefault() {
        // Another home app is the preferred one, so this app is not the default launcher.
        ComponentName other = new ComponentName("com.other.home", "com.other.home.Home");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = other.getPackageName();
        info.activityInfo.name = other.getClassName();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, info);
        // Stored before open(), so the larger-icons switch must start checked.
        Preferences.putBooleanPref(app, "ui_general_icons_large", true);
        open();

        assertEquals("Settings", title());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_settings_list);
        layOut(list);
        // The not-default warning is expected as the very first row.
        View warning = list.getChildAt(0);
        assertEquals(app.getString(R.string.settings_general_not_default_launcher_title),
                ((TextView) warning.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, warning.findViewById(R.id.icon).getVisibility());
        // Each section header appears exactly once in the main list.
        for (int header : new int[] {R.string.home_screen_settings, R.string.drawer_settings,
                R.string.keyboard_settings, R.string.general_settings}) {
            assertEquals(1, rows(R.id.main_settings_list, header).size());
        }
        // These subtitles are the values shown when nothing else has been stored.
        assertEquals("Standard", subtitle(row(R.string.scroll_effect_text)));
        assertEquals("Comfortable", subtitle(row(R.string.grid_size_text)));
        assertEquals("Drawer", subtitle(row(R.string.drawer_type)));
        assertEquals("Name", subtitle(row(R.string.drawer_sorting_text)));
        assertFalse(subtitle(row(R.string.settings_keyboard_languages)).isEmpty());
        assertTrue(switchOf(row(R.string.larger_icons_text)).isChecked());
        assertFalse(switchOf(row(R.string.scrolling_fade_adjacent)).isChecked());

        // The warning row opens the system's home chooser: an ACTION_MAIN intent with the home
        // category.
        warning.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
    }

    private static SwitchCompat switchOf(View row) {
        // The switch is the first child of the row's widget_frame.
        return (SwitchCompat) ((ViewGroup) row.findViewById(R.id.widget_frame)).getChildAt(0);
    }

    @Test
    public void eachSwitchRowTogglesAndStoresItsPreference() {
        open();
        // Each entry holds a title, the index among rows sharing that title, and the preference
        // key. "Icon labels" appears twice: 0 is the home screen row and 1 the drawer row.
        Object[][] switches = {
                {R.string.scrolling_fade_adjacent, 0, "ui_homescreen_scrolling_fade_adjacent"},
                {R.string.icon_labels, 0, "ui_homescreen_show_icon_labels"},
                {R.string.scrolling_wallpaper, 0, "ui_homescreen_scrolling_wallpaper_scroll"},
                {R.string.icon_labels, 1, "ui_drawer_show_icon_labels"},
                {R.string.larger_icons_text, 0, "ui_general_icons_large"},
        };
        for (Object[] s : switches) {
            View row = rows(R.id.main_settings_list, (Integer) s[0]).get((Integer) s[1]);
            boolean before = switchOf(row).isChecked();
            row.performClick();
            // The row is fetched again after the click, because the list may rebind and replace
            // the view.
            row = rows(R.id.main_settings_list, (Integer) s[0]).get((Integer) s[1]);
            assertEquals(!before, switchOf(row).isChecked());
            // The default passed is the old value, so a key that was never written reads back
            // unchanged and fails the check.
            assertEquals(!before, Preferences.getBooleanPref(app, (String) s[2], before));
        }
    }

    @Test
    public void drawerTypeCyclesAndDrawerDisablesTheDrawerEffectRow() {
        open();
        // The second scroll-effect row belongs to the drawer; it is disabled while the drawer type
        // is Drawer.
        View drawerEffect = rows(R.id.main_settings_list, R.string.scroll_effect_text).get(1);
        assertEquals("Disabled", subtitle(drawerEffect));
        assertFalse(drawerEffect.isEnabled());

        // Clicking cycles the drawer type 0 → 1, Drawer to Pager, which enables the drawer effect
        // row; the second click returns it to 0.
        row(R.string.drawer_type).performClick();
        assertEquals(1, Preferences.getDrawerType(app));
        assertEquals("Pager", subtitle(row(R.string.drawer_type)));
        drawerEffect = rows(R.id.main_settings_list, R.string.scroll_effect_text).get(1);
        assertEquals("Standard", subtitle(drawerEffect));
        assertTrue(drawerEffect.isEnabled());

        row(R.string.drawer_type).performClick();
        assertEquals(0, Preferences.getDrawerType(app));
        assertEquals("Drawer", subtitle(row(R.string.drawer_type)));
        assertFalse(rows(R.id.main_settings_list, R.string.scroll_effect_text).get(1).isEnabled());
    }

    @Test
    public void sortingDialogStoresAndShowsTheChoice() {
        open();
        row(R.string.drawer_sorting_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Item 2 of the sorting list is "Install time", stored as 2.
        assertEquals("Install time", items.getAdapter().getItem(2).toString());
        shadowOf(items).performItemClick(2);

        assertEquals(2, Preferences.getDrawerSortMode(app));
        assertEquals("Install time", subtitle(row(R.string.drawer_sorting_text)));
    }

    @Test
    public void scrollEffectListStoresUnderTheHomeOrDrawerKey() {
        // Drawer type 1 keeps the drawer effect row enabled, so both effect rows can be opened.
        Preferences.putIntPref(app, "ui_drawer_type", 1);
        open();
        // Row 0 edits the home-screen effect.
        rows(R.id.main_settings_list, R.string.scroll_effect_text).get(0).performClick();
        assertTrue(shownFragment() instanceof ScrollEffectFragment);
        assertEquals("Scroll effect", title());
        ShadowListView effects = shadowOf((ListView) shownFragment().getView());
        effects.populateItems();
        effects.clickFirstItemContainingText("Cube in");
        back();

        assertEquals("Settings", title());
        // The choice is stored under the home key only; the drawer effect stays "standard".
        assertEquals("cube-in", Preferences.getHomeTransitionEffect(app));
        assertEquals("standard", Preferences.getDrawerTransitionEffect(app));
        assertEquals("Cube in", subtitle(rows(R.id.main_settings_list, R.string.scroll_effect_text).get(0)));

        rows(R.id.main_settings_list, R.string.scroll_effect_text).get(1).performClick();
        ListView list = (ListView) shownFragment().getView();
        // The list opens with the current value, "standard" at position 0, already checked.
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).populateItems();
        shadowOf(list).clickFirstItemContainingText("Flip");
        back();
        assertEquals("flip", Preferences.getDrawerTransitionEffect(app));
        assertEquals("Flip", subtitle(rows(R.id.main_settings_list, R.string.scroll_effect_text).get(1)));
    }

    @Test
    public void gridSizePresetAddsToDefaultsAndCustomStoresRowsAndColumns() throws Exception {
        open();
        row(R.string.grid_size_text).performClick();
        assertTrue(shownFragment() instanceof DynamicGridSizeFragment);
        assertEquals("Grid size", title());
        GridSize grid = AppComponents.getInstance().getDynamicGrid().getGridSize();
        int rows = grid.defaultRows;
        int columns = grid.defaultColumns;
        // The preview starts at the default grid.
        assertEquals(rows + " x " + columns, preview());

        // A preset adds its value (Condensed = 2) to the default rows and columns.
        gridRow("Condensed").performClick();
        assertEquals(2, Preferences.getDynamicGridSize(app));
        // With a 5 × 4 default, Condensed gives 7 × 6.
        assertEquals((rows + 2) + " x " + (columns + 2), preview());
        int highlight = app.getResources().getColor(R.color.settings_bg_color);
        // The chosen row is marked with the settings background colour.
        assertEquals(highlight, ((ColorDrawable) gridRow("Condensed").getBackground()).getColor());
        grid = AppComponents.getInstance().getDynamicGrid().getGridSize();
        assertEquals(rows + 2, grid.getRowCount());
        assertEquals(columns + 2, grid.getColumnCount());

        gridRow("Custom").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker rowPicker = (NumberPicker) dialog.findViewById(R.id.custom_rows);
        NumberPicker columnPicker = (NumberPicker) dialog.findViewById(R.id.custom_columns);
        // The pickers span from two below the default, but at least 2 rows and 3 columns, to three
        // above. For a 5 × 4 default: rows 3 to 8, columns 3 to 7.
        assertEquals(Math.max(2, rows - 2), rowPicker.getMinValue());
        assertEquals(rows + 3, rowPicker.getMaxValue());
        assertEquals(Math.max(3, columns - 2), columnPicker.getMinValue());
        assertEquals(columns + 3, columnPicker.getMaxValue());
        rowPicker.setValue(rows + 3);
        // setValue alone does not call the change listener, so the test calls it with the old and
        // new values as a user's change would.
        shadowOf(rowPicker).getOnValueChangeListener().onValueChange(rowPicker, rows, rows + 3);
        columnPicker.setValue(columns - 1);
        shadowOf(columnPicker).getOnValueChangeListener().onValueChange(columnPicker, columns, columns - 1);
        dialog.findViewById(R.id.dialog_confirm_button).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // Custom grids are stored as size 3, with their own rows and columns.
        assertEquals(3, Preferences.getDynamicGridSize(app));
        assertEquals((rows + 3) + " x " + (columns - 1), preview());
        String custom = app.getString(R.string.grid_size_custom, rows + 3, columns - 1);
        assertEquals(highlight, ((ColorDrawable) gridRow(custom).getBackground()).getColor());
        grid = AppComponents.getInstance().getDynamicGrid().getGridSize();
        assertEquals(rows + 3, grid.getRowCount());
        assertEquals(columns - 1, grid.getColumnCount());

        back();
        // The main list's subtitle uses the × sign, unlike the "x" of preview().
        assertEquals((rows + 3) + " × " + (columns - 1), subtitle(row(R.string.grid_size_text)));
    }

    /** The row of the languages screen titled with the language's own name. */
    private View languageRow(String code) {
        // Rows are matched by the language's name written in that language.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.settings_keyboard_langs_list);
        layOut(list);
        String own = KeyboardLanguagesFragment.getDisplayName(code, true);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(own)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + code);
    }

    private static boolean isOn(View languageRow) {
        return ((SwitchCompat) languageRow.findViewById(R.id.switch_widget)).isChecked();
    }

    @Test
    public void keyboardLanguagesListEveryLanguageToggleAndAreStoredOnLeaving() {
        // Maps each language code to its script names joined by "_", each of which must appear in
        // the row's subtitle.
        Map<String, String> all = KeyboardLanguages.getAllLanguages();
        KeyboardLanguages languages = AppComponents.getInstance().getKeyboardLanguages();
        Set<String> enabled = new HashSet<>(languages.getEnabledLanguages());
        open();
        row(R.string.settings_keyboard_languages).performClick();
        idle();
        assertEquals("Keyboard languages", title());

        String toggled = null;
        for (String code : all.keySet()) {
            View row = languageRow(code);
            assertEquals(enabled.contains(code), isOn(row));
            for (String script : all.get(code).split("_")) {
                assertTrue(subtitle(row), subtitle(row).toLowerCase().contains(script.toLowerCase()));
            }
            // Keeps the last code that can be toggled without leaving no language enabled: any
            // disabled code, or an enabled one while more than one is on.
            if (!enabled.contains(code) || enabled.size() > 1) toggled = code;
        }
        // The switch flips at once, but the set is checked only after back(), when the screen
        // stores it.
        languageRow(toggled).performClick();
        assertEquals(!enabled.contains(toggled), isOn(languageRow(toggled)));
        back();

        // Flips the expected set the same way the click did.
        if (!enabled.remove(toggled)) enabled.add(toggled);
        assertEquals(enabled, new HashSet<>(languages.getEnabledLanguages()));
        // The change reaches both the keyboard languages object and the stored preference.
        assertEquals(enabled, new HashSet<>(Preferences.getEnabledLocales(app)));
    }

    @Test
    public void lastEnabledLanguageCannotBeTurnedOff() {
        KeyboardLanguages languages = AppComponents.getInstance().getKeyboardLanguages();
        Set<String> one = new HashSet<>();
        // Leaves exactly one language enabled, the first the map yields.
        one.add(KeyboardLanguages.getAllLanguages().keySet().iterator().next());
        languages.setEnabledLanguages(one);
        open();
        row(R.string.settings_keyboard_languages).performClick();
        idle();

        languageRow(one.iterator().next()).performClick();
        // The click is refused: the switch stays on and a toast explains why.
        assertTrue(isOn(languageRow(one.iterator().next())));
        assertEquals(app.getString(R.string.settings_keyboard_languages_one_should_left),
                ShadowToast.getTextOfLatestToast());
        back();
        // Leaving the screen keeps the single language.
        assertEquals(one, new HashSet<>(languages.getEnabledLanguages()));
    }

    @Test
    public void showTutorialRestartsOnboardingOnTheHomeScreen() {
        // The walkthrough was finished before.
        AppComponents.getPreferences(app).edit().putInt("onboarding_last_shown_step", 6).commit();
        // Step 6 counts as a finished walkthrough, so onboarding is off before the click.
        assertFalse(OnboardingController.shouldShowOnboarding(app));
        open();
        row(R.string.settings_general_show_tutorial).performClick();

        assertEquals(app.getString(R.string.settings_general_show_tutorial_toast_guide),
                ShadowToast.getTextOfLatestToast());
        // The click turns onboarding back on and starts the Launcher so the walkthrough runs
        // there.
        assertTrue(OnboardingController.shouldShowOnboarding(app));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
    }
}
