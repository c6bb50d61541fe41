/*
 * Runs the first-run intro and the keyboard walkthrough through real Launcher starts and checks
 * the saved step after each stage. The computation scheduler is replaced by a TestScheduler, so
 * contact loading only moves on when releaseContacts advances it. Choreographer frames are paused,
 * so animations move only as advance() steps the looper clock. start() builds a Launcher,
 * dispatches its first draw and waits out the deferred start. overlay() and callout() look among
 * the decor view's children for the prompts the walkthrough adds.
 */
package io.dormetia.launcher.onboarding;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.DeviceCompat;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.TestHost;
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
import static io.dormetia.launcher.TestHost.addApp;
import static io.dormetia.launcher.TestHost.addCall;
import static io.dormetia.launcher.TestHost.addContact;
import static io.dormetia.launcher.TestHost.sleep;

/**
 * The first-run intro screen and the walkthrough, run from the Launcher's start. Contacts are only
 * loaded once the test moves the computation scheduler (their debounce) on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnboardingTest {

    /**
     * The preference key under which the walkthrough's step is stored. The tests both set it and
     * read it back through step().
     */
    private static final String STEP = "onboarding_last_shown_step";

    /**
     * TestScheduler time moves only when advanceTimeBy is called, so anything scheduled on it
     * waits for the test.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every computation scheduler lookup gets the test clock. tearDown resets the hooks so
        // later tests get the real scheduler back.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // Animation frames follow the looper clock instead of running to their end at once.
        ShadowChoreographer.setPaused(true);
        // The contacts and call log start empty each test, so only addContact and addCall give the
        // walkthrough something to find.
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
        advance(400);
        // 400 ms into the start the black overlay is partway through its fade, neither shown nor
        // gone.
        assertTrue(intro.getAlpha() > 0 && intro.getAlpha() < 1);
        waitUntil(() -> loading.getAlpha() == 1f);
        assertEquals(0f, intro.getAlpha(), 0f);
        // The loading view's animated value is read by reflection; a change over 100 ms shows the
        // animation running.
        float first = loadingValue(loading);
        advance(100);
        assertTrue(first != loadingValue(loading));
        // The start button stays hidden until the contacts have loaded.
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
        // The only link starts just after the first line break of the licence text.
        assertEquals(text.toString().indexOf('\n') + 1, text.getSpanStart(links[0]));
        links[0].onClick(license);
        // The click's intent is the next activity the shadow records as started.
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), view.getDataString());

        startButton.performClick();
        // 600 ms covers the intro's exit, after which its overlay is gone from the window.
        advance(600);
        assertNull(launcher.findViewById(R.id.intro_black_overlay));
        // The dismissal is saved, so shouldShow reads false from then on.
        assertFalse(IntroScreen.shouldShow(app));
        waitUntil(() -> overlay() != null);
        assertEquals(1, step());

        // The next start goes without the intro.
        start();
        assertNull(launcher.findViewById(R.id.intro_black_overlay));
    }

    @Test
    public void appStepHighlightsTheKeyOfACarrierAppThenItsResult() {
        addApp("org.example.calculator", "Calculator");
        addApp("com.android.chrome", "Chrome");
        startWithoutIntro();
        waitUntil(() -> overlay() != null);
        PromptOverlay spotlight = overlay();
        assertEquals(app.getString(R.string.onboarding_keyboard_app_search_title), spotlight.titleLayout.getText().toString());
        assertEquals(app.getString(R.string.onboarding_keyboard_app_search_subtitle, "c", "Chrome"),
                spotlight.descriptionLayout.getText().toString());

        // Once it has entered, the key goes through the spotlight to the keyboard, which types it.
        advance(600);
        // tapKey sends the touch to the decor view, so it reaches the keyboard through the
        // spotlight on top.
        tapKey("c");
        assertEquals("C", query());
        waitForResults(R.id.apps_gallery);
        advance(600);
        // Once results are shown, the spotlight hands over to a callout on the first result.
        assertNull(overlay());
        PromptCircleView callout = callout();
        assertNotNull(callout);
        View result = ((android.support.v7.widget.RecyclerView) launcher.findViewById(R.id.apps_gallery)).getChildAt(0);
        assertEquals("Chrome", ((TextView) result.findViewById(R.id.label)).getText().toString());

        // Touching the result clears the search and moves on to the contact step.
        touch(callout, callout.centerX, callout.centerY);
        assertEquals("", query());
        advance(600);
        assertNull(callout());
        // Touching the result moves the saved step to 3, the contact step.
        assertEquals(3, step());
    }

    @Test
    public void contactStepPrefersACalledContactThenEndsOnTheFinalScreen() {
        addContact(1, "Anna Lee", "+1 650-253-0101", null);
        addContact(2, "Boris", "+1 650-253-0404", null);
        // The call log holds the second contact's number in another format. The subtitle shows it
        // is still matched to that contact, who is chosen over the uncalled one.
        addCall("+16502530404");
        // Step 3 is saved before the start, so the walkthrough resumes at the contact step.
        AppComponents.getPreferences(app).edit().putInt(STEP, 3).commit();
        startWithoutIntro();
        releaseContacts();
        waitUntil(() -> overlay() != null);
        assertEquals(app.getString(R.string.onboarding_keyboard_contact_search_subtitle, "Boris", "b"),
                overlay().descriptionLayout.getText().toString());

        advance(600);
        tapKey("b");
        waitForResults(R.id.contacts_gallery);
        advance(600);
        PromptCircleView callout = callout();
        assertNotNull(callout);
        assertEquals(app.getString(R.string.onboarding_contact_search_result_title), callout.titleLayout.getText().toString());

        touch(callout, callout.centerX, callout.centerY);
        assertEquals("", query());
        advance(600);
        // Touching the contact result moves on to step 5, the final screen.
        assertEquals(5, step());
        TextView title = (TextView) launcher.findViewById(R.id.final_title);
        assertEquals(app.getString(R.string.onboarding_final_screen_title, app.getString(R.string.application_name)),
                title.getText().toString());
    }

    @Test
    public void finalScreenReplaysSkipsAndFinishesThenOffersTheLauncherChooser() {
        addApp("com.android.chrome", "Chrome");
        // Another home screen is the default one.
        ComponentName otherHome = new ComponentName("org.example.home", "org.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(otherHome);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // A higher-priority default HOME filter on another activity means this app is not the
        // default home screen.
        home.setPriority(1);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(otherHome, home);
        AppComponents.getPreferences(app).edit().putInt(STEP, 3).commit();
        startWithoutIntro();
        // No contact: the flow jumps to the final screen, which reveals itself before its first draw.
        releaseContacts();
        waitUntil(() -> launcher.findViewById(R.id.replay_btn) != null);
        // The final screen starts its reveal on the pre-draw pass, which the host does not send by
        // itself.
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        View background = launcher.findViewById(R.id.background);
        advance(250);
        // 250 ms in, the background is partway through fading in.
        assertTrue(background.getAlpha() > 0 && background.getAlpha() < 1);

        // Replay starts again from the keyboard step.
        launcher.findViewById(R.id.replay_btn).performClick();
        advance(400);
        assertNull(launcher.findViewById(R.id.replay_btn));
        waitUntil(() -> overlay() != null);
        // Replay saves step 1 again and shows the keyboard step's spotlight.
        assertEquals(1, step());
        advance(600);
        tapKey("c");
        waitForResults(R.id.apps_gallery);
        advance(600);

        // The skip text of the result's prompt moves on.
        PromptCircleView callout = callout();
        // The callout's outer bounds centre is where its skip text sits, unlike the inner centre
        // touched in the other tests, which opens the result.
        touch(callout, callout.outerBounds.centerX(), callout.outerBounds.centerY());
        advance(600);
        assertNull(callout());
        waitUntil(() -> launcher.findViewById(R.id.start_btn) != null);

        // Finish ends the walkthrough for good; this app is not the default home, so the chooser opens.
        launcher.findViewById(R.id.start_btn).performClick();
        advance(800);
        assertNull(launcher.findViewById(R.id.final_title));
        // Finishing saves step 6, after which shouldShowOnboarding reads false.
        assertEquals(6, step());
        assertFalse(OnboardingController.shouldShowOnboarding(app));
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        // Because the other activity is the default home, finishing starts a HOME intent, which
        // opens the system's chooser.
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void interruptedWalkthroughResumesAndShowTutorialStartsItAgainAfterTheEnd() {
        addApp("com.android.chrome", "Chrome");
        // Stopped at the app's result: the app is picked again at the keyboard.
        AppComponents.getPreferences(app).edit().putInt(STEP, 2).commit();
        startWithoutIntro();
        waitUntil(() -> overlay() != null);
        assertEquals(1, step());

        // Once finished, a start shows nothing until Settings' Show tutorial asks for it.
        AppComponents.getPreferences(app).edit().putInt(STEP, 6).commit();
        start();
        advance(1000);
        assertNull(overlay());
        DeviceCompat.startTutorial(launcher);
        // Show tutorial starts an activity. Its recorded intent is fed to a new Launcher, which
        // then shows step 1 although step 6 was saved.
        start(shadowOf(launcher).getNextStartedActivity());
        waitUntil(() -> overlay() != null);
        assertEquals(1, step());
    }

    // ---- rules ----

    @Test
    public void savedStepsMapToWhereTheWalkthroughResumes() {
        AppComponents.getPreferences(app).edit().putBoolean("launcher.intro_screen_dismissed", true).commit();
        // saved step -> step shown on the next start (0 is the intro, which shows no prompt; 5 and
        // later are not resumed)
        int[][] cases = {{0, 0}, {3, 3}, {4, 3}, {5, 5}};
        for (int[] c : cases) {
            AppComponents.getPreferences(app).edit().putInt(STEP, c[0]).commit();
            start();
            assertEquals("saved " + c[0], c[1], step());
            assertNull(launcher.findViewById(R.id.final_title));
        }
    }

    @Test
    public void spotlightPulsesAndKeepsTouchesAroundTheKeyboardFromTheHomeScreen() {
        startWithoutIntro();
        waitUntil(() -> overlay() != null);
        advance(600);
        PromptOverlay spotlight = overlay();
        // The radius once entry has finished is the resting size the pulse starts from.
        float rest = spotlight.innerRadius;
        float min = Float.MAX_VALUE, max = 0;
        int ringAlpha = 0;
        // 80 frames of 16 ms track the radius over 1280 ms, long enough for at least one whole
        // pulse.
        for (int i = 0; i < 80; i++) {
            advance(16);
            min = Math.min(min, spotlight.innerRadius);
            max = Math.max(max, spotlight.innerRadius);
            ringAlpha = Math.max(ringAlpha, spotlight.ringAlpha);
        }
        // The inner circle swells by a tenth and back; each swell sends out a fading ring.
        assertEquals(rest, min, rest / 50);
        assertEquals(rest * 1.1f, max, rest / 50);
        assertTrue(ringAlpha > 0);

        // A touch above the keyboard is held by the spotlight, which stays.
        long now = SystemClock.uptimeMillis();
        // A touch at (10, 10) is well above the keyboard; the spotlight takes it, and neither the
        // prompt nor the saved step changes.
        assertTrue(spotlight.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        advance(600);
        assertNotNull(overlay());
        assertEquals(1, step());
    }

    @Test
    public void promptWithoutATargetViewShowsAtItsPointWithItsHint() {
        // Step 6 means no walkthrough runs, so only the prompt built here is on screen.
        AppComponents.getPreferences(app).edit().putInt(STEP, 6).commit();
        startWithoutIntro();
        Callout prompt = new PromptBuilder(launcher).setTargetView(null).setTitle("Title")
                .setDetailText(R.string.onboarding_skip_step_button).show();
        advance(600);
        // With no target view the callout centres at x 0.
        assertEquals(0f, prompt.calloutView.centerX, 0f);
        assertTrue(prompt.calloutView.innerRadius > 0);
        assertNotNull(prompt.calloutView.cancelLayout);
    }

    // ---- helpers ----

    private int step() {
        // -1 tells a step that was never saved apart from every real step.
        return AppComponents.getPreferences(app).getInt(STEP, -1);
    }

    private void startWithoutIntro() {
        // Marking the intro as dismissed makes the start go straight to the walkthrough.
        AppComponents.getPreferences(app).edit().putBoolean("launcher.intro_screen_dismissed", true).commit();
        start();
    }

    private String query() {
        return ((TextView) launcher.findViewById(R.id.search_bar_text)).getText().toString();
    }

    /** A press and release on the labelled key, sent to the window as a finger would. */
    private void tapKey(String label) {
        KeyboardView keyboard = launcher.getKeyboardView();
        // The English layout is loaded again only to learn key positions, so it must be the layout
        // the keyboard shows.
        KeyboardLayout layout = KeyboardLayout.load(launcher, new KeyboardConfig("en", R.xml.kbd_en));
        for (Key key : layout.getKeys()) {
            if (label.equals(key.getLabel())) {
                int[] at = new int[2];
                keyboard.getLocationInWindow(at);
                // The keyboard's window position plus the key's offset inside the view gives
                // window coordinates, and the keys sit at the bottom of the keyboard view.
                touch(launcher.getWindow().getDecorView(), at[0] + key.getX() + key.getWidth() / 2f,
                        at[1] + keyboard.getHeight() - layout.height + key.getY() + key.getHeight() / 2f);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idling after the tap runs the handlers posted by the touch before the test checks
        // anything.
        TestHost.idle();
    }

    /**
     * Lets the search deliver its results, one frame (the layout pass that releases the posted
     * results) per 50 ms, so they arrive well before the prompt's 375 ms hand-over.
     */
    private void waitForResults(int galleryId) {
        android.support.v7.widget.RecyclerView gallery = (android.support.v7.widget.RecyclerView) launcher.findViewById(galleryId);
        // At most 20 rounds, each one 16 ms frame and 60 ms of real sleep. That is 320 ms of
        // looper time at most, under the prompt's 375 ms.
        for (int i = 0; i < 20 && gallery.getAdapter().getItemCount() == 0; i++) {
            advance(16);
            for (int k = 0; k < 3; k++) {
                sleep(20);
            }
        }
        assertTrue(gallery.getAdapter().getItemCount() > 0);
    }

    /** The prompt of a search result on the window, if one shows. */
    private PromptCircleView callout() {
        ViewGroup decor = (ViewGroup) launcher.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Prompts are added straight to the decor view, so only its direct children are
            // searched, and the first match is returned.
            if (decor.getChildAt(i) instanceof PromptCircleView) {
                return (PromptCircleView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private void start() {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    private void start(Intent intent) {
        launcher = Robolectric.buildActivity(Launcher.class, intent).setup().get();
        // The host does not draw windows; the first draw is dispatched as the system would.
        advance(100);
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        // The deferred start runs 500 ms after the first draw.
        advance(600);
    }

    private static float loadingValue(LoadingView view) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the loading view has no field of this
        // name, so the test then fails.
        java.lang.reflect.Field field = LoadingView.class.getDeclaredField("firstAnimatedValue");
        field.setAccessible(true);
        return field.getFloat(view);
    }

    /** Moves the contacts' debounce and the call log's sampling on until both have arrived. */
    private void releaseContacts() {
        boolean[] arrived = new boolean[1];
        // Only the first merged emission is taken, and it sets the flag.
        launcher.getSearchBarController().getContactLoader().getMergedObservable().first()
                .subscribe(merged -> arrived[0] = true);
        waitUntil(() -> {
            // The condition itself moves the test clock on 3 s per check, so each round passes the
            // debounce and sampling before waitUntil's looper step.
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            return arrived[0];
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

    /** Moves the looper clock on frame by frame (animation frames come one per clock step). */
    private static void advance(long millis) {
        // The clock moves in 16 ms steps, with a shorter last step for any rest: advance(100) is
        // six steps of 16 ms and one of 4 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Each round moves the looper clock 20 ms and sleeps 20 ms of real time. That is up to
        // 5000 ms of animation time before the condition must hold.
        TestHost.waitUntil(condition, () -> advance(20));
    }
}
