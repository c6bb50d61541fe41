package io.dormetia.launcher.onboarding;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import rx.Observable;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.AppInfo;
import io.dormetia.launcher.DeviceCompat;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.carrier.CarrierDefaults;
import io.dormetia.launcher.keyboard.KeyboardView;
import io.dormetia.launcher.search.ContactInfo;
import io.dormetia.launcher.search.ContactLoader;
import io.dormetia.launcher.search.SearchBarController;
import io.dormetia.launcher.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Coordinates the onboarding (first-run cue) tooltips for launcher usages.
 *
 * <p>This controller uses a series of helper classes to arrange multiple onboarding screens.
 */
public class OnboardingController implements CalloutListener  {
  private static final String CATEGORY_ONBOARDING = "Onboarding";
  private static final String ACTION_STARTED = "Started";
  private static final String ACTION_SKIPPED = "Skipped: ";
  private static final String ACTION_JUMPED = "Jumped: ";
  private static final String ACTION_STOPPED = "Stopped: ";
  private static final String ACTION_BUTTON = "Clicked Next button instead of pulsing Icon";
  private static final String PARAM_STEP = "step";
  private static final String PARAM_CURRENT_STEP = "Current step";
  private static final String PREF_LAST_DISPLAYED_ONBOARDING_PROMPT = "onboarding_last_shown_step";

  private static final int STEP_NULL = -1;
  private static final int STEP_INTRO = 0;
  private static final int STEP_KB_APP = 1;
  private static final int STEP_APP_RESULT = 2;
  private static final int STEP_KB_CONTACT = 3;
  private static final int STEP_CONTACT_RESULT = 4;
  private static final int STEP_SUGGEST_REPLAY = 5;
  private static final int STEP_FIN = 6;

  private final Launcher launcher;
  private final ViewGroup container;
  private final SearchBarController contactPanel;
  private final ControllerDelegate callbacks = new ControllerDelegate(this);
  private Runnable pendingAction;
  private Runnable touchAction;
  private Runnable replayAction;
  private CalloutDelegate tooltip;
  private AppInfo app;
  private ContactInfo contact;
  private PromptSplash finalScreen;
  private int step = STEP_NULL;

  /**
   * Creates a new onboarding controller for the given {@link Launcher}.
   */
  public OnboardingController(Launcher launcher, ViewGroup container,
      SearchBarController contactPanel) {
    this.launcher = launcher;
    this.container = container;
    this.contactPanel = contactPanel;
  }

  /**
   * Starts the onboarding at the last saved step, or at the keyboard step when forced.
   */
  public void start(boolean force) {
    // A forced start always begins at the keyboard step. Otherwise the saved step is rewound to
    // where a run can resume. Nothing saved reads as STEP_KB_APP.
    int toStep = force ? STEP_KB_APP : mapToStep(getLastShownStep(launcher));
    // A saved STEP_SUGGEST_REPLAY, STEP_FIN or unknown value maps to STEP_FIN, so nothing is shown
    // or tracked.
    if (toStep == STEP_FIN) {
      return;
    }

    contactPanel.hideKeyboard();
    if (launcher.getOverlayController().isOverlayVisible()) {
      launcher.getOverlayController().hideOverlay(true);
    }

    Analytics.trackEventWithParams(CATEGORY_ONBOARDING, ACTION_STARTED,
        Collections.singletonMap(PARAM_STEP, stepName(toStep)));

    goToStep(toStep, false);
  }

  /**
   * Result steps rewind to their keyboard step because they compare against the app or contact
   * picked there, and a new run has not picked one yet. For example, a saved 2 resumes at 1.
   */
  private int mapToStep(int saved) {
    switch (saved) {
      case STEP_NULL:
      case STEP_INTRO:
        return STEP_INTRO;
      case STEP_KB_APP:
      case STEP_APP_RESULT:
        return STEP_KB_APP;
      case STEP_KB_CONTACT:
      case STEP_CONTACT_RESULT:
        return STEP_KB_CONTACT;
      default:
        return STEP_FIN;
    }
  }

  /**
   * Gracefully exits the onboarding sequence.
   */
  public void skip(String reason) {
    Analytics.trackEventWithParams(CATEGORY_ONBOARDING, ACTION_SKIPPED + reason,
        Collections.singletonMap(PARAM_CURRENT_STEP, stepName(step)));
    skipToEnd();
  }

  private void skipToEnd() {
    step = STEP_FIN;
    cleanup();
  }

  /**
   * Anything after STEP_SUGGEST_REPLAY, including STEP_FIN, yields STEP_NULL, which goToStep
   * ignores. This makes onHidden after the end a no-op.
   */
  private static int nextStepIndex(int step) {
    switch (step) {
      case STEP_INTRO:
        return STEP_KB_APP;
      case STEP_KB_APP:
        return STEP_APP_RESULT;
      case STEP_APP_RESULT:
        return STEP_KB_CONTACT;
      case STEP_KB_CONTACT:
        return STEP_CONTACT_RESULT;
      case STEP_CONTACT_RESULT:
        return STEP_SUGGEST_REPLAY;
      case STEP_SUGGEST_REPLAY:
        return STEP_FIN;
      default:
        return STEP_NULL;
    }
  }

  private static String stepName(int step) {
    switch (step) {
      case STEP_NULL:
        return "invalid";
      case STEP_INTRO:
        return "Intro";
      case STEP_KB_APP:
        return "Keyboard for app";
      case STEP_APP_RESULT:
        return "App search result";
      case STEP_KB_CONTACT:
        return "Keyboard for contact";
      case STEP_CONTACT_RESULT:
        return "Contact search result";
      case STEP_SUGGEST_REPLAY:
        return "Suggest replay";
      case STEP_FIN:
        return "Finished";
      default:
        return "undefined";
    }
  }

  /**
   * Saves and shows the given step of the tooltips walking the user through finding and starting
   * both an app and a person by typing onto the keyboard.
   */
  private void showStep(int step) {
    // The step is saved before it is shown, so a run interrupted mid-step resumes there through
    // mapToStep.
    saveLastShownStep(launcher, step);
    switch (step) {
      case STEP_INTRO:
        showIntro();
        break;
      case STEP_KB_APP:
        showKeyboardForApp();
        break;
      case STEP_APP_RESULT:
        showAppResult();
        break;
      case STEP_KB_CONTACT:
        showKeyboardForContact();
        break;
      case STEP_CONTACT_RESULT:
        showContactResult();
        break;
      case STEP_SUGGEST_REPLAY:
        showFinalScreen();
        break;
      case STEP_FIN:
        cleanup();
        break;
    }
  }

  /**
   * Advances to the next desired {@code step} in the flow and optionally adds a delay before
   * executing it.
   */
  private void goToStep(int step, boolean addDelay) {
    // STEP_NULL ends the flow and leaves the current step unchanged.
    if (step == STEP_NULL) {
      return;
    }

    this.step = step;
    if (addDelay) {
      // The delayed call reads this.step when it runs, not when it is posted, so a later change to
      // step wins.
      postDelayed(this::retryStep, 150);
    } else {
      showStep(this.step);
    }
  }

  /**
   * Shows the current onboarding step.
   */
  void retryStep() {
    showStep(step);
  }

  /**
   * The intro step shows no prompt.
   */
  private void showIntro() { }

  /**
   * Looks for an app starting with a visible key and highlights that key with a tooltip.
   */
  private void showKeyboardForApp() {
    final KeyboardView keyboardView = launcher.getKeyboardView();
    observeApps(keyboardView.getVisibleLetterSymbols())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(appInfo -> onAppFound(keyboardView, (AppInfo) appInfo));
  }

  void onAppFound(KeyboardView keyboardView, AppInfo appInfo) {
    app = appInfo;
    // With no matching app, the app part is skipped and the contact part starts at once.
    if (app == null) {
      Analytics.trackEvent(CATEGORY_ONBOARDING,
          ACTION_JUMPED + "over apps part (no app found) to contacts part");
      goToStep(STEP_KB_CONTACT, false);
      return;
    }
    contactPanel.setSelectedApp(app);

    final String name = app.getTitle();
    // observeApps only emits apps with non-empty names, so this is safe. For example, "Maps" gives
    // the key "m".
    final String appKey = name.substring(0, 1).toLowerCase();
    // If the key cannot be highlighted, the whole onboarding ends instead of moving on to
    // contacts.
    if (!keyboardView.selectKeyByLabel(appKey, callbacks)) {
      Analytics.trackEvent(CATEGORY_ONBOARDING,
          ACTION_STOPPED + "can\'t highlight proper key for app search");
      skipToEnd();
      return;
    }
    showKeyboardTooltip(keyboardView,
        launcher.getString(R.string.onboarding_keyboard_app_search_title),
        launcher.getString(R.string.onboarding_keyboard_app_search_subtitle, appKey, name));
  }

  /**
   * Shows a tooltip over the result in the {@code SearchBarController}'s primary stream if it is
   * the selected app, and stops the onboarding otherwise.
   */
  private void showAppResult() {
    final android.support.v4.util.Pair appAndView = contactPanel.getFirstAppAndView();
    // The result must be the same app chosen in the keyboard step; any other result ends the
    // onboarding.
    if (appAndView != null && appAndView.first.equals(app)) {
      // Runs once from onTouch on a focal-point touch, clearing the search before the next step.
      touchAction = this::hideContactPanel;
      showTooltip((View) appAndView.second,
          launcher.getString(R.string.onboarding_app_search_result_title),
          launcher.getString(R.string.onboarding_app_search_result_subtitle));
    } else {
      Analytics.trackEvent(CATEGORY_ONBOARDING, ACTION_STOPPED + "proper app icon not found");
      skipToEnd();
    }
  }

  /**
   * Hides the keyboard and resets the search.
   */
  private void hideContactPanel() {
    contactPanel.hideKeyboard();
    contactPanel.resetSearch();
  }

  /**
   * Repeats the process of {@code KEYBOARD_FOR_APP}, but works with the {@link ContactInfo}s and
   * candidates.
   */
  private void showKeyboardForContact() {
    final KeyboardView keyboardView = launcher.getKeyboardView();
    observeContacts(keyboardView.getVisibleLetterSymbols())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(contact -> onContactFound(keyboardView, (android.support.v4.util.Pair) contact));
  }

  /**
   * Highlights the key of the first letter of the contact's name using the animating tooltip, and
   * names the contact and the letter in the tooltip's subtitle.
   */
  void onContactFound(KeyboardView keyboardView, android.support.v4.util.Pair match) {
    if (match == null) {
      Analytics.trackEvent(CATEGORY_ONBOARDING,
          ACTION_JUMPED + "over contacts part (no contact found) to Final Screen");
      goToStep(STEP_SUGGEST_REPLAY, false);
      return;
    }
    contact = (ContactInfo) match.first;
    contactPanel.setContact(contact);

    String name = (String) match.second;
    final String contactKey = name.substring(0, 1).toLowerCase();
    if (!keyboardView.selectKeyByLabel(contactKey, callbacks)) {
      Analytics.trackEvent(CATEGORY_ONBOARDING,
          ACTION_STOPPED + "can\'t highlight proper key for contact search");
      skipToEnd();
      return;
    }
    // Unlike the app subtitle, the name comes before the key here.
    showKeyboardTooltip(keyboardView,
        launcher.getString(R.string.onboarding_keyboard_contact_search_title),
        launcher.getString(R.string.onboarding_keyboard_contact_search_subtitle,
            name, contactKey));
  }

  /**
   * Shows a tooltip over the result in the {@code SearchBarController}'s secondary stream if it is
   * the selected contact. Hides the keyboard on touch and restarts the search once the prompt is
   * hidden.
   */
  private void showContactResult() {
    final android.support.v4.util.Pair contactAndView = contactPanel.getFirstContactAndView();
    if (contactAndView != null && contactAndView.first.equals(contact)) {
      // The touch hides only the keyboard. The search is restarted from onHidden, before the flow
      // advances.
      touchAction = contactPanel::hideKeyboard;
      replayAction = contactPanel::startSearch;
      showTooltip((View) contactAndView.second,
          launcher.getString(R.string.onboarding_contact_search_result_title),
          launcher.getString(R.string.onboarding_contact_search_result_subtitle));
    } else {
      Analytics.trackEvent(CATEGORY_ONBOARDING, ACTION_STOPPED + "proper contact icon not found");
      skipToEnd();
    }
  }

  /**
   * Shows the final screen offering to finish or to replay the onboarding.
   */
  private void showFinalScreen() {
    View infoView = LayoutInflater.from(launcher)
        .inflate(R.layout.onboarding_final_screen, container, false);

    TextView title = infoView.findViewById(R.id.final_title);
    title.setText(launcher.getString(R.string.onboarding_final_screen_title,
        launcher.getString(R.string.application_name)));

    // Both buttons only fade the screen. The flow advances when onHidden next runs.
    finalScreen = new PromptSplash(this, infoView, container);
    finalScreen.getStartButton().setOnClickListener(this::onFinishClicked);
    finalScreen.getReplayButton().setOnClickListener(this::onReplayClicked);
    finalScreen.attachToParent();

    Analytics.trackEvent(CATEGORY_ONBOARDING, "Shown Finish-or-Replay screen");
  }

  void onFinishClicked(View v) {
    Analytics.trackEvent(CATEGORY_ONBOARDING, "Ended via Finish button");
    finalScreen.startFade();
  }

  void onReplayClicked(View v) {
    Analytics.trackEvent(CATEGORY_ONBOARDING, "Ended via Replay button (replay requested)");
    // Runs in onHidden before nextStepIndex, so the step goes from STEP_INTRO to STEP_KB_APP and
    // the walkthrough replays from the keyboard step.
    replayAction = this::resetStep;
    finalScreen.startFade();
  }

  void resetStep() {
    step = STEP_INTRO;
  }

  /**
   * Tears everything down.
   */
  private void cleanup() {
    // Persisting STEP_FIN makes shouldShowOnboarding false afterwards. This runs both on skips and
    // on the normal end.
    launcher.onOnboardingFinished();
    markFinished(launcher);

    // remove any in-progress prompts
    if (tooltip != null) {
      tooltip.hide();
      tooltip = null;
    }

    if (finalScreen != null) {
      finalScreen.startFade();
      finalScreen = null;
    }

    // clear the show and touch callbacks
    pendingAction = null;
    // Cleared so a late onShow or onTouch runs nothing.
    touchAction = null;

    // force search panel back to intro state, and selection back to reset
    contactPanel.hideKeyboard();
    contactPanel.resetSearch();
    contactPanel.startSearch();
    launcher.getKeyboardView().selectKeyByLabel(null, null);

    // check on the default launcher code, but leave some time.
    postDelayed(this::checkDefaultLauncher, 200);
  }

  /**
   * Emits an app whose name starts with one of the given characters, preferring the default apps,
   * or null if there is none.
   */
  private Observable observeApps(final Set set) {
    return AppComponents.getInstance().getAppsLoader().getInitialApps()
        .first().observeOn(rx.schedulers.Schedulers.io())
        .map(list -> {
          // Keyed by package name, so several apps in one package keep only the last one.
          Map map = new HashMap(((List) list).size());
          for (AppInfo app : (List<AppInfo>) list) {
            // Only consider apps that begin with one of the start letters in the keyboard.
            String name = app.getTitle();
            // Empty names are skipped because charAt(0) would throw. Both cases are checked since
            // the key set may hold either.
            if (name.length() > 0 && (set
                .contains(Character.toLowerCase(name.charAt(0))) ||
                set.contains(Character.toUpperCase(name.charAt(0))))) {
              map.put(app.getComponentName().getPackageName(), app);
            }
          }

          if (!map.isEmpty()) {
            // The first default package in list order that matched wins.
            for (String packageName : CarrierDefaults.getDefaultAppsList(launcher)) {
              AppInfo app = (AppInfo) map.get(packageName);
              if (app != null) {
                return app;
              }
            }
            // HashMap order is undefined, so without a default app any matching app may be chosen.
            return (AppInfo) map.values().iterator().next();
          }
          return null;
        });
  }

  /**
   * Emits a contact with a name that starts with one of the given characters, preferring the
   * candidates, paired with that name, or null if there is none.
   */
  private Observable observeContacts(final Set set) {
    ContactLoader handler = contactPanel.getContactLoader();
    return Observable.combineLatest(
        handler.getContactsObservable().first().observeOn(rx.schedulers.Schedulers.io()),
        handler.getMergedObservable().first().observeOn(rx.schedulers.Schedulers.io()),
        (contacts, candidates) -> {
          Map map = new HashMap(((List) contacts).size());
          // Each contact keeps only its first name that starts with a visible letter.
          for (ContactInfo contact : (List<ContactInfo>) contacts) {
            for (String name : (List<String>) contact.getNames()) {
              // There is no length check here, so every name must be non-empty.
              if (set.contains(Character.toLowerCase(name.charAt(0))) ||
                  set.contains(Character.toUpperCase(name.charAt(0)))) {
                map.put(contact, name);
                break;
              }
            }
          }

          if (!map.isEmpty()) {
            // Candidates are tried in list order. Lookup relies on ContactInfo equals and
            // hashCode.
            for (ContactInfo candidate : (List<ContactInfo>) candidates) {
              String name = (String) map.get(candidate);
              if (name != null) {
                return android.support.v4.util.Pair.create(candidate, name);
              }
            }
            // Without a matching candidate, an arbitrary match is taken in HashMap order.
            Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
            return android.support.v4.util.Pair.create(entry.getKey(), entry.getValue());
          }
          return null;
        });
  }

  /**
   * Displays a spotlight tooltip built by {@link SpotlightBuilder}.
   *
   * <p>Clicks and dismissal of the tooltip go to the {@code callbacks}
   * {@link CalloutListener}. The spotlight area is the rectangle surrounding the keyboard
   * so the keyboard can be highlighted as user tries to follow instructions.
   */
  private void showKeyboardTooltip(KeyboardView keyboardView, String title, String description) {
    // Covers the keyboard minus its bottom row. For example, a height of 1000, keyboard height 600
    // and bottom row 100 give top 400 and bottom 900.
    Rect keyboardSpotlight = new Rect(keyboardView.getLeft(),
        keyboardView.getHeight() - keyboardView.getKeyboardHeight(true),
        keyboardView.getRight(),
        keyboardView.getHeight() - keyboardView.getBottomRowHeight());

    // This replaces the controller set in buildSpotlight. ControllerDelegate drops touches and
    // dismissals, so the prompt advances through onSkip or onHidden.
    tooltip = buildSpotlight(keyboardView, title, description, keyboardSpotlight)
        .setListener(callbacks)
        .show();
  }

  /**
   * Displays a tooltip built by {@link PromptBuilder} with a clickable target.
   */
  private void showTooltip(View target, String title, String description) {
    tooltip = buildTooltip(target, title, description)
        .setTargetClickable(true)
        .show();
  }

  /**
   * Instantiates a {@link PromptBuilder} with the onboarding styling and this controller as
   * listener.
   */
  private PromptBuilder buildTooltip(View target, String title, String description) {
    // The target does not dismiss on touch. onTouch hides the prompt itself so it can run
    // touchAction first.
    return new PromptBuilder(launcher)
        .setTargetView(target)
        .setTitle(title)
        .setDescription(description)
        .setDetailText(R.string.onboarding_skip_step_button)
        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
        .setCancelable(false)
        .setDismissOnTargetTouch(false)
        .setOuterClickable(true)
        .setListener(this)
        .setOuterCircleColor(R.color.onboarding_background);
  }

  private SpotlightBuilder buildSpotlight(View target, String title, String description,
      Rect rect) {
    return new SpotlightBuilder(launcher)
        .setTargetView(target)
        .setTargetRect(rect)
        .setTitle(title)
        .setDescription(description)
        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
        .setTargetClickable(false)
        .setCancelable(false)
        .setDismissOnTargetTouch(true)
        .setListener(this)
        .setOuterCircleColor(R.color.onboarding_background);
  }

  /**
   * Checks for the default launcher after onboarding is done or canceled, and asks the user to
   * choose one if this is not the default.
   */
  final void checkDefaultLauncher() {
    if (!io.dormetia.launcher.util.LauncherUtils.isDefaultLauncher(launcher)) {
      Logger.warn("NOT DEFAULT LAUNCHER");
      io.dormetia.launcher.util.LauncherUtils.showLauncherChooser(launcher);
    }
  }

  /**
   * Checks other settings to determine if onboarding is enabled altogether. Onboarding is never
   * shown in a test harness, with touch exploration enabled, when there is no account and
   * accounts may not be modified, or when first-use hints are to be skipped.
   */
  private static boolean isOnboardingEnabled(Context context) {
    if (ActivityManager.isRunningInTestHarness()) {
      return false;
    }
    AccessibilityManager accessibilityManager =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    if (accessibilityManager.isTouchExplorationEnabled()) {
      return false;
    }
    AccountManager accountManager = AccountManager.get(context);
    Account[] accounts = accountManager.getAccounts();
    // DISALLOW_MODIFY_ACCOUNTS only exists from API 18. Before that, having no account does not
    // block onboarding.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && accounts.length == 0) {
      UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
      Bundle restrictions = userManager.getUserRestrictions();
      if (restrictions.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false)) {
        return false;
      }
    }
    // Before Lollipop this setting is not read, and onboarding stays enabled.
    return DeviceCompat.isLollipopOrLater() ? Settings.Secure
        .getInt(context.getContentResolver(), "skip_first_use_hints", 0) == 0 : true;
  }

  /**
   * Returns the step that was saved as shown last.
   */
  private static int getLastShownStep(Context context) {
    // The default is STEP_KB_APP, so a fresh install starts at the keyboard step rather than the
    // intro.
    return AppComponents.getPreferences(context)
        .getInt(PREF_LAST_DISPLAYED_ONBOARDING_PROMPT, STEP_KB_APP);
  }

  /**
   * Returns whether onboarding should even being shown. Checks if onboarding is enabled and whether
   * the last prompt displayed was not the ending tooltip.
   */
  public static boolean shouldShowOnboarding(Context context) {
    return isOnboardingEnabled(context)
        && getLastShownStep(context) != STEP_FIN;
  }

  /**
   * Sets the flag indicating for the Onboarding module that the next step to be shown is the
   * first screen.
   */
  public static void markStarted(Context context) {
    saveLastShownStep(context, STEP_KB_APP);
  }

  /**
   * Marks the onboarding as finished.
   */
  private static void markFinished(Context context) {
    saveLastShownStep(context, STEP_FIN);
  }

  /**
   * Saves to the preferences that the {@code lastStep} was displayed last so we
   * know whether to display the next one in sequence.
   */
  private static void saveLastShownStep(Context context, int lastStep) {
    // apply writes in the background, but later reads in this process already see the new value.
    AppComponents.getPreferences(context).edit()
        .putInt(PREF_LAST_DISPLAYED_ONBOARDING_PROMPT, lastStep).apply();
  }

  private void postDelayed(Runnable runnable, long delay) {
    // The posted work always runs on the main thread, whatever thread calls this.
    new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
  }

  @Override
  public void onShow() {
    // Runs at most once per assignment.
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  /**
   * Hides the currently visible prompt on a touch at the focal point and runs the pending touch
   * action.
   */
  @Override
  public void onTouch(MotionEvent event, boolean atFocalPoint) {
    // Only focal-point touches count. The tooltip is nulled, so a repeated touch does nothing.
    if (atFocalPoint && tooltip != null) {
      tooltip.hide();
      tooltip = null;
      if (touchAction != null) {
        touchAction.run();
        touchAction = null;
      }
    }
  }

  @Override
  public void onDismiss() {
    Analytics.trackEventWithParams(CATEGORY_ONBOARDING,
        ACTION_BUTTON,
        Collections.singletonMap(PARAM_CURRENT_STEP, stepName(step)));

    // The skip button acts like a tap on the target and advances the same way.
    onTouch(null, true);
  }

  @Override
  public void onHidden() {
    // Runs before nextStepIndex, so resetStep can choose where the flow goes next.
    if (replayAction != null) {
      replayAction.run();
      replayAction = null;
    }

    goToStep(nextStepIndex(step), true);
  }

}
