/*
 * Tests the home screen's on-screen keyboard through real touch events and reads the search bar to
 * see what was typed. startLauncher builds a Launcher from a HOME intent and takes its keyboard
 * view. key() loads a layout resource again to find a key's coordinates, and touch() sends an
 * event at that key's centre, offset by the band above the keys. The last tests bind a plain
 * KeyboardView to its own KeyboardLanguages in an empty activity to check the language rules apart
 * from the Launcher.
 */
package io.dormetia.launcher.keyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.KeyboardLanguages;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.settings.Preferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static io.dormetia.launcher.TestHost.idle;

/**
 * The on-screen keyboard of the home screen: keys are tapped with MotionEvents at the centres of
 * the keys of the layout resource shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeyboardTest {

    private Application app;
    private Launcher launcher;
    /**
     * Set by startLauncher for the Launcher's keyboard, or replaced by the bare view that
     * boundLanguages creates.
     */
    private KeyboardView keyboard;

    @Before
    public void setUp() {
        // The preferences are written before any Launcher is built, so it reads them when it
        // starts.
        app = RuntimeEnvironment.getApplication();
        // No intro or onboarding prompt, which would select a key and hold back the others.
        Preferences.getPreferences(app).edit()
                .putBoolean("launcher.intro_screen_dismissed", true)
                .putInt("onboarding_last_shown_step", 6).commit();
    }

    private void startLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        // Runs what the start posted without moving the looper clock, so the keyboard is in place
        // before it is looked up.
        idle();
        keyboard = (KeyboardView) launcher.findViewById(R.id.keyboard);
    }

    private static void idleFor(long millis) {
        // Unlike idle(), this moves the looper clock, so delayed tasks such as the delete key's
        // repeats fall due and run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String query() {
        return ((TextView) launcher.findViewById(R.id.search_bar_text)).getText().toString();
    }

    /**
     * The key of the layout with this code and, for letters (code 0), this label.
     */
    private Key key(int layoutRes, int code, String label) {
        // The layout is loaded fresh on each call. Its key coordinates match the view only while
        // the keyboard shows that same resource. A null label takes the first key with the code.
        for (Key key : KeyboardLayout.load(app, new KeyboardConfig("", layoutRes)).getKeys()) {
            if (key.getCode() == code && (label == null || label.equals(key.getLabel()))) {
                return key;
            }
        }
        throw new AssertionError("no key " + code + " " + label);
    }

    /**
     * Sends one event at the key's centre; returns whether the keyboard took it.
     */
    private boolean touch(Key key, int action) {
        // The view is taller than its keys, and key coordinates start at the top of the keys. With
        // an 800 px view and 600 px of keys, the band is 200 px, and a key at y 0 and 100 high is
        // touched at y 250.
        int bandHeight = keyboard.getHeight() - keyboard.getKeyboardHeight(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, key.getX() + key.getWidth() / 2f,
                bandHeight + key.getY() + key.getHeight() / 2f, 0);
        boolean taken = keyboard.dispatchTouchEvent(event);
        // Idling after every event runs the text change the keyboard posts, so each assertion sees
        // the result of the event before it.
        idle();
        return taken;
    }

    /** The layout's "?123" or "abc" label is drawn inside its key: no text-dark pixel on its sides. */
    private void assertFunctionLabelFits(int layoutRes) {
        // Code -3 is the key that switches between letters and symbols, as the layout test below
        // shows.
        Key key = key(layoutRes, -3, null);
        Bitmap bitmap = Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(bitmap));
        // Key coordinates are turned into view coordinates the same way touch() does.
        int top = keyboard.getHeight() - keyboard.getKeyboardHeight(true) + key.getY();
        for (int y = top; y < top + key.getHeight(); y++) {
            // Only the leftmost and rightmost pixel columns of the key are checked, top to bottom.
            for (int x : new int[] {key.getX(), key.getX() + key.getWidth() - 1}) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts as label text when it is mostly opaque and dark, with alpha above
                // 128 and red below 128. The test drawing here runs in native graphics mode, so
                // the bitmap holds real pixels.
                assertFalse(key.getLabel(), Color.alpha(pixel) > 128 && Color.red(pixel) < 128);
            }
        }
    }

    private boolean tap(int layoutRes, int code, String label) {
        Key key = key(layoutRes, code, label);
        // Only the press's result is returned, because the keyboard's acceptance or refusal of a
        // key shows on the down event.
        boolean taken = touch(key, MotionEvent.ACTION_DOWN);
        touch(key, MotionEvent.ACTION_UP);
        return taken;
    }

    private void type(int layoutRes, String text) {
        for (char c : text.toCharArray()) {
            // A space is sent as code 32 without a label. Every other character is looked up as a
            // letter key (code 0) whose label is that character.
            tap(layoutRes, c == ' ' ? 32 : 0, c == ' ' ? null : String.valueOf(c));
        }
    }

    @Test
    public void lettersAndSpaceGoIntoTheSearchBar() {
        startLauncher();
        type(R.xml.kbd_en, "hi go");
        // The first letter of an empty query comes out in capitals; the rest stay as typed.
        assertEquals("Hi go", query());
    }

    @Test
    public void deleteRemovesOneAndRepeatsUntilReleasedOrCancelled() {
        startLauncher();
        type(R.xml.kbd_en, "abcdefgh");
        Key delete = key(R.xml.kbd_en, -5, null);

        // The press deletes one character at once, before any repeat.
        touch(delete, MotionEvent.ACTION_DOWN);
        assertEquals("Abcdefg", query());
        // The first repeat comes 400 ms after the press, the next ones every 100 ms.
        idleFor(300);
        assertEquals("Abcdefg", query());
        // At 450 ms the 400 ms mark has passed, so exactly one repeat has run.
        idleFor(150);
        assertEquals("Abcdef", query());
        idleFor(100);
        assertEquals("Abcde", query());
        // Releasing the key stops further repeats even after a full second.
        touch(delete, MotionEvent.ACTION_UP);
        idleFor(1000);
        assertEquals("Abcde", query());

        touch(delete, MotionEvent.ACTION_DOWN);
        // 450 ms gives the deletion on press plus one repeat: "Abcde" becomes "Abc".
        idleFor(450);
        assertEquals("Abc", query());
        // A cancel stops the repeats just as a release does.
        touch(delete, MotionEvent.ACTION_CANCEL);
        idleFor(1000);
        assertEquals("Abc", query());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void symbolsAndLanguageKeysSwitchLayoutsAndTheLanguageIsRestored() {
        Preferences.setEnabledLocales(app, new HashSet<>(Arrays.asList("en", "ru")));
        startLauncher();
        type(R.xml.kbd_en, "a");
        assertFunctionLabelFits(R.xml.kbd_en);
        // After this tap the symbols layout is shown, so its keys are used for the checks and taps
        // that follow.
        tap(R.xml.kbd_en, -3, null);
        assertFunctionLabelFits(R.xml.kbd_symbols);
        type(R.xml.kbd_symbols, "1@");
        // The same key code on the symbols layout goes back to the English letters.
        tap(R.xml.kbd_symbols, -3, null);
        type(R.xml.kbd_en, "b");
        assertEquals("A1@b", query());

        // Code -10 is the language key. With English and Russian enabled it moves on to the
        // Russian layout.
        tap(R.xml.kbd_en, -10, null);
        assertFunctionLabelFits(R.xml.kbd_ru);
        type(R.xml.kbd_ru, "я");
        assertEquals("A1@bя", query());
        // The language switch is stored at once as the last used keyboard.
        assertEquals("ru", Preferences.getLastUsedKeyboard(app, null));

        launcher.finish();
        // A new Launcher opens on the stored language, and its empty query capitalises the first
        // letter again.
        startLauncher();
        type(R.xml.kbd_ru, "ж");
        assertEquals("Ж", query());
        // From the symbols layout, too, the language key moves on to the next language's letters.
        tap(R.xml.kbd_ru, -3, null);
        tap(R.xml.kbd_symbols, -10, null);
        type(R.xml.kbd_en, "q");
        assertEquals("Жq", query());
        assertEquals("en", Preferences.getLastUsedKeyboard(app, null));
    }

    @Test
    public void capsAndTheBottomRowFollowTheQuery() {
        startLauncher();
        // Space is in the bottom row, hidden while the query is empty; labels are drawn in caps.
        assertFalse(tap(R.xml.kbd_en, 32, null));
        assertEquals("", query());
        assertTrue(keyboard.getVisibleLetterSymbols().contains('Q'));
        type(R.xml.kbd_en, "a");
        // Once the query holds text, the letters are drawn in lower case.
        assertTrue(keyboard.getVisibleLetterSymbols().contains('q'));
        assertTrue(tap(R.xml.kbd_en, 32, null));
        assertEquals("A ", query());

        tap(R.xml.kbd_en, -5, null);
        // Two deletions empty "A ", which hides the bottom row again.
        tap(R.xml.kbd_en, -5, null);
        assertEquals("", query());
        assertFalse(tap(R.xml.kbd_en, 32, null));
    }

    @Test
    public void enabledLanguagesDecideTheLayouts() {
        startLauncher();
        KeyboardLanguages languages = AppComponents.getInstance().getKeyboardLanguages();
        assertEquals("latin", KeyboardLanguages.getAllLanguages().get("en"));
        assertEquals("cyrillic", KeyboardLanguages.getAllLanguages().get("ru"));

        // As the languages screen saves them when it closes.
        languages.setEnabledLanguages(Collections.singleton("ru"));
        assertEquals(Collections.singleton("ru"), Preferences.getEnabledLocales(app));
        type(R.xml.kbd_ru, "д");
        // With only one language enabled, the language key stays on the same layout.
        tap(R.xml.kbd_ru, -10, null);
        type(R.xml.kbd_ru, "а");
        assertEquals("Да", query());
    }

    @Test
    public void aSelectedKeyAloneRespondsAndTellsItsListener() {
        startLauncher();
        // With English shown the visible letters are the capitals of its layout, and no Cyrillic
        // letter is among them.
        Set<?> letters = keyboard.getVisibleLetterSymbols();
        assertTrue(letters.containsAll(Arrays.asList('Q', 'A', 'M')));
        assertFalse(letters.contains('Й'));

        final int[] clicks = new int[1];
        // A label that is not on the shown layout selects nothing and returns false.
        assertFalse(keyboard.selectKeyByLabel("й", () -> clicks[0]++));
        assertTrue(keyboard.selectKeyByLabel("m", () -> clicks[0]++));
        type(R.xml.kbd_en, "a");
        // While a key is selected, every other key is ignored, so the query stays empty.
        assertEquals("", query());
        type(R.xml.kbd_en, "m");
        // The selected key types its letter and calls its listener once.
        assertEquals(1, clicks[0]);
        type(R.xml.kbd_en, "ma");
        assertEquals(1, clicks[0]);
        // After that press the selection is cleared: the later keys type normally and the listener
        // is not called again.
        assertEquals("Mma", query());
    }

    // Rules behind the jobs, on a keyboard of its own.

    private KeyboardLanguages boundLanguages() {
        // A plain activity holds the keyboard, so only KeyboardLanguages decides which layout it
        // shows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        keyboard = new KeyboardView(activity, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the keyboard is full width and as tall as
        // it needs.
        root.addView(keyboard, new FrameLayout.LayoutParams(-1, -2));
        KeyboardLanguages languages = new KeyboardLanguages(app);
        languages.bind(keyboard);
        return languages;
    }

    @Test
    public void aLayoutThatCannotLoadFailsWithItsConfig() {
        // Resource 0 and a drawable are both not keyboard layouts, so each load has to throw.
        for (int layoutRes : new int[] {0, R.drawable.btn_keyboard_key_lxx_light}) {
            KeyboardConfig config = new KeyboardConfig("en", layoutRes);
            try {
                KeyboardLayout.load(app, config);
                fail();
            } catch (KeyboardException e) {
                // The exception carries the very config object passed in, so a failure names the
                // layout that could not load.
                assertSame(config, e.config);
            }
        }
    }

    @Test
    @Config(qualifiers = "ru-w360dp-h640dp-xhdpi")
    public void languagesCycleInCodeOrderFromTheLastUsedOne() {
        KeyboardLanguages languages = boundLanguages();
        // Nothing stored: English and the device language.
        assertEquals(new HashSet<>(Arrays.asList("en", "ru")), languages.getEnabledLanguages());

        Preferences.setLastUsedKeyboard(app, "ru");
        languages.refresh();
        // Selecting a label only succeeds if the layout shown has it, so this checks which layout
        // refresh() chose.
        assertTrue(keyboard.selectKeyByLabel("й", null));
        languages.onLanguageSwitch();
        assertTrue(keyboard.selectKeyByLabel("q", null));
        languages.onLanguageSwitch();
        // Two switches come back to the start, as with two languages the cycle alternates.
        assertTrue(keyboard.selectKeyByLabel("й", null));

        // A last used language that is no longer enabled gives way to the first enabled one.
        Preferences.setEnabledLocales(app, Collections.singleton("en"));
        languages.refresh();
        assertTrue(keyboard.selectKeyByLabel("q", null));
        languages.onLanguageSwitch();
        // With one language enabled, switching leaves the English layout in place.
        assertTrue(keyboard.selectKeyByLabel("q", null));
    }
}
