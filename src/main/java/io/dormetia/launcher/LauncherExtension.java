package io.dormetia.launcher;

/**
 * A second HOME activity, disabled in the manifest. LauncherUtils.showLauncherChooser enables it
 * for a moment so that the system asks again which home screen to use. It is the same home screen.
 */
public class LauncherExtension extends Launcher {
}
