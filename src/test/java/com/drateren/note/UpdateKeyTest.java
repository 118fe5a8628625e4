/*
 * Robolectric tests of UpdateKey, the screen that moves every note from one key to another. Each
 * test starts with notes One and Two under key A. It opens the screen from the list's menu, fills
 * the old key, the new key and its repeat, and taps the button. Results are read from the notes
 * table and from the list the screen starts.
 */
package com.drateren.note;

import static com.drateren.note.TestNotes.add;
import static com.drateren.note.TestNotes.app;
import static com.drateren.note.TestNotes.shown;
import static com.drateren.note.TestNotes.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdateKeyTest {

    @Before
    public void twoNotesUnderKeyA() {
        add("One", "1", "2026/01/01 10:00", "A", "#FFFFFF");
        add("Two", "2", "2026/01/02 10:00", "A", "#FFFFFF");
    }

    /** UpdateKey as MainActivity's menu opens it, with the three fields filled and the button tapped. */
    private static UpdateKey update(String oldKey, String newKey, String repeated) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_update);
        UpdateKey screen = Robolectric.buildActivity(UpdateKey.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_oldkey)).setText(oldKey);
        ((EditText) screen.findViewById(R.id.et_newkey)).setText(newKey);
        ((EditText) screen.findViewById(R.id.et_renewkey)).setText(repeated);
        // The button reads the three fields when tapped, so they are filled first.
        screen.findViewById(R.id.bt_update).performClick();
        return screen;
    }

    @Test
    public void touchingTheOldKeyHidesTheBanner() {
        UpdateKey screen = Robolectric.buildActivity(UpdateKey.class).setup().get();

        screen.findViewById(R.id.et_oldkey).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // Here the banner becomes INVISIBLE and keeps its space, unlike the editor, where it
        // becomes GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void movesNotesToTheNewKeyAndListsThem() {
        UpdateKey screen = update("A", "B", "B");

        assertEquals(Arrays.asList("One", "Two"), stored("B"));
        assertTrue(stored("A").isEmpty());
        // On success, the screen starts the list opened on the new key, newest first, with the key
        // as its title.
        Intent list = shadowOf(screen).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        assertEquals(Arrays.asList("Two", "One"), shown((ListView) main.findViewById(R.id.listView)));
        assertEquals("B", main.getTitle().toString());
    }

    @Test
    public void blankNewKeyMovesNotesToPublic() {
        // An empty new key, repeated as empty, moves the notes to the public key.
        update("A", "", "");

        assertEquals(Arrays.asList("One", "Two"), stored(""));
    }

    @Test
    public void emptyOldKeyOrDifferingNewKeysMoveNothing() {
        // An empty old key is refused with its own toast.
        UpdateKey noOld = update("", "B", "B");
        assertEquals(app().getString(R.string.update_key_old), ShadowToast.getTextOfLatestToast());

        // New and repeated keys that differ are refused with a different toast.
        UpdateKey differ = update("A", "B", "C");
        assertEquals(app().getString(R.string.update_key_diff), ShadowToast.getTextOfLatestToast());

        // Both refusals leave A's notes in place and keep their screens open.
        assertEquals(Arrays.asList("One", "Two"), stored("A"));
        assertEquals(Collections.emptyList(), stored("B"));
        assertTrue(!noOld.isFinishing() && !differ.isFinishing());
    }
}
