/*
 * A settings screen that shows one single-choice list of transition effects and saves the choice
 * on every tap. The is_drawer argument, set by newInstance, chooses which preference supplies the
 * checked row and which key a tap writes. Labels come from transition_effect_entries and stored
 * strings from transition_effect_values, matched by index, so the two arrays must keep the same
 * order and length.
 */
package io.dormetia.launcher.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.dormetia.launcher.R;

import java.util.Arrays;

/**
 * Lists the transition effects for the home screen or, for isDrawer, the drawer. A tap stores the
 * effect's value at once; back returns to the main screen, which shows it as the row's subtitle.
 */
public class ScrollEffectFragment extends TitledFragment implements AdapterView.OnItemClickListener {

    private boolean isDrawer;

    /**
     * Stored values, paired by index with the labels shown in the list.
     */
    private String[] values;

    public static ScrollEffectFragment newInstance(boolean isDrawer) {
        ScrollEffectFragment fragment = new ScrollEffectFragment();
        Bundle args = new Bundle();
        // Read back in onCreateView; arguments survive the fragment being recreated, which a
        // constructor parameter would not.
        args.putBoolean("is_drawer", isDrawer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; isDrawer and values are filled here, before any
        // tap can arrive.
        isDrawer = getArguments().getBoolean("is_drawer");
        values = getResources().getStringArray(R.array.transition_effect_values);
        String current = isDrawer ? Preferences.getDrawerTransitionEffect(getContext())
                : Preferences.getHomeTransitionEffect(getContext());

        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.transition_effect_entries)));
        // The row is the index of the stored value in values: a stored value at index 2 checks the
        // third row.
        list.setItemChecked(Arrays.asList(values).indexOf(current), true);
        list.setOnItemClickListener(this);
        return list;
    }

    /**
     * position indexes values directly because the rows come from the entries array in the same
     * order, and single-choice mode has already moved the check mark.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keys are the ones Preferences.getDrawerTransitionEffect / getHomeTransitionEffect read.
        Preferences.putStringPref(getContext(), isDrawer ? "ui_drawer_scrolling_transition_effect"
                : "ui_homescreen_scrolling_transition_effect", values[position]);
    }

    @Override
    int getTitleRes() {
        return R.string.scroll_effect_text;
    }
}
