/*
 * Robolectric tests of the note list. They cover which notes it shows and in what order, and what
 * card colours it draws. They also cover how it reacts to shared text, to search and to the key
 * dialog. Notes are seeded directly through TestNotes and read back through the list's adapter.
 * Notes stored with a non-empty user key are private; the plain list shows only notes with the
 * empty key.
 */
package com.drateren.note;

import static com.drateren.note.TestNotes.add;
import static com.drateren.note.TestNotes.app;
import static com.drateren.note.TestNotes.shown;
import static com.drateren.note.TestNotes.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts from the launcher intent the package manager builds, so the manifest's launcher entry
     * is exercised too.
     */
    private MainActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.listView);
    }

    /**
     * The row background is a LayerDrawable; its layer with id card is a GradientDrawable filled
     * with the note colour.
     */
    private static int cardColour(View row) {
        LayerDrawable card = (LayerDrawable) row.findViewById(R.id.item_relativeLayout).getBackground();
        return ((GradientDrawable) card.findDrawableByLayerId(R.id.card)).getColor().getDefaultColor();
    }

    @Test
    public void launchListsPublicNotesNewestFirst() {
        add("Old", "first", "2026/01/01 10:00", "", "#FFFFFF");
        add("New", "second", "2026/02/01 10:00", "", "#C8E6C9");
        add("Secret", "hidden", "2026/03/01 10:00", "k", "#FFFFFF");

        MainActivity main = launch();

        // Sorted newest date first, with the note under key "k" left out; noNotes is hidden with
        // INVISIBLE, not GONE.
        assertEquals(Arrays.asList("New", "Old"), shown(list(main)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.noNotes).getVisibility());
        View newCard = list(main).getAdapter().getView(0, null, list(main));
        View oldCard = list(main).getAdapter().getView(1, null, list(main));
        assertEquals(Color.parseColor("#C8E6C9"), cardColour(newCard));
        assertEquals(Color.WHITE, cardColour(oldCard));
    }

    @Test
    public void emptyListShowsNoNotes() {
        assertEquals(View.VISIBLE, launch().findViewById(R.id.noNotes).getVisibility());
    }

    @Test
    public void sharedTextOpensEditAsANewNote() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared words");
        // Resolving through the package manager checks that the manifest routes plain-text shares
        // to this activity.
        ActivityInfo receiver = app().getPackageManager().resolveActivity(share, 0).activityInfo;
        share.setClassName(receiver.packageName, receiver.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        Intent toEdit = shadowOf(main).getNextStartedActivity();
        Edit edit = Robolectric.buildActivity(Edit.class, toEdit).setup().get();

        // An empty id marks the note as new. The share carried no subject, and the title comes up
        // as "Blank".
        assertEquals("", toEdit.getStringExtra(Edit.EXTRA_ID));
        assertEquals("Blank", ((EditText) edit.findViewById(R.id.titleEdit)).getText().toString());
        assertEquals("shared words", ((EditText) edit.findViewById(R.id.bodyEdit)).getText().toString());
    }

    @Test
    public void searchFiltersByTitleOrBodyAndClearingListsAll() {
        add("Groceries", "milk and eggs", "2026/01/01 10:00", "", "#FFFFFF");
        add("Films", "to watch", "2026/01/02 10:00", "", "#FFFFFF");
        add("Milk run", "tomorrow", "2026/01/03 10:00", "", "#FFFFFF");
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        search.setQuery("milk", false);
        // Matching ignores case and looks at both title and body. "milk" finds "Milk run" by its
        // title and "Groceries" by its body, newest first.
        assertEquals(Arrays.asList("Milk run", "Groceries"), shown(list(main)));

        search.setQuery("watch", false);
        assertEquals(Collections.singletonList("Films"), shown(list(main)));

        search.setQuery("", false);
        assertEquals(3, list(main).getAdapter().getCount());
    }

    @Test
    public void keyOpensItsPrivateNotesAndNewNotesThereKeepTheKey() {
        MainActivity main = launchWithPublicAndPrivateNotes();

        // Spaces around the key are trimmed: " abc " opens the notes under "abc" and sets the
        // title to it.
        openKey(main, " abc ");
        assertEquals(Collections.singletonList("Private"), shown(list(main)));
        assertEquals("abc", main.getTitle().toString());

        main.findViewById(R.id.fab).performClick();
        Edit edit = Robolectric.buildActivity(Edit.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("Second secret");
        // The add button in a key's view passes the key on, so the new note is stored under "abc".
        // stored lists titles alphabetically.
        edit.onBackPressed();
        assertEquals(Arrays.asList("Private", "Second secret"), stored("abc"));

        Intent back = shadowOf(edit).getNextStartedActivity();
        // Leaving the editor reopens the list with EXTRA_KEY set, so the user stays in the key's
        // view.
        assertEquals("abc", back.getStringExtra(MainActivity.EXTRA_KEY));
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(2, list(reopened).getAdapter().getCount());
    }

    @Test
    public void blankKeyAndHomeButtonListPublicNotes() {
        MainActivity main = launchWithPublicAndPrivateNotes();

        // A key of only spaces trims to empty, which is the public key.
        openKey(main, "  ");
        assertEquals(Collections.singletonList("Public"), shown(list(main)));

        openKey(main, "abc");
        // The home button goes back from a key's view to the public notes.
        main.findViewById(R.id.home).performClick();
        assertEquals(Collections.singletonList("Public"), shown(list(main)));
    }

    /** The list launched over one public note and one note under the key "abc". */
    private MainActivity launchWithPublicAndPrivateNotes() {
        add("Public", "p", "2026/01/01 10:00", "", "#FFFFFF");
        add("Private", "s", "2026/01/01 10:00", "abc", "#FFFFFF");
        return launch();
    }

    private static void openKey(MainActivity main, String key) {
        main.findViewById(R.id.key).performClick();
        // The key dialog is posted to the main looper. The looper is idled before the latest
        // dialog is read, and again after OK so that its handler runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_mstatus)).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
