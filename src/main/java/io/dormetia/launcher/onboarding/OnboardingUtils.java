/*
 * Empty package-private class with no members or behaviour.
 */
package io.dormetia.launcher.onboarding;

class OnboardingUtils {

}
