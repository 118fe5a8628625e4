/*
 * Robolectric tests that settings changed on the settings screen reach the other screens. Each
 * test opens settings from the list's menu and flips preferences through their Preference objects,
 * which persist the values. It then builds fresh activities, which read the new values when
 * created.
 */
package com.drateren.note;

import static com.drateren.note.TestNotes.add;
import static com.drateren.note.TestNotes.app;
import static com.drateren.note.TestNotes.db;
import static com.drateren.note.TestNotes.openTopNote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Converts a size in sp to pixels with the test device's metrics, the unit that getTextSize
     * reports.
     */
    private static float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app().getResources().getDisplayMetrics());
    }

    private static SettingsActivity settingsFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void settingsChangeFontSizeBodyAndLock() {
        add("Card", "body line", "2026/01/01 10:00", "", "#FFFFFF");
        SettingsActivity settings = settingsFromMenu();
        assertNotNull(settings.findPreference("switch_readonly"));
        ((ListPreference) settings.findPreference("font_size")).setValue("30");
        ((SwitchPreference) settings.findPreference("switch_body")).setChecked(true);
        ((SwitchPreference) settings.findPreference("switch_lock")).setChecked(true);

        // Built after the changes, so its onCreate reads the new values.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        View card = list.getAdapter().getView(0, null, list);
        assertEquals(sp(30), ((TextView) card.findViewById(R.id.titleView)).getTextSize(), 0.01);
        // switch_body on hides each card's body; switch_lock on hides both the key and home
        // buttons.
        assertEquals(View.GONE, card.findViewById(R.id.bodyView).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.key).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.home).getVisibility());

        // With font size 30, the editor's body comes out at 26sp.
        assertEquals(sp(26), ((TextView) openTopNote().findViewById(R.id.bodyEdit)).getTextSize(), 0.01);
    }

    @Test
    public void readOnlyDisablesFieldsAndRefusesDelete() {
        add("Kept", "safe", "2026/01/01 10:00", "", "#FFFFFF");
        ((SwitchPreference) settingsFromMenu().findPreference("switch_readonly")).setChecked(true);

        Edit edit = openTopNote();
        assertFalse(edit.findViewById(R.id.titleEdit).isEnabled());
        assertFalse(edit.findViewById(R.id.bodyEdit).isEnabled());
        // In read-only mode, delete is refused with a toast, the note stays stored and the editor
        // stays open.
        shadowOf(edit).clickMenuItem(R.id.action_delete);

        assertEquals(app().getString(R.string.toast_readonly), ShadowToast.getTextOfLatestToast());
        assertNotNull(db().findNode("1"));
        assertFalse(edit.isFinishing());
    }
}
