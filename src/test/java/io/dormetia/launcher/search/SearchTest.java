/*
 * Drives the Launcher end to end under Robolectric. Each test seeds apps with addApp, and
 * contacts, photos, names and calls through the content resolver, then starts the home activity.
 * It types queries by tapping keys of a KeyboardLayout that the test loads itself, and checks the
 * adapters behind the apps and contacts galleries. Results arrive from background streams, so
 * every check after typing goes through waitUntil, which alternates advancing the main looper with
 * real sleeps. The layout field must match the keyboard the Launcher shows, because keyWithLabel
 * and keyWithCode search it rather than the view. Two tests call SearchEngine and ContactLoader
 * directly to pin the matching and merging rules without any UI.
 */
package io.dormetia.launcher.search;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.AppInfo;
import io.dormetia.launcher.LabelCache;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.TestHost;
import io.dormetia.launcher.keyboard.Key;
import io.dormetia.launcher.keyboard.KeyboardConfig;
import io.dormetia.launcher.keyboard.KeyboardLayout;
import io.dormetia.launcher.keyboard.LocaleUtils;
import io.dormetia.launcher.search2.SearchEngine;
import io.dormetia.launcher.search2.SearchQuery;
import io.dormetia.launcher.settings.Preferences;
import io.dormetia.launcher.settings.SettingsActivity;
import standin.ContactsStandInProvider;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dormetia.launcher.TestHost.addApp;
import static io.dormetia.launcher.TestHost.addCall;
import static io.dormetia.launcher.TestHost.addContact;

/**
 * Search as the Launcher runs it: keys tapped on its KeyboardView, apps from the package manager,
 * contacts and calls from the contacts stand-in provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;
    private ContentResolver resolver;
    /**
     * Set by start(); every helper that looks up views or the search bar controller needs it set
     * first.
     */
    private Launcher launcher;
    /**
     * The test's own copy of the keyboard layout, used only to find keys by label or code. start()
     * loads the English one, and a test that switches language on the Launcher must reload this
     * copy to match.
     */
    private KeyboardLayout layout;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Registers ContactsStandInProvider under its authorities, so contact and call queries
        // through the resolver have a provider to answer them.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITIES);
        // No intro screen and no onboarding: they would select keys on the keyboard.
        AppComponents.getPreferences(app).edit().putBoolean("launcher.intro_screen_dismissed", true).commit();
        // Written to the secure settings table, apart from the app preferences above; both are in
        // place before any test calls start(), so the Launcher sees them when it is created.
        Settings.Secure.putInt(resolver, "skip_first_use_hints", 1);
    }

    // ---- jobs, run from the Launcher's start ----

    @Test
    public void findsAppsByLabelWordsInEveryLanguageTransliterationAndPackage() {
        // Both locales are enabled before start(), so labels in English and Russian are available
        // to match.
        Preferences.setEnabledLocales(app, new HashSet<>(Arrays.asList("en", "ru")));
        ComponentName calendar = addApp("org.example.calendar", "Calendar");
        // The Russian label exists only in the cache. "kalen" finding Calendar below shows the
        // match comes through this label in Latin transliteration, since "Calendar" itself starts
        // with "Cal".
        AppComponents.getInstance().getLabelCache().putLabel(calendar, "Календарь", LocaleUtils.toLocale("ru"));
        addApp("com.google.android.apps.maps", "Google Maps");
        addApp("ru.yandex.mail", "Почта");
        start();

        assertAppsFound("maps", "Google Maps");
        // "pochta" matches the Cyrillic label "Почта" through its transliteration, and "yandex"
        // matches only a part of the package name ru.yandex.mail.
        assertAppsFound("pochta", "Почта");
        assertAppsFound("yandex", "Почта");
        assertAppsFound("kalen", "Calendar");
        // Labels found in the cache or resolved from the app's resources are kept and saved.
        LabelCache saved = new LabelCache(app);
        assertEquals("Календарь", saved.getLabel(calendar, LocaleUtils.toLocale("ru")));
        // SettingsActivity belongs to this app; the test never puts its label, so it must have
        // been resolved from resources and then saved.
        assertEquals("Dormetia Launcher", saved.getLabel(new ComponentName(app, SettingsActivity.class), LocaleUtils.toLocale("ru")));

        // After this tap the Launcher shows the Russian keyboard, so the next line reloads the
        // test's layout copy to match; otherwise keyWithLabel could not find Cyrillic keys.
        tap(keyWithCode(-10));
        layout = KeyboardLayout.load(launcher, new KeyboardConfig("ru", R.xml.kbd_ru));
        assertAppsFound("поч", "Почта");
        // Typed in Cyrillic, "кал" again reaches Calendar through its cached Russian label.
        assertAppsFound("кал", "Calendar");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsMatchingContactsByCallsWithPhotoOrLetterAndMergesSharedNumbers() {
        addContact(1, "Anna Lee", "+1 650-253-0101", "content://com.android.contacts/contacts/1/photo");
        // Adds a Photo data row for contact 1, whose photo URI was set above; its colour is
        // checked later at the avatar's centre.
        addPhoto(1, 0xFF3366CC);
        // "Annie" goes in as the phonetic name only; the search for "annie" at the end relies on
        // this.
        addName(1, "Anna Maria Lee", "Annie");
        addContact(2, "Andrew Kim", "650 253 0199", null);
        // Contacts 2 and 3 store the same number in two forms, "650 253 0199" and "+16502530199",
        // so they are expected to merge into one item.
        addContact(3, "Andy K", "+16502530199", null);
        addContact(4, "Boris", "+1 650-253-0404", null);
        // A phone row without a name is left out; the others still load.
        addContact(5, "", "+1 650-253-0505", null);
        // One call reaches Anna's number and two calls, written differently, reach the merged 2/3
        // number; the merged item is expected first.
        addCall("+16502530101");
        addCall("6502530199");
        addCall("+16502530199");
        start();

        // "an" matches Anna, Andrew and Andy but not Boris. Andrew and Andy merge into one item,
        // which gives the count of 2.
        type("an");
        waitUntil(() -> contacts().getItemCount() == 2);
        assertEquals("Andrew Kim", contacts().getContact(0).displayName);
        // Both names of the merged contact are kept, and displayName is the first of them.
        assertEquals(Arrays.asList("Andrew Kim", "Andy K"), contacts().getContact(0).getNames());
        assertEquals("Anna Lee", contacts().getContact(1).displayName);
        // Waits for the second holder, so both avatars are bound before their pixels are read.
        waitUntil(() -> holder(R.id.contacts_gallery, 1) != null);
        ContactViewHolder andrew = (ContactViewHolder) holder(R.id.contacts_gallery, 0);
        // The letter avatar fills the view in the name's colour; the photo shows cropped round.
        assertEquals(ColorGenerator.MATERIAL.getColor("Andrew Kim"), pixel(andrew.avatar, 0.5f, 0.15f));
        ContactViewHolder anna = (ContactViewHolder) holder(R.id.contacts_gallery, 1);
        // The photo loads asynchronously, so the centre pixel is polled until it turns to the
        // photo's colour.
        waitUntil(() -> pixel(anna.avatar, 0.5f, 0.5f) == 0xFF3366CC);
        // At 5% in from the top-left corner a round crop paints nothing, so the pixel is fully
        // transparent, 0.
        assertEquals(0, pixel(anna.avatar, 0.05f, 0.05f));
        // S1: a contact item is about one grid cell wide.
        float cell = launcher.getGridSize().getCellWidth();
        int width = ((RecyclerView.ViewHolder) andrew).itemView.getLayoutParams().width;
        // The width must lie in [cell, 2 × cell). For a 180 px cell, any width from 180 to 359
        // passes.
        assertTrue(width + " for a cell of " + cell, width >= cell && width < 2 * cell);

        clear();
        type("annie");
        // "annie" appears only as contact 1's phonetic name, so one result with id 1 shows that
        // phonetic names are searched.
        waitUntil(() -> contacts().getItemCount() == 1 && contacts().getContact(0).id == 1);
    }

    @Test
    public void emptyLabelClearButtonAndOneStartAndEndPerSearch() {
        addApp("org.example.notes", "Notes");
        addContact(1, "Noxon", "+1 650-253-0000", null);
        start();
        // Index 0 counts starts and index 1 counts ends. An array lets the anonymous listener
        // change the counts from inside.
        int[] startsAndEnds = new int[2];
        launcher.getSearchBarController().setListener(new SearchCallbacks() {
            @Override public void onSearchStarted() { startsAndEnds[0]++; }
            @Override public void onSearchEnded() { startsAndEnds[1]++; }
        });
        View bar = launcher.findViewById(R.id.search_bar);
        View results = launcher.findViewById(R.id.search_results);
        View empty = launcher.findViewById(R.id.empty_result_text);

        // The first typed letter starts search number one.
        type("no");
        waitUntil(() -> apps().getItemCount() == 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.INVISIBLE, empty.getVisibility());
        // "noxz" matches no app, so the app list empties and the empty label shows.
        type("xz");
        waitUntil(() -> apps().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
        // "Nox" finds a contact but no app: the label hides again.
        tap(keyWithCode(-5));
        waitUntil(() -> contacts().getItemCount() == 1 && empty.getVisibility() == View.INVISIBLE);
        assertEquals(0, apps().getItemCount());
        // Three more deletions take "nox" down to an empty query, which ends the first search and
        // hides the bar and results.
        for (int i = 0; i < 3; i++) {
            tap(keyWithCode(-5));
        }
        waitUntil(() -> bar.getVisibility() == View.GONE);
        assertEquals(View.GONE, results.getVisibility());

        // Starts the second search, which the clear button then ends.
        type("n");
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        launcher.findViewById(R.id.search_bar_clear).performClick();
        waitUntil(() -> bar.getVisibility() == View.GONE);
        assertFalse(launcher.getSearchBarController().isSearchActive());
        // Each search counted exactly one start and one end, whether it ended by deleting keys or
        // by the clear button: 2 and 2.
        assertEquals(2, startsAndEnds[0]);
        assertEquals(2, startsAndEnds[1]);
    }

    @Test
    public void tappingAnAppLaunchesItAndLongPressStartsADrag() {
        ComponentName notes = addApp("org.example.notes", "Notes");
        // Set before start(), so the Launcher's views are created in touch mode for the long press
        // below.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        start();
        type("no");
        waitUntil(() -> holder(R.id.apps_gallery, 0) != null);
        holder(R.id.apps_gallery, 0).itemView.performClick();
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity on the next
        // line consumes it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
        // The single launch through search is recorded: getRank for Notes now returns 1.
        assertEquals(1, AppComponents.getInstance().getLabelProvider().getRank(notes.flattenToString()));

        clear();
        type("no");
        waitUntil(() -> holder(R.id.apps_gallery, 0) != null);
        SearchResultViewHolder holder = (SearchResultViewHolder) holder(R.id.apps_gallery, 0);
        // A long press starts a drag, whose tag carries the app.
        holder.itemView.performLongClick();
        assertEquals(holder.app, holder.icon.getTag());
        // The tag equals holder.app but is a different instance, so the drag holds its own AppInfo
        // object.
        assertTrue(holder.icon.getTag() != holder.app);
        // Starting the drag ends the search.
        waitUntil(() -> !launcher.getSearchBarController().isSearchActive());
    }

    @Test
    public void tappingAContactCallsOrAsksWhichNumberAndCanSaveItAsDefault() {
        addContact(1, "Olga", "+1 650-253-0000", null);
        addContact(2, "Pavel", "+1 650-253-0001", null);
        // Two rows with the same id give Pavel two numbers, which is what makes the tap ask which
        // one to call.
        addContact(2, "Pavel", "+1 650-253-0002", null);
        // With the network country set, a stored "+1 650-253-0000" is dialled as tel:+16502530000,
        // with spaces and dashes dropped.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        start();

        type("olga");
        waitUntil(() -> holder(R.id.contacts_gallery, 0) != null);
        // Olga has one number, so the tap calls it at once with no dialog.
        holder(R.id.contacts_gallery, 0).itemView.performClick();
        assertCalled("tel:+16502530000");

        clear();
        type("pavel");
        waitUntil(() -> holder(R.id.contacts_gallery, 0) != null);
        holder(R.id.contacts_gallery, 0).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists both numbers as stored, in order, before any formatting for the call.
        assertEquals(Arrays.asList("+1 650-253-0001", "+1 650-253-0002"), texts(shadowOf(dialog).getItems()));
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        // Item 1 is the second number, ending in 0002.
        shadowOf(dialog).clickOnItem(1);
        assertCalled("tel:+16502530002");

        // The contact list reloads after the save, and Pavel's item comes back marked primary.
        waitUntil(() -> contacts().getItemCount() == 1 && contacts().getContact(0).primary);
        Cursor rows = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER, Phone.IS_PRIMARY,
                Phone.IS_SUPER_PRIMARY}, Phone.CONTACT_ID + " = ?", new String[]{"2"}, null);
        // Only the chosen row has IS_PRIMARY and IS_SUPER_PRIMARY set to 1; the other row must
        // read 0 for both.
        while (rows.moveToNext()) {
            boolean chosen = rows.getString(0).endsWith("0002");
            assertEquals(chosen ? 1 : 0, rows.getInt(1));
            assertEquals(chosen ? 1 : 0, rows.getInt(2));
        }
        rows.close();
        // Clears the recorded dialog, so the null check below fails if the next tap opens a new
        // dialog.
        ShadowAlertDialog.reset();
        waitUntil(() -> holder(R.id.contacts_gallery, 0) != null);
        holder(R.id.contacts_gallery, 0).itemView.performClick();
        // With a default saved, tapping Pavel calls that number directly and shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertCalled("tel:+16502530002");
    }

    // ---- rules the jobs rest on ----

    @Test
    public void keysAreLabelWordsTheirTransliterationsAndPackagePartsAndWordsAreAnded() {
        // The app engine is built straight from AppInfo objects, with no package manager or UI, so
        // only matching is tested here.
        SearchEngine engine = SearchEngine.createAppEngine(app, Arrays.asList(
                appInfo("com.google.android.apps.maps", "Google Maps"),
                appInfo("com.google.android.apps.docs", "Google Drive"),
                appInfo("com.fourshared.mobile", "4shared"),
                appInfo("org.example.cafe", "Café Noir"),
                appInfo("ru.yandex.mail", "Почта")));

        // A query matches case-insensitively from the start of a label word: "Go" finds both
        // Google apps.
        assertEquals(titles("Google Maps", "Google Drive"), found(engine, "Go"));
        assertEquals(titles("Google Maps"), found(engine, "go ma"));
        // Query words are ANDed: "go" and "noir" each match some app, but no single app matches
        // both.
        assertEquals(titles(), found(engine, "go noir"));
        assertEquals(titles("4shared"), found(engine, "sha"));
        // Accents are folded both ways: "cafe" and "café" both find "Café Noir".
        assertEquals(titles("Café Noir"), found(engine, "cafe"));
        assertEquals(titles("Café Noir"), found(engine, "café"));
        assertEquals(titles("Почта"), found(engine, "pocht"));
        assertEquals(titles("Почта"), found(engine, "поч"));
        // Not every package part is a key: "docs" finds Google Drive through its package, while
        // "android" and "mobile" below find nothing.
        assertEquals(titles("Google Drive"), found(engine, "docs"));
        assertEquals(titles(), found(engine, "android"));
        assertEquals(titles(), found(engine, "mobile"));

        ContactInfo ivan = new ContactInfo(1, "Иван Петров", null);
        // The other name becomes a search key too, as the "vanya" query shows.
        ivan.addOtherName("Vanya");
        SearchEngine contacts = SearchEngine.createContactEngine(Arrays.asList(ivan));
        for (String query : new String[]{"ivan", "пет", "petrov", "vanya"}) {
            // Each query finds Ivan: a Latin transliteration of either word, a Cyrillic prefix, or
            // the other name.
            assertEquals(query, 1, contacts.search(new SearchQuery(query)).size());
        }
    }

    @Test
    public void appsAreRankedByLaunchesAndCappedAtTwoRowsOrOneWhileAContactIsPinned() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            keys.add(addApp("org.example.note" + i, "Note " + i).flattenToString());
        }
        // Note 7 gets three launches and Note 4 one, so they must rank first and second ahead of
        // the ten unlaunched apps.
        for (int launches = 0; launches < 3; launches++) {
            AppComponents.getInstance().getAppsLoader().recordLaunch(keys.get(7));
        }
        AppComponents.getInstance().getAppsLoader().recordLaunch(keys.get(4));
        start();
        int columns = launcher.getGridSize().getColumnCount();
        // Guards the premise: with fewer than 12 apps over two rows, the cap below would never
        // bind.
        assertTrue(2 * columns < 12);

        type("note");
        // "note" matches all 12 apps, but the list is capped at two rows of the grid.
        waitUntil(() -> apps().getItemCount() == 2 * columns);
        assertEquals("Note 7", apps().getApp(0).getTitle());
        assertEquals("Note 4", apps().getApp(1).getTitle());

        // Pinning a contact cuts the apps down to one row; startSearch below restores two rows.
        launcher.getSearchBarController().setContact(new ContactInfo(9, "Nora", null));
        assertEquals(columns, apps().getItemCount());
        launcher.getSearchBarController().startSearch();
        assertEquals(2 * columns, apps().getItemCount());
    }

    @Test
    public void contactsSharingANumberThroughAThirdAreMergedIntoOne() {
        // Alice and Carl share the 1001 number and Bert and Carl share 2002, so Alice and Bert
        // merge only through Carl.
        addContact(1, "Alice", "+1 650-253-1001", null);
        addContact(2, "Bert", "650-253-2002", null);
        addContact(3, "Carl", "6502531001", null);
        addContact(3, "Carl", "6502532002", null);

        // Reads the first list the loader emits, blocking until it arrives.
        List<ContactInfo> contacts = (List<ContactInfo>) new ContactLoader(app)
                .getContactsObservable().toBlocking().first();

        assertEquals(1, contacts.size());
        assertEquals(new HashSet<>(Arrays.asList("Alice", "Bert", "Carl")), new HashSet<>(contacts.get(0).getNames()));
        // The keys are the last six digits of each number: "+1 650-253-1001" and "6502531001" both
        // give 531001, so different spellings of a number match.
        assertEquals(Arrays.asList("531001", "532002"), contacts.get(0).phoneKeys);
        // The merged item keeps all three source contact ids.
        assertEquals(3, contacts.get(0).getIds().size());
    }

    // ---- helpers ----

    private void start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Builds the Launcher with a home intent and runs it through the create, start and resume
        // steps.
        launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        layout = KeyboardLayout.load(launcher, new KeyboardConfig("en", R.xml.kbd_en));
        // Waits until the keyboard has a measured height, so taps on it land on real key
        // positions.
        waitUntil(() -> launcher.getKeyboardView().getKeyboardHeight(false) > 0);
    }

    private static AppInfo appInfo(String packageName, String title) {
        return new AppInfo(new ComponentName(packageName, packageName + ".Main"), title, null);
    }

    private void addName(long id, String name, String phonetic) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        // The phonetic name goes in under the raw column name "phonetic_name".
        values.put("phonetic_name", phonetic);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** A one-colour PNG as the contact's Photo data row. */
    private void addPhoto(long id, int color) {
        // An 8 × 8 bitmap filled with one colour, so any pixel of the shown photo, scaled or not,
        // has that colour.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the colour survives exactly.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        values.put(Photo.PHOTO, png.toByteArray());
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** The colour the view paints at this fraction of its width and height. */
    private static int pixel(View view, float x, float y) {
        // For a 100 × 80 view, x = 0.5 and y = 0.15 read the pixel at (50, 12).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    /**
     * Returns the first key in the layout with this code and fails the test if there is none.
     */
    private Key keyWithCode(int code) {
        for (Key key : layout.getKeys()) {
            if (key.getCode() == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private Key keyWithLabel(String label) {
        for (Key key : layout.getKeys()) {
            if (label.equals(key.getLabel())) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private void tap(Key key) {
        // Taps the key at its place on the KeyboardView, then runs the main-thread work the tap
        // posted.
        TestHost.tap(launcher.getKeyboardView(), layout, key);
        idle();
    }

    /**
     * Types one key per character, found by its label. A space is found by code 32, the character
     * code of a space, and a character with no key fails the test.
     */
    private void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            String symbol = text.substring(i, i + 1);
            tap(symbol.equals(" ") ? keyWithCode(32) : keyWithLabel(symbol));
        }
    }

    private void clear() {
        launcher.findViewById(R.id.search_bar_clear).performClick();
        // Waits for both the controller state and the hidden bar, so the next typed letter starts
        // a new search.
        waitUntil(() -> !launcher.getSearchBarController().isSearchActive()
                && launcher.findViewById(R.id.search_bar).getVisibility() == View.GONE);
    }

    /** Types the query, waits until the app results are the expected ones, then clears. */
    private void assertAppsFound(String query, String... expected) {
        // On timeout, the catch repeats the check as an assertEquals, so the failure shows the
        // query and the actual titles instead of "timed out".
        type(query);
        try {
            waitUntil(() -> appTitles().equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(query, Arrays.asList(expected), appTitles());
        }
        clear();
    }

    /**
     * The titles in adapter order, so the comparisons with expected lists also check ranking.
     */
    private List<String> appTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < apps().getItemCount(); i++) {
            titles.add(apps().getApp(i).getTitle());
        }
        return titles;
    }

    private SearchResultAdapter apps() {
        return (SearchResultAdapter) ((RecyclerView) launcher.findViewById(R.id.apps_gallery)).getAdapter();
    }

    private ContactsAdapter contacts() {
        return (ContactsAdapter) ((RecyclerView) launcher.findViewById(R.id.contacts_gallery)).getAdapter();
    }

    private RecyclerView.ViewHolder holder(int galleryId, int position) {
        // Returns null while the position is not laid out yet, which is why callers wait for it to
        // become non-null.
        return ((RecyclerView) launcher.findViewById(galleryId)).findViewHolderForAdapterPosition(position);
    }

    private void assertCalled(String uri) {
        // Consumes the next started activity, so each call checks a different intent.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getDataString());
    }

    private static List<String> texts(CharSequence[] items) {
        List<String> result = new ArrayList<>();
        for (CharSequence item : items) {
            result.add(item.toString());
        }
        return result;
    }

    /**
     * A set, so comparisons with found ignore the order of results.
     */
    private static HashSet<String> titles(String... titles) {
        return new HashSet<>(Arrays.asList(titles));
    }

    private static HashSet<String> found(SearchEngine engine, String query) {
        HashSet<String> titles = new HashSet<>();
        // search returns an untyped collection here, so each result is cast to AppInfo.
        for (Object app : (Collection) engine.search(new SearchQuery(query))) {
            titles.add(((AppInfo) app).getTitle());
        }
        return titles;
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs whatever becomes due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs main-thread work and lets the background streams go on, for up to 10 s. */
    private static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time; TestHost.sleep gives background threads real time to
        // emit results between looper steps.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            TestHost.sleep(20);
        }
    }
}
