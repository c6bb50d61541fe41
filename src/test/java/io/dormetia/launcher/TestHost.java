package io.dormetia.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;

import io.dormetia.launcher.keyboard.Key;
import io.dormetia.launcher.keyboard.KeyboardLayout;
import io.dormetia.launcher.keyboard.KeyboardView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: installed apps, contacts and calls, the main looper, keyboard taps. */
public class TestHost {

    /** Installs a launchable activity packageName/packageName.Main with this label; returns it. */
    public static ComponentName addApp(String packageName, String label) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // The class name is the package plus ".Main": org.example.calculator gives
        // org.example.calculator/org.example.calculator.Main.
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(packageName, activity.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without this filter the activity exists, but a query for MAIN with the LAUNCHER category
        // would not return it.
        packageManager.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Adds a phone number of a contact (photo may be null) to the contacts stand-in provider. */
    public static void addContact(long id, String name, String number, String photo) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, id);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.PHOTO_URI, photo);
        values.put(Phone.IS_PRIMARY, 0);
        values.put(Phone.IS_SUPER_PRIMARY, 0);
        resolver().insert(Phone.CONTENT_URI, values);
    }

    /** Adds a call with this number to the call log of the stand-in provider. */
    public static void addCall(String number) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        resolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Runs what is posted to the main looper, without moving its clock. */
    public static void idle() {
        // Only tasks due at the current looper time run. Anything posted with a delay waits for a
        // call that moves the clock, such as idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background (io) work runs on real threads: idles the main looper until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, TestHost::idle);
    }

    /** Runs step and sleeps 20 ms until the condition holds, at most 250 times (5 s and more). */
    public static void waitUntil(BooleanSupplier condition, Runnable step) {
        // The condition is checked before each step, so one that already holds runs no step.
        // Otherwise there are at most 250 rounds of step plus 20 ms of real sleep.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            step.run();
            sleep(20);
        }
        // A last check after the loop fails the test if the condition still does not hold.
        assertTrue(condition.getAsBoolean());
    }

    /** Thread.sleep without the checked exception. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turning the interruption into an AssertionError fails the calling test instead of
            // passing the checked exception on.
            throw new AssertionError(e);
        }
    }

    /** A press and release in the middle of the key of the layout shown, as a finger would give them. */
    public static void tap(KeyboardView keyboard, KeyboardLayout layout, Key key) {
        float x = key.getX() + key.getWidth() / 2f;
        // The layout's keys sit at the bottom of the view, so the view height minus the layout
        // height gives their top. With a 700 px height, a 600 px layout and a key at y 100 and 80
        // high, the tap lands at 700 - 600 + 100 + 40 = 240. The height comes from the layout
        // params, so they must hold a pixel size.
        float y = keyboard.getLayoutParams().height - layout.height + key.getY() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events carry the same down and event time, so the keyboard sees an instant press
        // and release at one point.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
