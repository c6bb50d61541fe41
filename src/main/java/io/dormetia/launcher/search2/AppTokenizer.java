/*
 * Produces the search keys for an app: its label in each enabled keyboard language plus its title,
 * split into words with leading digits and diacritics removed, each with a transliterated variant,
 * and the package-name segments that are not stop words. A label comes from the shared label cache
 * when present, else from the activity's label resource or, when the activity has none, the
 * application's, read through LocalizedLabelResolver and written back to the cache. release()
 * saves that cache, and SearchEngine calls it once after tokenizing every app.
 */
package io.dormetia.launcher.search2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.AppInfo;
import io.dormetia.launcher.LabelCache;
import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.keyboard.LocaleUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class AppTokenizer extends Tokenizer {

    /**
     * Package-name segments dropped by splitPackageName; only whole lowercase segments match, so
     * "apps" is dropped but "myapps" is kept.
     */
    private static final HashSet<String> STOP_WORDS = new HashSet<>();
    static {
        STOP_WORDS.add("com");
        STOP_WORDS.add("android");
        STOP_WORDS.add("app");
        STOP_WORDS.add("apps");
        STOP_WORDS.add("application");
        STOP_WORDS.add("mobile");
        STOP_WORDS.add("ui");
    }

    private final Context context;
    private final PackageManager packageManager;
    private final LabelCache labelCache;
    /**
     * The labels set removes duplicates, so an app gets at most one label per language plus its
     * title.
     */
    private final List<Locale> locales;
    private final LocalizedLabelResolver labelResolver = new LocalizedLabelResolver();

    /**
     * Languages are read once at construction, so a language enabled later is only used by a newly
     * built tokenizer.
     */
    public AppTokenizer(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.labelCache = AppComponents.getInstance().getLabelCache();
        Set<String> languages = AppComponents.getInstance().getKeyboardLanguages().getEnabledLanguages();
        this.locales = new ArrayList<>(languages.size());
        for (String language : languages) {
            this.locales.add(LocaleUtils.toLocale(language));
        }
    }


    @Override
    public Collection getSearchKeys(Object app) {
        return collectAppKeys((AppInfo) app);
    }

    /**
     * Example: the label "Photo-Editor 2" yields "photo", "editor" and "2" with its digit stripped
     * to an empty string, which is removed at the end.
     */
    public Collection collectAppKeys(AppInfo app) {
        Set<String> keys = new HashSet<>(getMaxKeyCount());

        ComponentName component = app.getComponentName();
        Set<String> labels = resolveAppLabels(app, component);
        for (String label : labels) {
            if (!TextUtils.isEmpty(label)) {
                String[] normalizedParts = splitLabel(label);
                Collections.addAll(keys, normalizedParts);
                // Split yields no parts when the label is only separators, such as "...", and this
                // is reported rather than thrown.
                if (normalizedParts.length == 0) {
                    Analytics.reportUnexpectedWithParams(
                            "Empty app label parts detected",
                            Collections.singletonMap("component", component));
                }
            } else {
                Analytics.reportUnexpectedWithParams(
                        "Empty app label detected",
                        Collections.singletonMap("component", component));
            }
        }

        if (!keys.isEmpty()) {
            // Iterates a copy because adding to the set while iterating it would throw
            // ConcurrentModificationException; variants equal to their source collapse in the set.
            List<String> keysList = new ArrayList<>(keys);
            for (String key : keysList) {
                keys.add(normalizeSearchTerm(key));
            }
        }

        // Package segments are added after the transliteration pass, so they get no variants.
        String packageName = component.getPackageName();
        Collections.addAll(keys, splitPackageName(packageName));

        // Empty strings come from consecutive separators or from parts that were only digits.
        keys.remove("");

        return keys;
    }

    /**
     * ActivityInfo and Resources are fetched on the first cache miss and reused for later locales;
     * if a lookup throws, one of them stays null and the next uncached locale tries again.
     */
    private Set<String> resolveAppLabels(AppInfo app, ComponentName component) {
        Set<String> labels = new HashSet<>(locales.size() + 1);
        ActivityInfo activityInfo = null;
        Resources resources = null;
        for (Locale locale : locales) {
            String appLabel = labelCache.getLabel(component, locale);
            if (appLabel != null) {
                labels.add(appLabel.toLowerCase());
            } else {
                try {
                    if (activityInfo == null || resources == null) {
                        activityInfo = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
                        resources = packageManager.getResourcesForApplication(component.getPackageName());
                        // With no activity label resource the whole job goes to
                        // resolveApplicationLabels, which reads the cache again for every locale,
                        // so labels cached so far are still collected.
                        if (activityInfo.labelRes == 0) {
                            return resolveApplicationLabels(app, component, resources);
                        }
                    }

                    // A locale whose lookup throws adds no label, since the exception is
                    // swallowed; the title added below still keeps the set from being empty.
                    appLabel = labelResolver.resolveLabel(resources, locale, activityInfo.labelRes);
                    labelCache.putLabel(component, appLabel, locale);
                    labels.add(appLabel.toLowerCase());
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException exc) {
                    //do nothing - here we can log this exception and report to analytics
                }
            }
        }
        labels.add(app.getTitle().toLowerCase());
        return labels;
    }

    /**
     * Reads the application's label resource through the Resources fetched for the package,
     * loading ApplicationInfo only on the first cache miss.
     */
    private Set<String> resolveApplicationLabels(AppInfo app, ComponentName component,
                                                 Resources resources) {
        Set<String> labels = new HashSet<>(locales.size() + 1);
        ApplicationInfo applicationInfo = null;
        for (Locale locale : locales) {
            String appLabel = labelCache.getLabel(component, locale);
            if (appLabel != null) {
                labels.add(appLabel.toLowerCase());
                continue;
            }

            try {
                if (applicationInfo == null) {
                    applicationInfo = packageManager.getApplicationInfo(component.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // An application with no label resource either is reported, and this locale
                    // adds no label.
                    if (applicationInfo.labelRes == 0) {
                        Analytics.reportUnexpectedWithParams("Can't define label for app: both Activity's and Application's labelRes is 0",
                                Collections.singletonMap("componentName", component.toShortString()));
                        continue;
                    }
                }

                appLabel = labelResolver.resolveLabel(resources, locale, applicationInfo.labelRes);
                labelCache.putLabel(component, appLabel, locale);
                labels.add(appLabel.toLowerCase());
            } catch (PackageManager.NameNotFoundException exc) {
                //do nothing - here we can log this exception and report to analytics
            } catch (Resources.NotFoundException exc) {
                //do nothing - here we can log this exception and report to analytics
            }
        }
        labels.add(app.getTitle().toLowerCase());
        return labels;
    }

    @Override
    int getMaxKeyCount() {
        // A sizing hint for the key set and for SearchEngine's index capacity, not a limit on how
        // many keys are returned.
        return 9;
    }

    /**
     * Splits on whitespace, hyphens and dots and strips leading digits from each part, so "3dmark"
     * becomes "dmark" and "2048" becomes empty.
     */
    private String[] splitLabel(String title) {
        String normalizedTitle = normalizeText(title);
        String[] parts = normalizedTitle.split("[\\s\\-\\.]");

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.length() > 0 && Character.isDigit(part.charAt(0))) {
                parts[i] = part.replaceFirst("^\\d+", "");
            }
        }

        return parts;
    }

    //Leave only last parts of package name without any stop-words
    private String[] splitPackageName(String packageName) {
        // Drops everything up to the first dot, and with no dot indexOf gives -1 so the whole name
        // is kept. Example: "com.example.mobile.app" leaves "example.mobile.app", and stop-word
        // removal then leaves only "example".
        String activeZone = packageName.substring(packageName.indexOf('.') + 1);

        String normalizedName = normalizeText(activeZone);
        String[] parts = normalizedName.split("[\\.]");

        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].toLowerCase();
        }

        int stopWordCount = 0;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (STOP_WORDS.contains(part)) {
                parts[i] = null;
                stopWordCount++;
            }
        }

        // Compacts the array past the nulled stop words; when every segment is a stop word the
        // result is empty.
        if (stopWordCount != 0) {
            String[] tmp = new String[parts.length - stopWordCount];
            int newIndex = 0;
            for (String part : parts) {
                if (part != null) {
                    tmp[newIndex++] = part;
                }
            }
            parts = tmp;
        }

        return parts;
    }

    /**
     * Saves the label cache once per engine build, after every new label has been put.
     */
    @Override
    void release() {
        labelCache.save(context);
    }

}
