/*
 * Clickable span that IntroScreen sets over the license text after its first newline. A click
 * opens the privacy policy with the launcher as context and records an analytics event.
 */
package io.dormetia.launcher.onboarding;

import android.text.style.ClickableSpan;
import android.view.View;

import io.dormetia.launcher.DeviceCompat;
import io.dormetia.launcher.analytics.Analytics;

/**
 * Opens the app's privacy policy
 * when clicked
 */
class PrivacyLinkSpan extends ClickableSpan {

    final IntroScreen intro;

    PrivacyLinkSpan(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(View view) {
        DeviceCompat.openPrivacyPolicy(intro.launcher);
        Analytics.trackEvent("Onboarding", "Intro screen: Privacy Policy clicked");
    }
}
