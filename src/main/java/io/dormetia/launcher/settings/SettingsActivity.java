/*
 * Hosts the settings screens in one fragment container under a toolbar whose up arrow acts as
 * back. onCreate adds MainSettingsFragment only when the container is empty, so after recreation
 * the restored fragment is kept. showFragment replaces the current screen and pushes the change
 * onto the back stack, so back returns to the previous screen.
 */
package io.dormetia.launcher.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import io.dormetia.launcher.R;
import io.dormetia.launcher.analytics.Analytics;

public class SettingsActivity extends AppCompatActivity {

    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        setupToolbar();


        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MainSettingsFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view on every resume, including returns from other apps.
        Analytics.trackScreen(4);
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Shows the up arrow; its press reaches onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the up arrow, is treated as back.
        onBackPressed();
        return true;
    }

    void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, 0)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

}
