package com.syritix.muslim.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syritix.muslim.R;

/**
 * Settings screen: hosts MivoSettingsFragment, which does the work.
 */
public class MivoSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain settings_container, which hosts the fragment added below.
        setContentView(R.layout.activity_settings);

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // commit() schedules the add rather than running it at once.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new MivoSettingsFragment())
                    .commit();
        }
    }
}
