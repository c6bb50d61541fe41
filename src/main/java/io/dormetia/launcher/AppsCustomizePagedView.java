/*
 * Lays out the drawer's pages from a flat list: each app's index picks its page and cell, so the
 * list order is the reading order, left to right and then top to bottom. The home screen calls
 * setApps with the sorted list and toggles the page backgrounds around its reveal animation.
 */
package io.dormetia.launcher;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The apps drawer: every launchable app, in the order given, on pages of rows x columns icons.
 * Each page has a solid background; the reveal that opens and closes the drawer draws its own.
 */
public class AppsCustomizePagedView extends PagedView {
    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setApps(List<AppInfo> apps) {
        Launcher launcher = (Launcher) getContext();
        int perPage = rows * columns;
        // All old pages go first, so a shorter list leaves no stale page behind.
        removeAllViews();
        for (int i = 0; i < apps.size(); i++) {
            // Example with 4 columns and 5 rows, so 20 per page: index 23 lands on page 1, column
            // 23 % 4 = 3, row 3 / 4 = 0.
            getOrCreatePage(i / perPage).addToCell(launcher.createIcon(apps.get(i), true),
                    i % columns, i % perPage / columns, 1, 1);
        }
        setPageBackgroundsVisible(true);
        // The current page index is applied again to the rebuilt pages.
        setCurrentPage(getCurrentPage());
    }

    void setPageBackgroundsVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            // Resource id 0 clears the background.
            getChildAt(i).setBackgroundResource(visible ? R.drawable.apps_page_background : 0);
        }
    }
}
