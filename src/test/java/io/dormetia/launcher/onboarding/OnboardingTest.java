package io.dormetia.launcher.onboarding;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.keyboard.Key;
import io.dormetia.launcher.keyboard.KeyboardConfig;
import io.dormetia.launcher.keyboard.KeyboardLayout;
import io.dormetia.launcher.keyboard.KeyboardView;
import me.wangyuwei.loadingview.LoadingView;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.ContactsStandInProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run intro screen and the walkthrough, run from the Launcher's start. Contacts are only
 * loaded once the test moves the computation scheduler (their debounce) on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnboardingTest {

    private static final String STEP = "onboarding_last_shown_step";

    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITIES);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    // ---- jobs, run from the Launcher's start ----

    @Test
    public void introShowsLoadsThenStartsTheWalkthroughOnce() throws Exception {
        addApp("com.android.chrome", "Chrome");
        start();
        View intro = launcher.findViewById(R.id.intro_black_overlay);
        assertNotNull(intro);
        LoadingView loading = (LoadingView) launcher.findViewById(R.id.progress_bar);
        View startButton = launcher.findViewById(R.id.start_btn);
        // Overlay, icon and title, progress fade-in: then the loading animation runs.
        advance(2100);
        float first = loadingValue(loading);
        advance(100);
        assertTrue(first != loadingValue(loading));
        assertEquals(View.INVISIBLE, startButton.getVisibility());

        releaseContacts();
        waitUntil(() -> startButton.getVisibility() == View.VISIBLE);
        advance(300);
        assertEquals(1f, startButton.getAlpha(), 0f);
        assertEquals(0f, loading.getAlpha(), 0f);
        TextView license = (TextView) launcher.findViewById(R.id.license_agreement);
        assertEquals(1f, license.getAlpha(), 0f);

        // The text after the first line break opens the privacy policy.
        Spanned text = (Spanned) license.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(text.toString().indexOf('\n') + 1, text.getSpanStart(links[0]));
        links[0].onClick(license);
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), view.getDataString());

        startButton.performClick();
        advance(600);
        assertNull(launcher.findViewById(R.id.intro_black_overlay));
        assertFalse(IntroScreen.shouldShow(app));
        waitUntil(() -> overlay() != null);
        assertEquals(1, AppComponents.getPreferences(app).getInt(STEP, -1));
    }

    // ---- helpers ----

    private void start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        // The deferred start runs 500 ms after the first draw.
        advance(600);
    }

    private void addApp(String packageName, String label) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    private void addContact(long id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, id);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.IS_PRIMARY, 0);
        values.put(Phone.IS_SUPER_PRIMARY, 0);
        app.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    private void addCall(String number) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private static float loadingValue(LoadingView view) throws Exception {
        java.lang.reflect.Field field = LoadingView.class.getDeclaredField("firstAnimatedValue");
        field.setAccessible(true);
        return field.getFloat(view);
    }

    private void releaseContacts() {
        waitUntil(() -> {
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            return launcher.getSearchBarController().getResultHandler() != null;
        });
    }

    /** The spotlight on the window, if one shows. */
    private PromptOverlay overlay() {
        ViewGroup decor = (ViewGroup) launcher.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof PromptOverlay) {
                return (PromptOverlay) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            advance(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
