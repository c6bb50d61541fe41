/*
 * Holds an on/off settings row whose row and switch both send clicks to onClick. The click maps
 * the row id to a preference key and its bool resource default, lets the adapter flip and store
 * the value, then asks for the row to rebind so the switch reads the stored state again.
 */
package io.dormetia.launcher.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import io.dormetia.launcher.R;

class SwitchItemViewHolder extends ItemViewHolder {
    public final SwitchCompat switchView;

    public SwitchItemViewHolder(SettingsAdapter adapter, View itemView, SwitchCompat switchView) {
        super(adapter, itemView);
        // Switch rows never show a subtitle, and the adapter's switch bind path does not set one.
        this.subtitleView.setVisibility(View.GONE);
        this.switchView = switchView;
        this.switchView.setOnClickListener(this);
    }

    public void setSwitchChecked(boolean checked) {
        this.switchView.setChecked(checked);
    }

    // Item ids as assigned in SettingsAdapter.buildItems().
    @Override
    public void onClick(View view) {
        String switchPrefString = null;
        // Goes unused when no case matches, since the key check below skips the toggle.
        int switchPrefDefaultValue = -1;

        switch (type) {
            case 3:
                switchPrefString = "ui_homescreen_scrolling_wallpaper_scroll";
                switchPrefDefaultValue = R.bool.preferences_interface_homescreen_scrolling_wallpaper_scroll_default;
                break;
            case 1:
                switchPrefString = "ui_homescreen_scrolling_fade_adjacent";
                switchPrefDefaultValue = R.bool.preferences_interface_homescreen_scrolling_fade_adjacent_default;
                break;
            case 2:
                switchPrefString = "ui_homescreen_show_icon_labels";
                switchPrefDefaultValue = R.bool.preferences_interface_homescreen_show_icon_labels_default;
                break;
            case 8:
                switchPrefString = "ui_drawer_show_icon_labels";
                switchPrefDefaultValue = R.bool.preferences_interface_drawer_show_icon_labels_default;
                break;
            case 12:
                switchPrefString = "ui_general_icons_large";
                switchPrefDefaultValue = R.bool.preferences_interface_general_icons_large_default;
                break;
        }

        // Ids not listed leave the key null, so the click does nothing and no rebind is requested.
        if (switchPrefString != null) {
            this.adapter.toggleSetting(this.switchView, switchPrefString, switchPrefDefaultValue);
            this.adapter.notifyItemChanged(getAdapterPosition());
        }
    }
}
