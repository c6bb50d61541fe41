/*
 * Takes EnterUpdateListener unchanged, so every dismiss frame is also recorded as the controller's
 * animValue.
 */
package io.dormetia.launcher.onboarding;

/**
 * Shrinks and fades the whole spotlight together as the dismiss animation runs 1 to 0: the enter
 * animation played backwards.
 */
class DismissUpdateListener extends EnterUpdateListener {

    DismissUpdateListener(PromptController controller) {
        super(controller);
    }
}
