/*
 * Feeds the settings RecyclerView from a fixed list of SettingsItem rows, with an optional
 * default-launcher warning row placed before them at position 0. Each row's kind picks its holder
 * class in onCreateViewHolder, and onBindViewHolder fills the holder by reading current values
 * through Preferences and turning them into labels. Clicks come back from the holders into the
 * helper methods here, which write preferences, open dialogs or start other screens; preference
 * changes are followed by notify calls so the affected rows rebind. Actions that need the hosting
 * screen go through the SettingsCallbacks listener, which setListener must supply before rows are
 * clicked.
 */
package io.dormetia.launcher.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.dormetia.launcher.R;
import io.dormetia.launcher.SortMode;
import io.dormetia.launcher.GridSizeOption;
import io.dormetia.launcher.DrawerType;
import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.DeviceCompat;
import io.dormetia.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SettingsAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Built once by buildItems and only read afterwards; adapter positions equal indices here
     * unless the warning row is shown, which shifts them by one.
     */
    private final List items;
    /**
     * Created once with id 10; its subtitle is formatted with the application name, and it appears
     * or disappears only through notDefaultLauncher.
     */
    private final SettingsItem defaultLauncherItem;
    /**
     * Starts false, so the warning row is absent until updateDefaultLauncherState first finds that
     * this app is not the default launcher.
     */
    private boolean notDefaultLauncher;
    /**
     * Package-private so the view holders call it directly; null until setListener runs.
     */
    SettingsCallbacks listener;

    SettingsAdapter(Context context) {
        this.context = context;
        items = buildItems();
        defaultLauncherItem = SettingsItem.warningItem(10, R.string.settings_general_not_default_launcher_title,
                this.context.getString(R.string.settings_general_not_default_launcher_subtitle, this.context.getString(R.string.application_name)));
    }

    /**
     * Notifies only when the state changes, inserting or removing position 0 to match itemAt. For
     * example, on the first call with another launcher as default, the flag goes from false to
     * true, the count goes from 16 to 17 and row 0 is inserted; a repeat call with no change sends
     * nothing.
     */
    void updateDefaultLauncherState() {
        boolean newState = !LauncherUtils.isDefaultLauncher(context);

        if (notDefaultLauncher != newState) {
            notDefaultLauncher = newState;
            if (notDefaultLauncher) notifyItemInserted(0);
            else notifyItemRemoved(0);
        }
    }

    void setListener(SettingsCallbacks listener) {
        this.listener = listener;
    }

    // Item ids assigned here are the ones the view holders switch on.
    private List buildItems() {

        // The capacity of 12 is only a sizing hint; the 16 rows added below grow the list as
        // needed.
        List items = new ArrayList<>(12);
        items.add(SettingsItem.header(R.string.home_screen_settings));
        items.add(SettingsItem.action(0, R.string.scroll_effect_text));
        items.add(SettingsItem.switchItem(1, R.string.scrolling_fade_adjacent));
        items.add(SettingsItem.switchItem(2, R.string.icon_labels));
        items.add(SettingsItem.switchItem(3, R.string.scrolling_wallpaper));
        items.add(SettingsItem.action(4, R.string.grid_size_text));

        items.add(SettingsItem.header(R.string.drawer_settings));
        // Id 6 has to stay directly after id 5: clicking the drawer type row refreshes that row
        // and the next one, and id 6's state depends on the drawer type.
        items.add(SettingsItem.action(5, R.string.drawer_type));
        items.add(SettingsItem.action(6, R.string.scroll_effect_text));
        items.add(SettingsItem.action(7, R.string.drawer_sorting_text));
        items.add(SettingsItem.switchItem(8, R.string.icon_labels));

        items.add(SettingsItem.header(R.string.keyboard_settings));
        items.add(SettingsItem.action(9, R.string.settings_keyboard_languages));

        items.add(SettingsItem.header(R.string.general_settings));
        // Ids are not positions: 12 comes before 11 here, and the add order alone sets the display
        // order.
        items.add(SettingsItem.switchItem(12, R.string.larger_icons_text));
        items.add(SettingsItem.action(11, R.string.settings_general_show_tutorial));

        return items;
    }

    // View types are the kinds set by SettingsItem's factories: 0 header, 1 action, 2 switch, 3 warning.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside 0 to 3; getItemViewType returns the kinds of the rows
        // built here and of the warning row, all inside that range.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                viewHolder = new HeaderViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_pane_list_header, parent, false));
                break;

            case 1:
                viewHolder = new ItemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_pane_list_item, parent, false));
                break;

            case 2:
                // Switch rows reuse the action layout and add a new SwitchCompat into its
                // widget_frame container; SwitchItemViewHolder makes that switch a click target
                // too.
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_pane_list_item, parent, false);
                SwitchCompat switchCompat = new SwitchCompat(parent.getContext());
                ((ViewGroup) rootView.findViewById(R.id.widget_frame)).addView(switchCompat);
                viewHolder = new SwitchItemViewHolder(this, rootView, switchCompat);
                break;

            case 3:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_pane_list_item, parent, false);
                // Only the warning row makes the icon visible here; the other kinds keep whatever
                // visibility the layout gives it.
                rootView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                viewHolder = new ItemViewHolder(this, rootView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // itemAt skips past the warning row when it is shown, so positions map to the right list
        // entry.
        SettingsItem item = itemAt(position);
        switch (item.kind) {
            case 0:
                ((HeaderViewHolder) viewHolder).titleView.setText(item.titleRes);
                break;

            case 2: {
                SwitchItemViewHolder holder = (SwitchItemViewHolder) viewHolder;
                // Holders are recycled, so the enabled state and type are set on every bind rather
                // than kept from a previous row.
                holder.setItemEnabled(true);
                holder.type = item.value;
                holder.titleView.setText(item.titleRes);

                // Switch state is read from the stored preference, so the rebind after
                // toggleSetting shows the committed value.
                switch (item.value) {
                    case 1:
                        holder.setSwitchChecked(Preferences.isHomeFadeAdjacent(context));
                        break;
                    case 8:
                        holder.setSwitchChecked(Preferences.isDrawerIconLabelsShown(context));
                        break;
                    case 2:
                        holder.setSwitchChecked(Preferences.isHomeIconLabelsShown(context));
                        break;
                    case 3:
                        holder.setSwitchChecked(Preferences.isHomeWallpaperScroll(context));
                        break;
                    case 12:
                        holder.setSwitchChecked(Preferences.isLargeIcons(context));
                        break;
                }

                break;
            }

            case 1: {
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                // Resets the enabled state because a recycled holder may come from the drawer
                // scroll effect row, which applyDrawerTypeState can disable.
                holder.setItemEnabled(true);
                holder.type = item.value;
                holder.titleView.setText(item.titleRes);
                // Clears text left by a previous row; ids with no case below, such as 11, keep an
                // empty subtitle, which is hidden at the end.
                holder.subtitleView.setText(null);

                switch (item.value) {
                    case 5:
                        holder.subtitleView.setText(drawerTypeLabel());
                        break;
                    case 0:
                        holder.subtitleView.setText(transitionEffectLabel(Preferences.getHomeTransitionEffect(context)));
                        break;
                    case 6:
                        // applyDrawerTypeState returns true for the Drawer type after writing the
                        // disabled text and disabling the row, and the effect label is skipped in
                        // that case.
                        if (!applyDrawerTypeState(holder)) {
                            holder.subtitleView.setText(transitionEffectLabel(Preferences.getDrawerTransitionEffect(context)));
                        }
                        break;
                    case 7:
                        holder.subtitleView.setText(sortModeLabel());
                        break;
                    case 4:
                        holder.subtitleView.setText(gridSizeLabel());
                        break;
                    case 9:
                        holder.subtitleView.setText(keyboardLanguagesLabel());
                        break;
                }

                // An empty label hides the subtitle line, e.g. an unmatched transition effect
                // value gives "" and the row shows only its title.
                holder.subtitleView.setVisibility(TextUtils.isEmpty(holder.subtitleView.getText()) ? View.GONE : View.VISIBLE);
                break;
            }

            // Warning styling is set here and not reset in the other cases, which holds because
            // view type 3 holders are only reused for kind 3 rows.
            case 3:
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                holder.type = item.value;
                holder.titleView.setText(item.titleRes);
                holder.subtitleView.setText(item.warningText);
                holder.itemView.setBackgroundResource(R.color.blue_soft_dark);
                holder.titleView.setTextColor(Color.WHITE);
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.white_medium));
                holder.iconView.setImageResource(R.drawable.warning);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (notDefaultLauncher ? 1 : 0);
    }

    /**
     * Position 0 is the warning row while it is shown, and later positions shift back by one: with
     * the warning shown, position 1 returns items.get(0), the home screen header.
     */
    private SettingsItem itemAt(int position) {
        if (notDefaultLauncher) {
            if (position == 0) return defaultLauncherItem;
            else return (SettingsItem) items.get(position - 1);
        }

        return (SettingsItem) items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the kind keeps onCreateViewHolder and onBindViewHolder in agreement, so the
        // casts in onBindViewHolder match the holder built for that kind.
        return itemAt(position).kind;
    }

    /**
     * Maps the stored sort mode to its label; a mode outside the three cases leaves an empty
     * string, which hides the subtitle.
     */
    private String sortModeLabel() {
        Resources resources = context.getResources();
        String name = "";

        SortMode sortMode = SortMode.fromValue(Preferences.getDrawerSortMode(context));
        switch (sortMode) {
            case Title:
                name = resources.getString(R.string.sort_mode_title);
                break;
            case InstallTime:
                name = resources.getString(R.string.sort_mode_install_time);
                break;
            case LaunchCount:
                name = resources.getString(R.string.sort_mode_launch_count);
                break;
        }

        return name;
    }

    /**
     * Only Drawer and Pager have labels; any other type yields "", which hides the subtitle.
     */
    private String drawerTypeLabel() {
        Resources resources = context.getResources();
        DrawerType drawerType = DrawerType.fromValue(Preferences.getDrawerType(context));
        String name = "";

        switch (drawerType) {
            case Drawer:
                name = resources.getString(R.string.drawer_type_drawer);
                break;
            case Pager:
                name = resources.getString(R.string.drawer_type_pager);
                break;
        }

        return name;
    }

    /**
     * The three presets use fixed labels; Custom builds rows × columns from the stored values,
     * each defaulting to 0, so 5 rows and 4 columns give "5 × 4" and nothing stored gives "0 × 0".
     */
    private String gridSizeLabel() {
        Resources resources = context.getResources();
        GridSizeOption gridSize = GridSizeOption.fromValue(Preferences.getDynamicGridSize(context));

        String gridName = "";

        switch (gridSize) {
            case Comfortable:
                gridName = resources.getString(R.string.grid_size_comfortable);
                break;
            case Cozy:
                gridName = resources.getString(R.string.grid_size_cozy);
                break;
            case Condensed:
                gridName = resources.getString(R.string.grid_size_condensed);
                break;
            case Custom:
                int rows = Preferences.getHomeRows(context, 0);
                int columns = Preferences.getHomeColumns(context, 0);
                gridName = rows + " × " + columns;
                break;
        }

        return gridName;
    }

    /**
     * The two resource arrays are read in parallel: the label at the index of the first matching
     * value is returned, e.g. a value at index 2 shows the entry at index 2; no match returns "".
     */
    private String transitionEffectLabel(String currentPref) {
        Resources resources = context.getResources();
        String[] transitionLabels = resources.getStringArray(R.array.transition_effect_entries);
        String[] transitionValues = resources.getStringArray(R.array.transition_effect_values);

        for (int i = 0; i < transitionValues.length; i++) {
            if (currentPref.equals(transitionValues[i])) {
                return transitionLabels[i];
            }
        }

        return "";
    }

    /**
     * defaultValue is a bool resource id, not a boolean. The current value is read with that
     * resource default, negated, committed synchronously and copied onto the switch, so the switch
     * shows the stored result whatever state its own click left it in; e.g. an unset key with a
     * default of true stores false and unchecks the switch.
     */
    void toggleSetting(SwitchCompat switchCompat, String preferenceName, int defaultValue) {
        boolean checked = !Preferences.getBooleanResPref(context, preferenceName, defaultValue);
        Preferences.putBooleanPref(context, preferenceName, checked);
        switchCompat.setChecked(checked);
    }

    final void showSortModeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.drawer_sorting_text);

        Resources resources = context.getResources();
        // The clicked index goes straight to SortMode.fromValue, so this label order has to follow
        // the numeric values SortMode assigns, not the order used in sortModeLabel.
        CharSequence[] labels = new CharSequence[]{
                resources.getString(R.string.sort_mode_title),
                resources.getString(R.string.sort_mode_launch_count),
                resources.getString(R.string.sort_mode_install_time)
        };

        dialogBuilder.setItems(labels, this::onSortModeSelected).setCancelable(true).show();
    }

    void onSortModeSelected(DialogInterface dialogInterface, int which) {
        SortMode newSortMode = SortMode.fromValue(which);
        Preferences.putIntPref(context, "ui_drawer_sort_mode", newSortMode.getValue());
        // Rebinds every row, which refreshes the sort mode subtitle along with all the others.
        notifyDataSetChanged();
    }

    /**
     * Advances the stored drawer type by one and wraps at the number of DrawerType constants; with
     * two constants, 1 becomes (1 + 1) % 2 = 0. It sends no notify; the clicking holder refreshes
     * the rows.
     */
    final void cycleDrawerType() {
        int drawerTypeValue = Preferences.getIntResPref(context, "ui_drawer_type", R.integer.preferences_interface_drawer_type_default);
        drawerTypeValue = (drawerTypeValue + 1) % DrawerType.values().length;
        Preferences.putIntPref(context, "ui_drawer_type", drawerTypeValue);
    }

    /**
     * Sets the drawer scroll effect row's look from the drawer type: Drawer disables the row,
     * writes the disabled subtitle and returns true; Pager enables the row and returns false,
     * leaving the subtitle to the caller. Both cases reset alpha to 1.
     */
    private boolean applyDrawerTypeState(ItemViewHolder itemViewHolder) {
        DrawerType drawerType = DrawerType.fromValue(Preferences.getDrawerType(context));
        switch (drawerType) {
            case Drawer:
                itemViewHolder.subtitleView.setAlpha(1f);
                itemViewHolder.subtitleView.setText(context.getResources().getString(R.string.setting_state_disabled));
                itemViewHolder.titleView.setAlpha(1f);
                itemViewHolder.setItemEnabled(false);
                return true;
            case Pager:
                itemViewHolder.subtitleView.setAlpha(1f);
                itemViewHolder.titleView.setAlpha(1f);
                itemViewHolder.setItemEnabled(true);
                break;
        }

        return false;
    }

    final void openDefaultLauncherSettings() {
        LauncherUtils.showLauncherChooser(context);
    }

    final void showTutorial() {
        Toast.makeText(context, R.string.settings_general_show_tutorial_toast_guide, Toast.LENGTH_SHORT).show();
        DeviceCompat.startTutorial(context);
    }

    /**
     * Copies the enabled languages into a new list so sorting leaves the source collection alone,
     * sorts the locale codes case-insensitively rather than the display names, and joins the
     * display names with ", ". The trailing separator is cut off, e.g. two locales build "A, B, "
     * and end as "A, B"; with none, the builder stays empty and the resulting "" hides the
     * subtitle.
     */
    private String keyboardLanguagesLabel() {
        List<String> enabledLocaleList = new ArrayList<>(AppComponents.getInstance().getKeyboardLanguages().getEnabledLanguages());
        Collections.sort(enabledLocaleList, String.CASE_INSENSITIVE_ORDER);

        StringBuilder enabledLocaleListBuilder = new StringBuilder();
        for (String locale : enabledLocaleList) {
            enabledLocaleListBuilder.append(KeyboardLanguagesFragment.getDisplayName(locale, false));
            enabledLocaleListBuilder.append(", ");
        }
        if (enabledLocaleListBuilder.length() >= 2) {
            enabledLocaleListBuilder.setLength(enabledLocaleListBuilder.length() - 2);
        }
        return enabledLocaleListBuilder.toString();
    }
}
