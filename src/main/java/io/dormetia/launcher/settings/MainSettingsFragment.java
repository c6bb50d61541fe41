/*
 * Shows the top-level settings list and registers itself as the list adapter's listener through
 * SettingsCallbacks. Each show method builds a sub-screen fragment and asks the hosting
 * SettingsActivity to swap it in and add it to the back stack. The adapter is created in
 * onViewCreated, and onStart refreshes the default-launcher row on it each time the screen starts.
 */
package io.dormetia.launcher.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dormetia.launcher.R;

/**
 * Main settings screen.
 */
public class MainSettingsFragment extends TitledFragment implements SettingsCallbacks {


    private SettingsAdapter mainAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        RecyclerView listView = view.findViewById(R.id.main_settings_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The list's own size does not depend on its contents, so adapter changes skip a
        // re-measure of the RecyclerView.
        listView.setHasFixedSize(true);

        mainAdapter = new SettingsAdapter(context);
        // The adapter reports row taps back to this fragment through the SettingsCallbacks methods
        // below.
        mainAdapter.setListener(this);
        listView.setAdapter(mainAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the default-launcher row every time the fragment starts.
        mainAdapter.updateDefaultLauncherState();
    }

    @Override
    public void showGridSizePicker() {
        DynamicGridSizeFragment fragment = new DynamicGridSizeFragment();
        // When the fragment is no longer attached the request is dropped; otherwise the host is
        // cast to SettingsActivity, so the fragment must live in that activity.
        if (getActivity() != null) {
            ((SettingsActivity) getActivity()).showFragment(fragment);
        }
    }


    @Override
    public void showScrollEffectPicker(boolean isDrawer) {
        // isDrawer is passed through to the new fragment's factory.
        ScrollEffectFragment fragment = ScrollEffectFragment.newInstance(isDrawer);
        if (getActivity() != null) {
            ((SettingsActivity) getActivity()).showFragment(fragment);
        }
    }

    @Override
    public void showKeyboardLanguages() {
        KeyboardLanguagesFragment fragment = new KeyboardLanguagesFragment();
        if (getActivity() != null) {
            ((SettingsActivity) getActivity()).showFragment(fragment);
        }
    }


    @Override
    int getTitleRes() {
        return R.string.settings_text;
    }
}
