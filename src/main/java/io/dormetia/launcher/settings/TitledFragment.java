/*
 * Base for settings screens that sets the action bar title from each subclass's getTitleRes on
 * every resume, so the title also updates when the user returns to a screen through back.
 */
package io.dormetia.launcher.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public abstract class TitledFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();
        // Without an AppCompat host or an action bar the title is left unchanged.
        if (activity != null && activity instanceof AppCompatActivity) {
            final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getTitleRes());
            }
        }
    }

    /**
     * Returns the title resource for the fragment.
     */
    abstract int getTitleRes();
}
