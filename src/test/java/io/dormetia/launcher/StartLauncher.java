/*
 * Starts the Launcher once under Robolectric with native graphics and saves its first screen as a
 * PNG. The main looper is driven by hand. Choreographer frames are paused, so each idleFor step
 * runs at most one frame. The first draw is dispatched explicitly. Real sleeps alongside the
 * looper steps give background threads time to post their results before the decor view is drawn
 * into a bitmap.
 */
package io.dormetia.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

import standin.ContactsStandInProvider;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: opens the Launcher as the system does (HOME intent) on a phone-sized
 * screen, draws its first frame and lets its start-up work run for some 4 s, frame by frame, and
 * saves a picture of the first screen to the file named by -Dlauncher.screenshot
 * (target/launcher.png by default). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {
    @Test
    public void start() throws Exception {
        // The device's contacts and call log: the stand-in provider, empty.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITIES);
        // Animation frames follow the looper clock: idle() would never end under the intro's
        // endless loading animation.
        ShadowChoreographer.setPaused(true);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup() takes the activity through create, start, resume and making its window visible
        // before returning it.
        Activity launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        // The first frame lays the window out. The host draws none, so the draw that the deferred
        // start waits for is dispatched as the system's would be.
        shadowOf(launcher.getMainLooper()).idleFor(Duration.ofMillis(16));
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        // 250 steps of 16 ms move the looper clock on by 4000 ms, one frame per step. The matching
        // real sleep lets work on other threads finish and post back to the main looper in time.
        for (int i = 0; i < 250; i++) {
            shadowOf(launcher.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
        View root = launcher.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out by the frames above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The window shows the wallpaper through; a plain dark colour stands in for it.
        canvas.drawColor(0xFF263238);
        root.draw(canvas);
        // A relative path resolves against the working directory, and its folder must already
        // exist or FileOutputStream throws.
        File file = new File(System.getProperty("launcher.screenshot", "target/launcher.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher started; its first screen is in " + file.getAbsolutePath());
    }
}
