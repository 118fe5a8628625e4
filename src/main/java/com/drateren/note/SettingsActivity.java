/*
 * Inflates the preference screen from R.xml.preferences; each Preference persists its own changes,
 * so no save step is needed here.
 */
package com.drateren.note;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its preferences are kept in the default shared preferences, where Edit,
 * ItemCustomAdapter and MainActivity read them.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
