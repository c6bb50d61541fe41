package io.dormetia.launcher.onboarding;

import android.animation.AnimatorListenerAdapter;

/**
 * Base for the prompt animation listeners: every callback does nothing unless overridden.
 */
abstract class CalloutAnimatorAdapter extends AnimatorListenerAdapter {
}
