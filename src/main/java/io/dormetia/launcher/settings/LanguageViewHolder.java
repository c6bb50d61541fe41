/*
 * Holds one language row's views and toggles that language when the row is tapped. The switch is
 * made non-clickable so the row's click handler is the only way to change it. Turning off the last
 * enabled language is refused with a long toast; any other tap flips the switch and updates the
 * fragment's working set.
 */
package io.dormetia.launcher.settings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.dormetia.launcher.R;

class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final LanguageAdapter adapter;

    final View itemView;
    final TextView titleView;
    final TextView subtitleView;
    final SwitchCompat switchWidget;
    String languageCode;

    LanguageViewHolder(LanguageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.itemView.setOnClickListener(this);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(R.id.subtitle);
        switchWidget = itemView.findViewById(R.id.switch_widget);
        switchWidget.setClickable(false);
    }

    @Override
    public void onClick(final View view) {
        boolean enabled = switchWidget.isChecked();
        // A checked row with a set of size 1 means this is the only enabled language.
        if (enabled && adapter.enabledLanguages.size() == 1) {
            Toast.makeText(adapter.keyboardFragment.getContext(),
             R.string.settings_keyboard_languages_one_should_left, Toast.LENGTH_LONG).show();
        } else {
            enabled = !enabled;
            switchWidget.setChecked(enabled);
            adapter.keyboardFragment.setLanguageEnabled(languageCode, enabled);
        }
    }
}
