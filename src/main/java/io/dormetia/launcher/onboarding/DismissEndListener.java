/*
 * Takes both end and cancel handling unchanged from HideEndListener, so dismissing is cleared
 * either way.
 */
package io.dormetia.launcher.onboarding;

/**
 * A dismiss ends as a hide does: the spotlight is removed and the listener notified.
 */
class DismissEndListener extends HideEndListener {

    DismissEndListener(PromptController controller) {
        super(controller);
    }
}
