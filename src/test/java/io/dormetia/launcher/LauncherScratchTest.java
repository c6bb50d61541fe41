package io.dormetia.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherScratchTest {
    @Test
    public void explore() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (String p : new String[]{"com.android.chrome", "com.google.android.gm", "org.example.notes"}) {
            ActivityInfo a = new ActivityInfo(); a.packageName = p; a.name = p + ".Main"; a.nonLocalizedLabel = p;
            a.applicationInfo = new ApplicationInfo(); a.applicationInfo.packageName = p;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(a);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN); f.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(p, a.name), f);
        }
        new android.app.Instrumentation().setInTouchMode(true);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher l = Robolectric.buildActivity(Launcher.class, home).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(l.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("root w=" + l.findViewById(R.id.launcher_root).getWidth() + " h=" + l.findViewById(R.id.launcher_root).getHeight());
        System.out.println("ws vis=" + l.workspace.getVisibility() + " pages=" + l.workspace.getChildCount() + " time=" + l.workspace.timeText + " touchmode=" + l.workspace.isInTouchMode());
        for (int p = 0; p < l.workspace.getChildCount(); p++) {
            CellLayout c = l.workspace.getPageAt(p);
            System.out.println("page " + p + " " + c.rows + "x" + c.columns + " w=" + c.getWidth() + " h=" + c.getHeight());
            for (int i = 0; i < c.getChildCount(); i++) System.out.println("  " + c.getChildAt(i).getTag() + " " + c.getChildAt(i).getLeft() + "," + c.getChildAt(i).getTop());
        }
        AppsCustomizePagedView d = (AppsCustomizePagedView) l.findViewById(R.id.apps_customize_pane_content);
        System.out.println("drawer pages=" + d.getChildCount() + " first=" + d.getPageAt(0).getChildCount());
        shadowOf(l.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        System.out.println("intro? " + (l.findViewById(R.id.intro_background) != null) + " " + ((ViewGroup) l.findViewById(R.id.launcher_root)).getChildCount());
        System.out.println("kb h=" + l.getKeyboardView().getKeyboardHeight(true) + " wsMargin=" + ((ViewGroup.MarginLayoutParams) l.workspace.getLayoutParams()).bottomMargin);
        l.findViewById(R.id.drawer_button).performClick();
        shadowOf(l.getMainLooper()).idle();
        System.out.println("after click state=" + l.state + " host=" + l.findViewById(R.id.apps_customize_pane).getVisibility() + " anim=" + l.stateAnimation + " running=" + (l.stateAnimation != null && l.stateAnimation.isRunning()));
        shadowOf(l.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("after 500 state=" + l.state + " host=" + l.findViewById(R.id.apps_customize_pane).getVisibility() + " ws=" + l.workspace.getVisibility() + " anim=" + l.stateAnimation + " flags=" + Integer.toHexString(l.getWindow().getAttributes().flags));
        l.onBackPressed();
        shadowOf(l.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("after back state=" + l.state + " host=" + l.findViewById(R.id.apps_customize_pane).getVisibility() + " ws=" + l.workspace.getVisibility() + " a=" + l.workspace.getAlpha() + " anim=" + l.stateAnimation + " flags=" + Integer.toHexString(l.getWindow().getAttributes().flags));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if ((item.tag.equals("YandexMetrica") || item.tag.equals("GoogleAnalytics")) && !item.msg.contains("Retry")) System.out.println(item.tag + ": " + item.msg);
    }
}
