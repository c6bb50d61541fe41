/*
 * Wraps the Launcher to report and close the apps drawer. Visibility is read from the Launcher's
 * state, closing goes through showDefaultState, and the end of the closing transition reports
 * screen 0 to Analytics.
 */
package io.dormetia.launcher;

import io.dormetia.launcher.analytics.Analytics;

/**
 * The apps drawer as an overlay of the home screen: whether it covers the workspace, closing it,
 * and the end of its closing transition.
 */
public class OverlayController {
    private final Launcher launcher;

    OverlayController(Launcher launcher) {
        this.launcher = launcher;
    }

    public boolean isOverlayVisible() {
        return launcher.state == Launcher.State.APPS;
    }

    public void hideOverlay(boolean animated) {
        // A search in progress is left as it is.
        launcher.showDefaultState(animated, true, null);
    }

    /**
     * The drawer has closed and the workspace shows again.
     */
    void onTransitionComplete() {
        Analytics.trackScreen(0);
    }
}
