/*
 * Robolectric tests of the note editor, each driving Edit the way a user reaches it. A test opens
 * it from the list's add button or by tapping the top row, then leaves with back or a menu item.
 * It checks what lands in the database through TestNotes, which screen starts next, which toast
 * shows and how the screen looks. Every test starts from an empty database, so the first note
 * stored reads back with id "1".
 */
package com.drateren.note;

import static com.drateren.note.TestNotes.add;
import static com.drateren.note.TestNotes.app;
import static com.drateren.note.TestNotes.db;
import static com.drateren.note.TestNotes.openTopNote;
import static com.drateren.note.TestNotes.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drateren.note.ColorPicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /**
     * Opens a fresh list, taps the add button and builds Edit from the intent that tap started.
     * Edit therefore gets exactly the extras the list sends for a new note.
     */
    private static Edit newNote() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        return Robolectric.buildActivity(Edit.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static EditText field(Edit edit, int id) {
        return edit.findViewById(id);
    }

    @Test
    public void newNoteIsSavedOnBackAndListed() {
        Edit edit = newNote();
        field(edit, R.id.titleEdit).setText("Shopping");
        field(edit, R.id.bodyEdit).setText("milk");

        edit.onBackPressed();

        // Defaults for a new note made from the plain list: the empty user is the public key, and
        // extra1 holds the colour, white unless one is picked.
        Node saved = db().findNode("1");
        assertEquals("milk", saved.getBody());
        assertEquals("", saved.getUserName());
        assertEquals("#FFFFFF", saved.getExtra1());
        // Leaving the editor starts the list again; building MainActivity from that intent shows
        // that the saved note appears there.
        Intent back = shadowOf(edit).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(Collections.singletonList("Shopping"), TestNotes.shown((ListView) main.findViewById(R.id.listView)));
    }

    @Test
    public void blankNoteIsNotSavedAndUntitledNoteStays() {
        Edit blank = newNote();
        // A title of spaces with an empty body counts as blank: the editor closes and stores
        // nothing.
        field(blank, R.id.titleEdit).setText("  ");
        blank.onBackPressed();
        assertTrue(blank.isFinishing());
        assertTrue(stored("").isEmpty());

        Edit untitled = newNote();
        // A body without a title is refused instead: the editor stays open, warns with a toast and
        // still stores nothing.
        field(untitled, R.id.bodyEdit).setText("no title");
        untitled.onBackPressed();
        assertFalse(untitled.isFinishing());
        assertEquals(app().getString(R.string.toast_edittext_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(stored("").isEmpty());
    }

    @Test
    public void touchingTheBodyHidesTheBanner() {
        Edit edit = newNote();
        View banner = edit.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A single ACTION_DOWN at (1, 1) on the body is enough to hide the banner; no move or up
        // event is sent.
        edit.findViewById(R.id.bodyEdit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void changedNoteIsSavedWithToastAndWidgetRedraw() {
        add("Draft", "text", "2026/01/01 10:00", "", "#FFFFFF");
        Edit edit = openTopNote();
        assertEquals("Draft", field(edit, R.id.titleEdit).getText().toString());
        // The editor shows the note's stored date, not the time it was opened.
        assertEquals("2026/01/01 10:00", ((TextView) edit.findViewById(R.id.curdate)).getText().toString());

        field(edit, R.id.bodyEdit).setText("text, revised");
        edit.onBackPressed();

        assertEquals("text, revised", db().findNode("1").getBody());
        assertEquals(app().getString(R.string.toast_note_saved), ShadowToast.getTextOfLatestToast());
        // The first broadcast after saving asks home widgets to redraw, so a pinned note follows
        // the edit.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                shadowOf(app()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void noteWithoutAStoredColourOpensOnGrey() {
        // A null colour is a note stored without one; the editor falls back to #636161 for it.
        add("Old", "from before colours", "2026/01/01 10:00", "", null);

        Edit edit = openTopNote();

        assertEquals(Color.parseColor("#636161"),
                ((ColorDrawable) edit.findViewById(R.id.relativeLayoutEdit).getBackground()).getColor());
    }

    @Test
    public void deleteRemovesTheNoteAndReturnsToTheList() {
        add("Gone", "soon", "2026/01/01 10:00", "", "#FFFFFF");
        Edit edit = openTopNote();

        // Delete from the menu acts at once: the row is gone and the list is the next activity
        // started.
        shadowOf(edit).clickMenuItem(R.id.action_delete);

        assertNull(db().findNode("1"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTitleAndBodyThroughAChooser() {
        add("Recipe", "flour, water", "2026/01/01 10:00", "", "#FFFFFF");
        Edit edit = openTopNote();

        shadowOf(edit).clickMenuItem(R.id.action_share);

        // Share wraps a plain-text ACTION_SEND in a chooser, with the title as subject and the
        // body as text.
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Recipe", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("flour, water", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chosenColourColoursTheScreenTheNoteAndItsCard() {
        add("Plain", "note", "2026/01/01 10:00", "", "#FFFFFF");
        Edit edit = openTopNote();

        shadowOf(edit).clickMenuItem(R.id.action_note_colour);
        // The picker fragment is shown through the main looper, so the looper must be idled before
        // the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) edit.getFragmentManager().findFragmentByTag("colourPicker");
        // android.R.id.custom is the AlertDialog frame that holds the view given to setView; its
        // first child is the swatch grid.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        swatches.getChildAt(4).performClick(); // #C8E6C9, the fifth colour of the palette
        // Idling again lets the dismissal run, so the fragment is no longer added.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picker.isAdded());
        View screen = edit.findViewById(R.id.relativeLayoutEdit);
        assertEquals(Color.parseColor("#C8E6C9"), ((ColorDrawable) screen.getBackground()).getColor());

        // The colour is stored only when the note is saved on back. The list's card then draws it
        // in its card layer.
        edit.onBackPressed();
        assertEquals("#C8E6C9", db().findNode("1").getExtra1());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        LayerDrawable card = (LayerDrawable) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.item_relativeLayout).getBackground();
        assertEquals(Color.parseColor("#C8E6C9"),
                ((GradientDrawable) card.findDrawableByLayerId(R.id.card)).getColor().getDefaultColor());
    }
}
