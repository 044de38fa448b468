package net.gallatia.anumbers3;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts SettingPrefsActivity, which finishes this activity when the font style changes.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingPrefsActivity())
                    .commit();
        }
    }
}
